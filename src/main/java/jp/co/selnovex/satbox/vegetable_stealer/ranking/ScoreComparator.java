/*
 * Orders score entries from highest to lowest for RankingStore's sort.
 */
package jp.co.selnovex.satbox.vegetable_stealer.ranking;

import java.util.Comparator;

/**
 * ScoreComparator
 */
final class ScoreComparator implements Comparator {
	@SuppressWarnings("unused")
	private RankingStore owner;

	//コンストラクタ
	ScoreComparator(RankingStore owner) {
		this.owner = owner;
	}

    /**
     * 比較
     * @return 値
     */
	@Override
	public final int compare(Object obj0, Object obj1) {

		ScoreEntry entry1 = (ScoreEntry) obj0;
		ScoreEntry entry2 = (ScoreEntry) obj1;

		int score1 = entry1.getScore();
		int score2 = entry2.getScore();
		// Positive when the second score is larger, e.g. 300 against 500 returns 200, so 500 sorts
		// first.
		return score2 - score1;
	}
}
