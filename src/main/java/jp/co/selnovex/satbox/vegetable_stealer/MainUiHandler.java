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
	public final void showAd() {
		// Each request is posted to the activity's handler, not run here. The view change runs on
		// that handler's thread, after this method returns.
		activity.handler.post(new AdShowTask(this));
	}
	
	@Override
	public final void showAdBanner() {
		activity.handler.post(new ShowButtonRunnable(this));
	}
	
	@Override
	public final void hideAdBanner() {
		activity.handler.post(new HideButtonRunnable(this));
	}
	
	@Override
	public final void clearAndShowLabel() {
		activity.handler.post(new ClearAndShowLabelRunnable(this));
	}

	@Override
	public final void resetAndShowLabel() {
		activity.handler.post(new ResetAndShowLabelRunnable(this));
	}

	@Override
	public final void hideLabel() {
		activity.handler.post(new HideLabelRunnable(this));
	}

	@Override
	public final void resetGame() {
		activity.handler.post(new ResetGameRunnable(this));
	}
}
