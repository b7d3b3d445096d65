/*
 * Checks that a time-attack score is sent to the world ranking under a typed name, and that the
 * ranking screen switches between the player's own ranking and the fetched world one. Each test
 * drives the game through host actions and inherited helpers. It then checks toasts, saved
 * preferences and the host's text report of the screen.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 and 11: sending a score to the world ranking and the ranking screen. */
public class RankingTest extends GameTestCase {
	/** Plays a 60 s time attack to its end without collecting anything. */
	private void toTimeAttackResult() throws Exception {
		startAtTitle();
		tap(220, 336, "TitleScreen");
		tap(140, 208, "GameScene");
		host.perform("tap 400 240");
		// The report's clock reading must start with 5 before the 60 s of play are counted, so the
		// wait starts only once the round runs.
		waitFor("play", () -> host.report().contains("clock 5"));
		playFor(60000);
		waitFor("the time-attack result", () -> scene().contains("ResultScreen"));
	}

	@Test
	public void sendingANameSendsTheScoreOnceAndKeepsTheName() throws Exception {
		toTimeAttackResult();
		host.perform("tap 140 400");
		// A name of blank text must be refused. The ok below shows the blank-name warning toast
		// and sends nothing.
		host.perform("type  ");
		host.perform("ok");
		assertEquals(main().getString(R.string.rank_waring_blank), ShadowToast.getTextOfLatestToast());
		// Reopening the dialog and cancelling it must leave the score unsent, so the next send is
		// still allowed.
		host.perform("tap 140 400");
		host.perform("cancel");
		host.perform("tap 140 400");
		host.perform("type Sender");
		host.perform("ok");
		waitFor("the answer", () -> main().getString(R.string.score_entry_complete).equals(ShadowToast.getTextOfLatestToast()));
		// The sent name is kept in the ranking preferences under "MyName", so it is there for the
		// next send.
		assertEquals("Sender", main().rankingPrefs.getString("MyName", ""));

		// the send button is greyed and no longer opens the dialog
		host.run(300);
		host.perform("tap 140 400");
		// With no dialog line in the report, the tap opened nothing.
		assertFalse(host.report().contains("dialog:"));

		// the world ranking of the 60 s mode has it
		host.perform("back");
		waitFor("the title", () -> scene().contains("TitleScene"));
		tap(220, 336, "TitleScreen");
		tap(140, 320, "StageSelectScreen");
		host.perform("tap 80 256");
		waitFor("the world ranking", () -> host.report().contains("Sender"));
	}

	@Test
	public void rankingScreenShowsMineFetchesTheWorldAndGoesBack() throws Exception {
		startAtTitle();
		tap(220, 336, "TitleScreen");
		tap(660, 320, "StageSelectScreen");
		waitFor("my ranking", () -> main().rankView.getVisibility() == View.VISIBLE);
		String mine = host.report();
		assertTrue(mine.contains("rank header: my ranking"));
		// The own ranking lists 99 rows here.
		assertTrue(mine.contains("rank rows: 99"));

		host.perform("tap 80 256");
		waitFor("the world ranking", () -> host.report().contains("rank header: world ranking"));
		// Switching to the world ranking fetches it and ends with the fetch-complete toast.
		assertEquals(main().getString(R.string.hiscore_acquisition_complete), ShadowToast.getTextOfLatestToast());
		host.perform("tap 80 360");
		waitFor("my ranking again", () -> host.report().contains("rank header: my ranking"));

		tap(710, 336, "TitleScreen");
		// Going back to the title hides the rank view again.
		waitFor("the rank view hidden", () -> main().rankView.getVisibility() == View.INVISIBLE);
	}
}
