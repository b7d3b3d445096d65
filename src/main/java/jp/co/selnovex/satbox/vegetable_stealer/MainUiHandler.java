/*
 * Turns scene events into UI work on the activity's handler: each callback posts a new Runnable,
 * so view changes run on that handler's thread, not the caller's. Result screens show adView, game
 * scenes hide it, stage select shows or hides rankView, a retry fetches the ranking again, and the
 * end of a result opens the name dialog.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

/**
 * UI 処理のハンドル処理
 * 
 */
final class MainUiHandler implements EventListener {
	/**
	 * メインアクティビティ
	 */
	final MainActivity activity;
	
	/**
	 * コンストラクタ
	 * 
	 * @param mainActivity
	 *            メインアクティビティ
	 */
	MainUiHandler(MainActivity mainActivity) {
		activity = mainActivity;
	}
	
	@Override
	public final void onSceneStart() {
		activity.handler.post(new AdShowTask(this));
	}
	
	@Override
	public final void onResultStart() {
		activity.handler.post(new ShowButtonRunnable(this));
	}
	
	@Override
	public final void onGameSceneStart() {
		activity.handler.post(new HideButtonRunnable(this));
	}
	
	@Override
	public final void onStageSelectStart() {
		activity.handler.post(new ClearAndShowLabelRunnable(this));
	}

	@Override
	public final void onRetry() {
		activity.handler.post(new ResetAndShowLabelRunnable(this));
	}

	@Override
	public final void onStageSelectEnd() {
		activity.handler.post(new HideLabelRunnable(this));
	}

	@Override
	public final void onResultEnd() {
		activity.handler.post(new ResetGameRunnable(this));
	}
}
