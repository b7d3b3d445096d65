/*
 * Checks the kept records. A stage's star rank only rises and survives a restart, a time attack's
 * local list keeps the best 99 scores in order with their dates, and ResultScene turns stage 0's
 * elapsed time into stars.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import jp.co.selnovex.satbox.vegetable_stealer.ranking.RankingStore;
import jp.co.selnovex.satbox.vegetable_stealer.scene.ResultScene;

public class RankingRulesTest extends GameTestCase {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Drops the RankStore singleton, as a new start of the app does. */
	private RankStore restarted() throws Exception {
		// Clearing the singleton makes the next getInstance read what was saved.
		Field instance = RankStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return store();
	}

	@Test
	public void rankOnlyRises() {
		store().updateRank(2, 2);
		// A lower or equal rank leaves 2 in place; only 3 replaces it.
		store().updateRank(2, 1);
		assertEquals(2, store().getRank(2));
		store().updateRank(2, 2);
		assertEquals(2, store().getRank(2));
		store().updateRank(2, 3);
		assertEquals(3, store().getRank(2));
	}

	@Test
	public void savedRanksComeBackAtNextStart() throws Exception {
		store().updateRank(0, 1);
		store().updateRank(4, 3);
		store().save();
		RankStore next = restarted();
		assertEquals(1, next.getRank(0));
		// A stage that was never ranked reads 0.
		assertEquals(0, next.getRank(1));
		assertEquals(3, next.getRank(4));
	}

	@Test
	public void localRankingKeepsBest99InOrderWithDate() {
		SharedPreferences prefs = context.getSharedPreferences("prefkey", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		// 99 stored scores 990, 980, ..., 10
		for (int i = 1; i <= 99; i++) {
			ed.putInt(String.format("MyScoretime60%02d", i), (100 - i) * 10);
			ed.putString(String.format("MyDatetime60%02d", i), "2000/01/01 00:00:00");
		}
		ed.commit();
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

		new RankingStore(context, "time60", 505).saveRanking();
		for (int i = 1; i <= 99; i++) {
			// 505 lands in slot 50, between 510 and 500. Each later slot takes the score of the
			// one above it, e.g. slot 51 gets (101 - 51) * 10 = 500, and the old 10 at slot 99
			// falls off.
			int expected = i < 50 ? (100 - i) * 10 : i == 50 ? 505 : (101 - i) * 10;
			assertEquals("slot " + i, expected, prefs.getInt(String.format("MyScoretime60%02d", i), -1));
		}
		String date = prefs.getString("MyDatetime6050", "");
		assertTrue(date, date.matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		String after = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		// The save may happen either side of midnight, so both days are accepted.
		assertTrue(date, date.startsWith(today) || date.startsWith(after));
		// Shifted entries keep their dates.
		assertEquals("2000/01/01 00:00:00", prefs.getString("MyDatetime6051", ""));

		// lower than all 99 kept: it drops out and the list stays as it was
		new RankingStore(context, "time60", 5).saveRanking();
		assertEquals(505, prefs.getInt("MyScoretime6050", -1));
		assertEquals(20, prefs.getInt("MyScoretime6099", -1));
		assertEquals("2000/01/01 00:00:00", prefs.getString("MyDatetime6099", ""));
	}

	@Test
	public void resultStarsFollowStageTimeLimits() throws Exception {
		// For stage 0, 40000 ms or less earns 2 stars and 36500 or less earns 3. The last 40001
		// would earn 1, but the rank stays 3 because it only rises.
		long[] times = { 40001, 40000, 36501, 36500, 40001 };
		int[] ranks = { 1, 2, 2, 3, 3 };
		store().setStage(0);
		for (int i = 0; i < times.length; i++) {
			store().setElapsedTime(times[i]);
			// Constructing the scene is enough to score the elapsed time into the stage's rank.
			new ResultScene(context);
			assertEquals(times[i] + " ms", ranks[i], store().getRank(0));
		}
		// the result is saved for the next start
		assertEquals(3, restarted().getRank(0));
	}
}
