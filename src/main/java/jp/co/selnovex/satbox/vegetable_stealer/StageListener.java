package jp.co.selnovex.satbox.vegetable_stealer;

/**
 * 終了要求とロード完了の通知リスナーインターフェース<br>
 * 
 */
public interface StageListener {
	/**
	 * 終了が要求された時に通知します。
	 */
	void onExit();

	/**
	 * ロードが終わった時に通知します。
	 */
	void onLoadingEnd();
}
