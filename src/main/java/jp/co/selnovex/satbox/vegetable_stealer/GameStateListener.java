package jp.co.selnovex.satbox.vegetable_stealer;

/**
 * ＢＧＭ切り替えのイベントリスナーインターフェース<br>
 * 
 */
public interface GameStateListener {
	/**
	 * タイトルＢＧＭの再生が要求された時に通知します。
	 * 
	 */
	void onTitleMusic();

	/**
	 * ステージＢＧＭの再生が要求された時に通知します。
	 * 
	 */
	void onStageMusic();

	/**
	 * タイムアップＢＧＭの再生が要求された時に通知します。
	 * 
	 */
	void onTimeMusic();

	/**
	 * ＢＧＭの停止が要求された時に通知します。
	 * 
	 */
	void onMusicStop();
}
