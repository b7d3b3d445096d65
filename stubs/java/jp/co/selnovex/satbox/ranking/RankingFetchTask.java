/*
 * Stand-in for the maker's ranking client (not available here): fetches a ranking in the
 * background and reports on the main thread.
 */
package jp.co.selnovex.satbox.ranking;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.List;

import jp.co.selnovex.satbox.scoreranking.ScoreCallback;
import jp.co.selnovex.satbox.scoreranking.ScoreRecord;

public final class RankingFetchTask extends AsyncTask<Void, Void, Boolean> {
	private final int rankingId;
	private Activity activity;
	private ScoreCallback listener;
	private List<ScoreRecord> scoreList;

	public RankingFetchTask(int rankingId) {
		this.rankingId = rankingId;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** Readies the task for a new request. */
	public void prepare() {
		listener = null;
	}

	/** Drops the rows of an earlier request. */
	public void reset() {
		scoreList = null;
	}

	public void setListener(ScoreCallback listener) {
		this.listener = listener;
	}

	public List<ScoreRecord> getScoreList() {
		return scoreList;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		scoreList = RankingServer.fetch(rankingId);
		return Boolean.TRUE;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (listener != null) {
			listener.onResult(success);
		}
	}
}
