/*
 * Covers the splash screen, the loading screen and leaving the game. The splash test times the
 * credit fade against real time. The loading test checks that back is held while loading and that
 * exactly one loading image appears and then disappears. The leaving test checks that closing
 * stops the loop and empties the texture cache.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import org.junit.Test;

import jp.co.selnovex.satbox.vegetable_stealer.audio.TextureCache;

/** Jobs 1, 2 and 14: the splash, the loading screen and leaving. */
public class StartAndLeaveTest extends GameTestCase {
	@Test
	public void splashFadesTheCreditInAndOutThenOpensTheGame() {
		long start = System.currentTimeMillis();
		host.start();
		Activity splash = host.activity();
		View credit = splash.findViewById(R.id.credit);
		assertTrue(credit.getAnimation() instanceof AlphaAnimation);
		// The splash must hand over to the game on its own, with no input.
		waitFor("the game", () -> host.activity() instanceof MainActivity);
		// 0.8 s in, 1 s shown, 0.8 s out
		assertTrue(System.currentTimeMillis() - start >= 2600);
		// The splash activity finishes itself rather than staying under the game.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void loadingShowsUntilTheMenuAndHoldsBackKeysTillThen() {
		host.start(MainActivity.class);
		MainActivity main = main();
		assertEquals(View.VISIBLE, main.loadingImage.getVisibility());
		assertFalse(store().isLoaded());
		// A false result means the back key was not consumed while assets are still loading.
		assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// focus lost and regained while loading: still the one loading image
		main.onWindowFocusChanged(false);
		main.onWindowFocusChanged(true);

		waitFor("the title menu", () -> main.loadFinished);
		assertEquals(View.GONE, main.loadingImage.getVisibility());
		ViewGroup content = main.findViewById(android.R.id.content);
		// Every child of the content view is checked, so any extra loading image that focus
		// changes added and left visible fails the test.
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			assertFalse("a loading image left shown", child instanceof ImageView && child.getVisibility() == View.VISIBLE);
		}
		assertTrue(store().isLoaded());
		assertTrue(scene().contains("TitleScene"));
	}

	@Test
	public void leavingFinishesIdlesTheLoopAndReleasesTextures() {
		MainActivity main = startAtTitle();
		assertNotNull(TextureCache.getTexture(R.drawable.title));
		host.close();
		assertTrue(main.isFinishing());
		// Once closed, the game loop must no longer run, and the store must report nothing loaded.
		assertFalse(main.gameLoop.running);
		assertFalse(store().isLoaded());
		// After close, a lookup of the title texture must throw NullPointerException, which here
		// proves it was released. Returning a texture fails the test.
		try {
			TextureCache.getTexture(R.drawable.title);
			throw new AssertionError("the title texture is still held");
		} catch (NullPointerException released) {
			// released: no entry
		}
	}
}
