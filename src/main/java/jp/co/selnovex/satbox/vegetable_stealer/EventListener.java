package jp.co.selnovex.satbox.vegetable_stealer;

/**
 * シーン遷移時の画面イベントリスナーインターフェース<br>
 * 
 */
public interface EventListener {
	/**
	 * タイトル・メニュー画面の開始時に通知します。
	 */
	void onSceneStart();

	/**
	 * ゲーム画面の開始時に通知します。
	 */
	void onGameSceneStart();

	/**
	 * リザルト画面の開始時に通知します。
	 */
	void onResultStart();

	/**
	 * ランキング画面の開始時に通知します。
	 */
	void onStageSelectStart();

	/**
	 * ランキング再取得時に通知します。
	 */
	void onRetry();

	/**
	 * リザルト画面のボタン押下時に通知します。
	 */
	void onResultEnd();

	/**
	 * ランキング画面の終了時に通知します。
	 */
	void onStageSelectEnd();
}
