/*
 * Starts BGM once the player is prepared: turns on looping, rewinds to the start and plays, so the
 * track repeats until stopped.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.media.MediaPlayer;

/**
 * TimeMusicLoader の BGM 再生リスナークラス
 * 
 */
final class TimeMusicListener implements MediaPlayer.OnPreparedListener {
	private TimeMusicLoader owner;
	
	TimeMusicListener(TimeMusicLoader timeMusicLoader) {
		owner = timeMusicLoader;
	}
	
	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		mediaPlayer.setLooping(true);
		mediaPlayer.seekTo(0);
		mediaPlayer.start();
	}
}
