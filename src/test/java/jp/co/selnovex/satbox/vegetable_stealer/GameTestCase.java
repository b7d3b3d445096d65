package jp.co.selnovex.satbox.vegetable_stealer;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.selnovex.satbox.vegetable_stealer.audio.FieldManager;
import jp.co.selnovex.satbox.vegetable_stealer.audio.SoundManager;
import jp.co.selnovex.satbox.vegetable_stealer.game.Car;
import jp.co.selnovex.satbox.vegetable_stealer.game.FenceManager;
import standin.Launch;

/**
 * Base of the tests: the game's singletons start fresh for each test, and the game runs on the
 * launcher's stand-in device, which the test closes at its end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
	protected Launch host;

	@Before
	public void freshGame() throws Exception {
		for (Class<?> type : new Class<?>[] { RankStore.class, SoundManager.class, Car.class,
				FieldManager.class, FenceManager.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		host = new Launch();
	}

	@After
	public void leave() {
		if (host.activity() != null) {
			host.close();
		}
	}

	/** Lets the game run until the condition holds, failing after ten seconds. */
	protected void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what + "; the screen:\n" + host.report(),
					System.currentTimeMillis() < end);
			host.run(20);
		}
	}

	/** Starts MainActivity and waits for the title menu. */
	protected MainActivity startAtTitle() {
		host.start(MainActivity.class);
		MainActivity main = (MainActivity) host.activity();
		waitFor("the title menu", () -> main.loadFinished);
		return main;
	}

	protected String scene() {
		return host.report().split("\n")[0];
	}

	protected MainActivity main() {
		return (MainActivity) host.activity();
	}

	/** Taps at a pixel of the 800 x 480 screen and waits for the scene that it opens. */
	protected void tap(int x, int y, String next) throws Exception {
		host.perform("tap " + x + " " + y);
		waitFor(next, () -> scene().contains("screen: " + next));
	}

	/** The music that plays, by its raw resource's name. */
	protected String music() {
		return main().bgmPlayer.isPlaying() ? main().getResources().getResourceEntryName(
				org.robolectric.Shadows.shadowOf(main().bgmPlayer).getSourceResId()) : "none";
	}

	protected Object play() throws Exception {
		return field(main().gameLoop.sceneManager, "currentScene");
	}

	/** Moves a running time attack's clock on, as if the time had been played. */
	protected void playFor(long ms) throws Exception {
		Object timer = field(play(), "timer");
		synchronized (main().gameLoop) {
			Field start = timer.getClass().getDeclaredField("startTime");
			start.setAccessible(true);
			start.setLong(timer, start.getLong(timer) - ms);
		}
	}

	protected static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	protected RankStore store() {
		return RankStore.getInstance(RuntimeEnvironment.getApplication());
	}
}
