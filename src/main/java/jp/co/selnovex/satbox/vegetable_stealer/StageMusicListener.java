/*
 * Starts BGM once the player is prepared: turns on looping, rewinds to the start and plays, so the
 * track repeats until stopped.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.media.MediaPlayer;

/**
 * StageMusicLoader の BGM 再生リスナークラス
 * 
 */
final class StageMusicListener implements MediaPlayer.OnPreparedListener {
	private StageMusicLoader owner;
	
	StageMusicListener(StageMusicLoader stageMusicLoader) {
		owner = stageMusicLoader;
	}
	
	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		mediaPlayer.setLooping(true);
		mediaPlayer.seekTo(0);
		mediaPlayer.start();
	}
}
