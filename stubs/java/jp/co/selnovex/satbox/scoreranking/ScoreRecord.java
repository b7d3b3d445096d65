/*
 * Stand-in for the maker's ranking client (not available here): one row of a world ranking.
 */
package jp.co.selnovex.satbox.scoreranking;

public final class ScoreRecord {
	private final String name;
	private final int score;

	public ScoreRecord(String name, int score) {
		this.name = name;
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}
}
