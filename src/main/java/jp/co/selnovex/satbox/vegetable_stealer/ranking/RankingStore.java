/*
 * Merges one new score into a top-99 table kept in SharedPreferences. saveRanking reads the 99
 * stored slots, adds the new score stamped with the current time, sorts all 100 by score, highest
 * first, and writes the first 99 back, so the lowest drops out. Each rankingKey keeps its own
 * table in the same preferences file.
 */
package jp.co.selnovex.satbox.vegetable_stealer.ranking;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * RankingStore
 */
public final class RankingStore {
	private Context context;		//コンテキスト
	private String rankingKey;		//記録保存キー
	private int newScore;			//スコア

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param key 記録保存キー
	 * @param score スコア
	 */
	public RankingStore(Context context, String key, int score) {
		this.context = context;
		this.rankingKey = key;
		this.newScore = score;
	}

	/**
	 * スコアランキングデータ保存
	 */
	public final void saveRanking() {
		final String PREFS_KEY = "prefkey";
		final int MAX_RANK_NO = 99;

		// 設定データを取得
		final SharedPreferences prefs = this.context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
		int score;
		String date;
		String dummy1;
		String dummy2;
		// ランキング情報クラスを作成する
		List<ScoreEntry> list = new ArrayList<ScoreEntry>();
		list.clear();

		for (int i = 0; i < MAX_RANK_NO; i++) {
			// ランキング情報を取得
			final String rankText = String.format("%02d", i + 1);

			// Keys are a prefix, rankingKey and a two-digit rank, e.g. key "A" at rank 7 gives
			// "MyScoreA07"; an unset slot reads as score 0 with a placeholder date.
			score = prefs.getInt("MyScore" + this.rankingKey + rankText, 0);
			date = prefs.getString("MyDate" + this.rankingKey + rankText, "9999/99/99 99:99:99");
			dummy1 = "";
			dummy2 = "";
			list.add(new ScoreEntry(score, date, dummy1, dummy2));
		}

		// 現在日時を格納
		Calendar cl = Calendar.getInstance();
		final int nowYear = cl.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added before the date is formatted as yyyy/MM/dd
		// HH:mm:ss.
		final int nowMonth = cl.get(Calendar.MONTH) + 1;
		final int nowDay = cl.get(Calendar.DAY_OF_MONTH);
		final int nowHour = cl.get(Calendar.HOUR_OF_DAY);
		final int nowMin = cl.get(Calendar.MINUTE);
		final int nowSec = cl.get(Calendar.SECOND);

		// ランキング情報を格納
		date = String.format("%04d", nowYear) + "/"
		+ String.format("%02d", nowMonth) + "/"
		+ String.format("%02d", nowDay) + " "
		+ String.format("%02d", nowHour) + ":"
		+ String.format("%02d", nowMin) + ":"
		+ String.format("%02d", nowSec);
		dummy1 = "";
		dummy2 = "";
		// The new entry goes last, and Collections.sort is stable, so it ranks below any stored
		// entry with an equal score and is the one dropped on a tie for last place.
		list.add(new ScoreEntry(this.newScore, date, dummy1, dummy2));


		// ランキング情報を再ソート
		Collections.sort(list, new ScoreComparator(this));

		// Shareへデータを保存
		final SharedPreferences.Editor ed = prefs.edit();
		for (int i = 0; i < MAX_RANK_NO; i++) {
			// ランキング情報を格納
			final String rankText = String.format("%02d", i + 1);
			final ScoreEntry scoreEntry = list.get(i);

			score = scoreEntry.getScore();
			date =scoreEntry.getDate();
			ed.putInt("MyScore" + this.rankingKey + rankText,score);
			ed.putString("MyDate" + this.rankingKey + rankText, date);
		}
		ed.commit();
	}
}
