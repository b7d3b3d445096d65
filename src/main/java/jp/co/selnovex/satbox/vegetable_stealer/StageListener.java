package jp.co.selnovex.satbox.vegetable_stealer;

/**
 * ステージ開始終了時の通知リスナーインターフェース<br>
 * 
 */
public interface StageListener {
	/**
	 * ステージ開始時に通知します。
	 */
	void onStageStart();

	/**
	 * ステージ終了時に通知します。
	 */
	void onStageEnd();
}
