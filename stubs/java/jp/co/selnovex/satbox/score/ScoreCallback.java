/*
 * Stand-in for the maker's ranking client (not available here): told when a score send ends.
 */
package jp.co.selnovex.satbox.score;

public interface ScoreCallback {
	void onScoreSubmitted(boolean success);
}
