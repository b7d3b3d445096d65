/*
 * Stand-in for the game's ranking server (not available here), kept in this process: one table of
 * (name, score) rows per ranking id.
 */
package jp.co.selnovex.satbox.ranking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.selnovex.satbox.scoreranking.ScoreRecord;

final class RankingServer {
	private static final Map<Integer, List<ScoreRecord>> tables = new HashMap<>();

	private RankingServer() {
	}

	static synchronized void send(int rankingId, String name, int score) {
		tables.computeIfAbsent(rankingId, id -> new ArrayList<>()).add(new ScoreRecord(name, score));
	}

	/** The table's rows, best score first. */
	static synchronized List<ScoreRecord> fetch(int rankingId) {
		List<ScoreRecord> rows = new ArrayList<>(tables.getOrDefault(rankingId, new ArrayList<>()));
		rows.sort((a, b) -> Integer.compare(b.getScore(), a.getScore()));
		return rows;
	}
}
