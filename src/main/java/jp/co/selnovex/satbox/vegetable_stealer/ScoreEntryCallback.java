package jp.co.selnovex.satbox.vegetable_stealer;

import android.widget.Toast;

import jp.co.selnovex.satbox.score.ScoreCallback;

/**
 * スコアエントリコールバック
 *
 */
final class ScoreEntryCallback implements ScoreCallback {
	
	/** メインアクティビティ */
	private MainActivity activity;
	
	/**
	 * コンストラクタ
	 * @param instance メインアクティビティ
	 */
	ScoreEntryCallback(MainActivity instance) {
		activity = instance;
	}

	@Override
	public final void onScoreSubmitted(boolean success) {
		Toast toast;
		if(success) {
			toast = Toast.makeText(activity, R.string.score_entry_complete, Toast.LENGTH_LONG);
			// Only a successful submission sets RankStore scoreSubmitted. A failure shows its toast and
			// leaves RankStore untouched.
			RankStore.getInstance(activity.getApplicationContext()).setScoreSubmitted(true);
		} else {
			toast = Toast.makeText(activity, R.string.score_entry_failure, Toast.LENGTH_LONG);
		}
		toast.show();
	}

}
