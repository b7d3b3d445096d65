/*
 * Loads the time-up BGM as a Runnable: creates a MediaPlayer from the application context, stores
 * it in the activity's bgmPlayer over any earlier reference, and attaches TimeMusicListener.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.media.MediaPlayer;

/**
 * タイムBGM読み込み処理
 * 
 */
final class TimeMusicLoader implements Runnable {
	private MainCallbacks owner;
	
	TimeMusicLoader(MainCallbacks mainCallbacks) {
		owner = mainCallbacks;
	}
	
	@Override
	public final void run() {
		owner.activity.bgmPlayer = MediaPlayer.create(owner.activity
				.getApplicationContext(), R.raw.time);
		// リスナの設定
		
		owner.activity.bgmPlayer
		.setOnPreparedListener(new TimeMusicListener(this));
	}
}
