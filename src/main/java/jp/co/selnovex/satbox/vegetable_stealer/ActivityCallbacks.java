/*
 * Relays stage events to the main activity: an exit request finishes it, and the end of loading
 * posts a task to its handler that hides the loading screen.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

/**
 * メインアクティビティコールバック
 *
 */
final class ActivityCallbacks implements StageListener {

	/** アクティビティ */
	final MainActivity activity;

	/**
	 * コンストラクタ
	 * @param instance メインアクティビティ
	 */
	ActivityCallbacks(MainActivity instance) {
		this.activity = instance;
	}

	@Override
	public final void onExit() {
		this.activity.finish();
	}

	@Override
	public final void onLoadingEnd() {
		// ロード画面非表示
		this.activity.handler.post(new LoadingHideTask(this));
	}

}
