package jp.co.selnovex.satbox.vegetable_stealer;

/**
 * ゲームの状態イベントリスナーインターフェース<br>
 * 
 */
public interface GameStateListener {
	/**
	 * ステージがスタートした時に通知します。
	 * 
	 */
	void onGameStart();

	/**
	 * ゲームオーバーになった時に通知します。
	 * 
	 */
	void onGameOver();

	/**
	 * ゲーム一時停止が要求された時に通知します。
	 * 
	 */
	void onGamePause();

	/**
	 * ゲーム再開が要求された時に通知します。
	 * 
	 */
	void onGameResume();
}
