/*
 * Stand-in for the maker's ranking client (not available here): told when a ranking fetch ends.
 */
package jp.co.selnovex.satbox.scoreranking;

public interface ScoreCallback {
	void onResult(boolean success);
}
