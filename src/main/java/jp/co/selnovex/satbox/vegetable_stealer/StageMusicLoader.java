/*
 * Loads the stage BGM as a Runnable: creates a MediaPlayer from the application context, stores it
 * in the activity's bgmPlayer over any earlier reference, and attaches StageMusicListener.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.media.MediaPlayer;

/**
 * ステージBGM読み込み処理
 * 
 */
final class StageMusicLoader implements Runnable {
	private MainCallbacks owner;
	
	StageMusicLoader(MainCallbacks mainCallbacks) {
		owner = mainCallbacks;
	}
	
	@Override
	public final void run() {
		owner.activity.bgmPlayer = MediaPlayer.create(owner.activity
				.getApplicationContext(), R.raw.stage);
		// リスナの設定
		owner.activity.bgmPlayer
		    .setOnPreparedListener(new StageMusicListener(this));
	}
}
