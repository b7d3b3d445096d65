/*
 * Loads the title BGM as a Runnable: creates a MediaPlayer from the application context, stores it
 * in the activity's bgmPlayer over any earlier reference, and attaches TitleMusicListener.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.media.MediaPlayer;

/**
 * タイトルBGM読み込み処理
 * 
 */
final class TitleMusicLoader implements Runnable {
	private MainCallbacks owner;
	
	TitleMusicLoader(MainCallbacks mainCallbacks) {
		owner = mainCallbacks;
	}
	
	@Override
	public final void run() {
		owner.activity.bgmPlayer = MediaPlayer.create(owner.activity
				.getApplicationContext(), R.raw.title);
		// リスナの設定
		owner.activity.bgmPlayer
		    .setOnPreparedListener(new TitleMusicListener(this));
	}
}
