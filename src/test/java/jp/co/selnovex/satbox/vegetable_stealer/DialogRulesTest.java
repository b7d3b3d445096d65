/*
 * Checks the name dialog, the ranking-fetch callback and the options menu directly on a started
 * MainActivity, reading toasts and dialogs through Robolectric shadows.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.selnovex.satbox.ranking.RankingFetchTask;

public class DialogRulesTest extends GameTestCase {
	/**
	 * Drawables loaded separately are distinct objects, so they are compared by their top-left
	 * pixel.
	 */
	private static int pixel(Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
	}

	private void confirmName(MainActivity main, String name) {
		// A fresh EditText replaces the dialog's field, and onClick gets no dialog and button 0,
		// so the listener has to work from the activity alone.
		main.nameInput = new EditText(main);
		main.nameInput.setText(name);
		new NameInputListener(main).onClick(null, 0);
	}

	@Test
	public void blankNamesAreRefused() {
		MainActivity main = startAtTitle();
		String warning = main.getString(R.string.rank_waring_blank);
		// Covers empty input, ASCII spaces and ideographic spaces (U+3000), both single and
		// repeated.
		for (String name : new String[] { "", " ", "      ", "\u3000", "\u3000\u3000\u3000\u3000\u3000\u3000" }) {
			ShadowToast.reset();
			confirmName(main, name);
			assertEquals("'" + name + "'", warning, ShadowToast.getTextOfLatestToast());
			// A refused name must leave MyName unset in the ranking preferences.
			assertNull("'" + name + "' sent", main.rankingPrefs.getString("MyName", null));
		}
	}

	@Test
	public void nameWithASpaceInsideIsSent() {
		MainActivity main = startAtTitle();
		// Only all-blank names are refused; a name with a space inside is kept exactly as typed.
		confirmName(main, "a b");
		assertEquals("a b", main.rankingPrefs.getString("MyName", null));
	}

	@Test
	public void failedRankingFetchStopsLoadingAndShowsWorldHeader() {
		MainActivity main = startAtTitle();
		View header = main.findViewById(R.id.rankname);
		// Starts on the my-ranking header, so the final check shows that the failure callback
		// switched it to the world-ranking image.
		header.setBackgroundResource(R.drawable.rank_myranking);
		main.loadingImage.setVisibility(View.VISIBLE);
		main.loadAnimation.start();
		assertTrue(main.loadAnimation.isRunning());

		// onResult(false) is a failed fetch, which must stop the animation and hide the loading
		// image just as a success does.
		new RankResultCallback(main).onResult(false);
		assertEquals(main.getString(R.string.hiscore_acquisition_failure), ShadowToast.getTextOfLatestToast());
		assertFalse(main.loadAnimation.isRunning());
		assertEquals(View.INVISIBLE, main.loadingImage.getVisibility());
		assertEquals(pixel(main.getDrawable(R.drawable.rank_worldranking)), pixel(header.getBackground()));
	}

	@Test
	public void successfulRankingFetchStopsLoadingToo() {
		MainActivity main = startAtTitle();
		main.loadingImage.setVisibility(View.VISIBLE);
		main.loadAnimation.start();
		main.rankingTask = new RankingFetchTask(111);

		new RankResultCallback(main).onResult(true);
		assertEquals(main.getString(R.string.hiscore_acquisition_complete), ShadowToast.getTextOfLatestToast());
		assertFalse(main.loadAnimation.isRunning());
		assertEquals(View.INVISIBLE, main.loadingImage.getVisibility());
	}

	@Test
	public void optionsMenuWaitsForLoading() {
		// Starts without waiting, so the menu is tried while the store is still loading.
		host.start(MainActivity.class);
		MainActivity main = (MainActivity) host.activity();
		assertFalse("still loading", store().isLoaded());
		main.openOptionsMenu();
		host.run(100);
		// While loading, the about item is not performed and no dialog appears.
		assertFalse(main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.about, 0));
		assertNull(ShadowDialog.getLatestDialog());

		// Once loadFinished holds, the same item opens a dialog that is showing.
		waitFor("title", () -> main.loadFinished);
		main.openOptionsMenu();
		host.run(100);
		assertTrue(main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.about, 0));
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
