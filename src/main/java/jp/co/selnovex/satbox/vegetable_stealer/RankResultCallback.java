/*
 * Receives the outcome of a world-ranking request. On success it reads the records from
 * activity.rankingTask and fills the rank list view through a RankingAdapter. In both cases it
 * ends the loading indicator and shows a long toast for success or failure.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.selnovex.satbox.scoreranking.ScoreCallback;
import jp.co.selnovex.satbox.scoreranking.ScoreRecord;
import jp.co.selnovex.satbox.vegetable_stealer.ranking.RankingAdapter;
import jp.co.selnovex.satbox.vegetable_stealer.ranking.ScoreEntry;

/**
 * ランキング結果受信時のコールバッククラス
 * 
 */
final class RankResultCallback implements ScoreCallback {
	/**
	 * メインアクティビティ
	 */
	private MainActivity activity;
	
	/**
	 * コンストラクタ
	 * 
	 * @param mainActivity
	 */
	RankResultCallback(MainActivity mainActivity) {
		activity = mainActivity;
	}
	
	@Override
	public final void onResult(boolean success) {
		// The header switches to the world-ranking image before success is checked, so it changes
		// even on failure.
		activity.findViewById(R.id.rankname)
				.setBackgroundResource(R.drawable.rank_worldranking);
		// ランキングデータが取得できたかメッセージで知らせる
		Toast toast;
		// ランキングデータを取得できたかを判定
		if (success) {
			toast = Toast.makeText(activity, R.string.hiscore_acquisition_complete, Toast.LENGTH_LONG);
			
			// ランキングリスト取得
			List<ScoreRecord> scoreList = activity.rankingTask.getScoreList();
			int index = 0;
			// A null list still gets the success toast but leaves the list view's current adapter
			// in place.
			if (scoreList != null) {
				// ランキングを取得できた場合表示領域にランキングを表示する
				List<ScoreEntry> entryList = new ArrayList<ScoreEntry>();
				for(ScoreRecord record : scoreList) {
					// Ranks follow list order starting at one: three records get 1, 2 and 3, and
					// each score becomes text.
					entryList.add(new ScoreEntry(index+1, record.getName(), String.valueOf(record.getScore()), ""));
					index++;
				}
				
				RankingAdapter adapter = new RankingAdapter(
				activity, R.layout.row_world, entryList);
				((ListView) activity.findViewById(R.id.ranklistview))
						.setAdapter(adapter);
			}
		} else {
			toast = Toast.makeText(activity, R.string.hiscore_acquisition_failure,Toast.LENGTH_LONG);
		}
		// Either way the loading animation stops and its image hides.
		activity.loadAnimation.stop();
		activity.loadingImage.setVisibility(View.INVISIBLE);
		toast.show();		
	}
}
