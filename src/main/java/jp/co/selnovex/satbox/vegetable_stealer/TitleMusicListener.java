/*
 * Starts BGM once the player is prepared: turns on looping, rewinds to the start and plays, so the
 * track repeats until stopped.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.media.MediaPlayer;

/**
 * TitleMusicLoaderの BGM再生リスナークラス
 * 
 */
final class TitleMusicListener implements MediaPlayer.OnPreparedListener {
	private TitleMusicLoader owner;
	
	TitleMusicListener(TitleMusicLoader titleMusicLoader) {
		owner = titleMusicLoader;
	}
	
	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		mediaPlayer.setLooping(true);
		mediaPlayer.seekTo(0);
		mediaPlayer.start();
	}
}
