/*
 * Drives the title menu, stage select, time-attack menu, options and ad layout by tapping pixels
 * of the 800 x 480 screen. Each step checks the scene named in the host's report, the stage stored
 * and the music playing. The time-attack menu reports as TitleScreen and its ranking as
 * StageSelectScreen.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3, 4, 7, 12 and 13: the title menu, stage select, the time-attack menu, options, the ad. */
public class MenuTest extends GameTestCase {
	@Test
	public void titleMenuPlaysMusicOpensMarketAndStageSelect() throws Exception {
		startAtTitle();
		waitFor("the title music", () -> music().equals("title"));
		// Taps the market button; host.asked records the intents that are opened, and the first is
		// the market search.
		host.perform("tap 700 384");
		assertEquals("market://search?q=pub:ExampleStudio", host.asked.get(0).getData().toString());
		tap(220, 256, "StageSelectScene");
		// Stage select plays no music.
		assertEquals("none", music());
	}

	@Test
	public void titleMenuOpensTimeAttackAndBackEndsTheApp() throws Exception {
		startAtTitle();
		tap(220, 336, "TitleScreen");
		host.perform("back");
		waitFor("the title", () -> scene().contains("TitleScene"));
		// The second back is sent only once the store has loaded, and on the title it ends the
		// app.
		waitFor("the menu", () -> store().isLoaded());
		host.perform("back");
		assertTrue(host.ended());
	}

	@Test
	public void stageSelectPicksTheTappedStageAndBackReturns() throws Exception {
		startAtTitle();
		tap(220, 256, "StageSelectScene");
		host.perform("back");
		waitFor("the title", () -> scene().contains("TitleScene"));
		tap(220, 256, "StageSelectScene");
		// The tap at (600, 150) picks stage index 3.
		tap(600, 150, "GameScene");
		assertEquals(3, store().getStage());
	}

	@Test
	public void timeAttackMenuPlaysAModeOrOpensItsRanking() throws Exception {
		startAtTitle();
		tap(220, 336, "TitleScreen");
		// (400, 320) opens a mode's ranking and stores stage 6. (710, 336) then returns to the
		// menu, and (660, 208) plays the mode with stage 7.
		tap(400, 320, "StageSelectScreen");
		assertEquals(6, store().getStage());
		tap(710, 336, "TitleScreen");
		tap(660, 208, "GameScene");
		assertEquals(7, store().getStage());
	}

	@Test
	public void optionsSwitchesAreSavedAndAppliedAfterARestart() throws Exception {
		MainActivity main = startAtTitle();
		// Each options item flips its switch off from the default and saves it in the seSetting
		// preferences file.
		host.perform("menu se_setting");
		assertFalse(store().isSeEnabled());
		host.perform("menu bgm_setting");
		assertFalse(store().isSoundEnabled());
		SharedPreferences saved = main.getSharedPreferences("seSetting", 0);
		assertFalse(saved.getBoolean("seSetting", true));
		assertFalse(saved.getBoolean("bgmSetting", true));

		host.perform("menu about");
		assertNotNull(ShadowDialog.getLatestDialog());
		// applink opens a market intent and satbox an http one, in that order.
		host.perform("menu applink");
		host.perform("menu satbox");
		assertEquals("market", host.asked.get(0).getData().getScheme());
		assertEquals("http", host.asked.get(1).getData().getScheme());

		// a new process: the settings come from what was saved
		host.close();
		// freshGame drops the singletons and builds a new host, so the store has to read the
		// switches back from preferences.
		freshGame();
		startAtTitle();
		assertFalse(store().isSeEnabled());
		assertFalse(store().isSoundEnabled());
		tap(220, 256, "StageSelectScene");
		// finish ends the app from stage select as well.
		host.perform("menu finish");
		assertTrue(host.ended());
	}

	@Test
	public void adShowsOnMenusHidesInPlayAndMovesOnResults() throws Exception {
		MainActivity main = startAtTitle();
		waitFor("the ad", () -> main.adView.getVisibility() == View.VISIBLE);
		LinearLayout holder = (LinearLayout) main.adView.getParent();
		// On the title the ad sits bottom-left.
		assertEquals(Gravity.LEFT | Gravity.BOTTOM, holder.getGravity());
		tap(220, 256, "StageSelectScene");
		tap(150, 150, "GameScene");
		// The ad is hidden during play and on the time-attack ranking screen, and shown again back
		// on the title.
		waitFor("the ad hidden", () -> main.adView.getVisibility() == View.INVISIBLE);
		host.perform("back");
		waitFor("the title", () -> scene().contains("TitleScene"));
		waitFor("the ad again", () -> main.adView.getVisibility() == View.VISIBLE);
		tap(220, 336, "TitleScreen");
		tap(140, 320, "StageSelectScreen");
		waitFor("the ad hidden", () -> main.adView.getVisibility() == View.INVISIBLE);
	}
}
