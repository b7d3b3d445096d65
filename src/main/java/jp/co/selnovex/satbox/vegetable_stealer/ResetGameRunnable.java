package jp.co.selnovex.satbox.vegetable_stealer;

/**
 * ゲームリセット処理スレッド
 * 
 */
final class ResetGameRunnable implements Runnable {
	/**
	 * ハンドル処理クラス
	 */
	private MainUiHandler owner;
	
	/**
	 * コンストラクタ
	 * 
	 * @param mainUiHandler
	 */
	ResetGameRunnable(MainUiHandler mainUiHandler) {
		owner = mainUiHandler;
	}
	
	@Override
	public final void run() {
		// Posted by MainUiHandler.onResultEnd, so the name dialog opens on the handler's thread.
		MainActivity.showNameDialog(owner.activity);
	}
}
