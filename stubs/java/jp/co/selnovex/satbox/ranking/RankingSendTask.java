/*
 * Stand-in for the maker's ranking client (not available here): sends one score to a ranking in
 * the background and reports on the main thread.
 */
package jp.co.selnovex.satbox.ranking;

import android.app.Activity;
import android.os.AsyncTask;

import jp.co.selnovex.satbox.score.ScoreCallback;

public final class RankingSendTask extends AsyncTask<Void, Void, Boolean> {
	private final int rankingId;
	private final int score;
	private final String name;
	private Activity activity;
	private ScoreCallback listener;

	public RankingSendTask(int rankingId, int score, String name) {
		this.rankingId = rankingId;
		this.score = score;
		this.name = name;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setListener(ScoreCallback listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		RankingServer.send(rankingId, name, score);
		return Boolean.TRUE;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (listener != null) {
			listener.onScoreSubmitted(success);
		}
	}
}
