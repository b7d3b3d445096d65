package jp.co.selnovex.satbox.vegetable_stealer;

/**
 * メインアクティビティのコールバック
 *
 */
final class MainCallbacks implements GameStateListener {

	/** MainActivity */
	final MainActivity activity;

	/**
	 * コンストラクタ
	 * @param instance メインアクティビティ
	 */
	MainCallbacks(MainActivity instance) {
		this.activity = instance;
	}

	/**
	 * ゲーム開始コールバック
	 */
	@Override
	public final void onGameStart() {
		// タイトルＢＧＭループ再生
		if(this.activity.rankStore.isSoundEnabled()) {
			// Music loaders are posted to the activity's handler instead of running in the caller.
			// With sound disabled nothing is queued.
			this.activity.handler.post(new TitleMusicLoader(this));
		}
	}

	/**
	 * ゲームオーバーコールバック
	 */
	@Override
	public final void onGameOver() {
		// リザルトＢＧＭ再生
		if(this.activity.rankStore.isSoundEnabled()) {
			this.activity.handler.post(new StageMusicLoader(this));
		}
	}

	/**
	 * ゲーム一時停止コールバック
	 */
	@Override
	public final void onGamePause() {
		// タイムアップＢＧＭ再生
		if(this.activity.rankStore.isSoundEnabled()) {
			this.activity.handler.post(new TimeMusicLoader(this));
		}
	}

	/**
	 * ゲーム再開コールバック
	 */
	@Override
	public final void onGameResume() {
		// 再生中のＢＧＭを停止
		if(this.activity.bgmPlayer.isPlaying()) {
			// Playback is stopped regardless of the sound setting.
			this.activity.bgmPlayer.stop();
		}
	}

}
