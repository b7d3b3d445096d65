/*
 * Turns game-state music events into work on the main activity: each of the three play events
 * posts its loader task to the activity's handler only when the rank store reports sound enabled,
 * while the stop event halts the background-music player directly.
 */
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
	 * タイトルＢＧＭコールバック
	 */
	@Override
	public final void onTitleMusic() {
		// タイトルＢＧＭループ再生
		if(this.activity.rankStore.isSoundEnabled()) {
			this.activity.handler.post(new TitleMusicLoader(this));
		}
	}

	/**
	 * ステージＢＧＭコールバック
	 */
	@Override
	public final void onStageMusic() {
		// ステージＢＧＭ再生
		if(this.activity.rankStore.isSoundEnabled()) {
			this.activity.handler.post(new StageMusicLoader(this));
		}
	}

	/**
	 * タイムアップＢＧＭコールバック
	 */
	@Override
	public final void onTimeMusic() {
		// タイムアップＢＧＭ再生
		if(this.activity.rankStore.isSoundEnabled()) {
			this.activity.handler.post(new TimeMusicLoader(this));
		}
	}

	/**
	 * ＢＧＭ停止コールバック
	 */
	@Override
	public final void onMusicStop() {
		// 再生中のＢＧＭを停止
		if(this.activity.bgmPlayer.isPlaying()) {
			this.activity.bgmPlayer.stop();
		}
	}

}
