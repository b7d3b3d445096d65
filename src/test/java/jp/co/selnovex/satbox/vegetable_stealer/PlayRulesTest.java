/*
 * Tests the play rules without the activity: ButtonPanel's touch regions, how FieldManager
 * collects and spawns vegetables for a stage or a time attack, and how Car meets walls and fences.
 * The singletons are driven directly. Each collection is triggered by removeHit, the same step
 * GameScene runs every frame.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import jp.co.selnovex.satbox.vegetable_stealer.audio.FieldManager;
import jp.co.selnovex.satbox.vegetable_stealer.audio.SoundManager;
import jp.co.selnovex.satbox.vegetable_stealer.audio.TextureCache;
import jp.co.selnovex.satbox.vegetable_stealer.game.ButtonPanel;
import jp.co.selnovex.satbox.vegetable_stealer.game.Car;
import jp.co.selnovex.satbox.vegetable_stealer.game.FenceManager;
import jp.co.selnovex.satbox.vegetable_stealer.sprite.FastSpinSprite;
import jp.co.selnovex.satbox.vegetable_stealer.sprite.MediumSpinSprite;
import jp.co.selnovex.satbox.vegetable_stealer.sprite.SlowSpinSprite;
import jp.co.selnovex.satbox.vegetable_stealer.sprite.Sprite;
import jp.co.selnovex.satbox.vegetable_stealer.util.Point2f;
import jp.co.selnovex.satbox.vegetable_stealer.util.Vector3;

public class PlayRulesTest extends GameTestCase {
	private final Context context = RuntimeEnvironment.getApplication();
	private Car car;
	private FieldManager field;

	@Before
	public void parts() {
		// Registers texture handle 1 for every drawable these parts look up, so no texture has to
		// be loaded.
		for (int id : new int[] { R.drawable.number_texture, R.drawable.title, R.drawable.effect_p01,
				R.drawable.minimap_vegetable_point, R.drawable.minimap_fence_point }) {
			TextureCache.putTexture(id, 1);
		}
		SoundManager.getInstance(context).loadSounds();
		car = Car.getInstance(context);
		field = FieldManager.getInstance(context);
	}

	@SuppressWarnings("unchecked")
	private List<Sprite> list(String name) throws Exception {
		return (List<Sprite>) field(field, name);
	}

	private List<Sprite> vegetables() throws Exception {
		// Copies the three lists into one: tomatoes first, then potatoes, then onions.
		List<Sprite> all = new ArrayList<>(list("tomatoes"));
		all.addAll(list("potatoes"));
		all.addAll(list("onions"));
		return all;
	}

	private void truckAt(float x, float z) {
		car.position.set(x, 0, z);
		// Collects anything within reach of the new position straight away.
		field.removeHit();
	}

	private static float distance(Vector3 a, Vector3 b) {
		return a.subtract(b).length();
	}

	@Test
	public void buttonRegions() {
		Point2f size = new Point2f(0.05f, 0.05f);
		// In overlay space the two turn regions sit bottom-left and accelerate sits bottom-right.
		// (0.85, -1) falls between them, and points at y 0 or 0.6 miss all three.
		assertEquals(0, ButtonPanel.hitIndex(new Point2f(-1.8f, -1.0f), size));
		assertEquals(1, ButtonPanel.hitIndex(new Point2f(-1.0f, -1.0f), size));
		assertEquals(2, ButtonPanel.hitIndex(new Point2f(1.0f, -1.0f), size));
		assertEquals(-1, ButtonPanel.hitIndex(new Point2f(0.85f, -1.0f), size));
		assertEquals(-1, ButtonPanel.hitIndex(new Point2f(-1.8f, 0.0f), size));
		assertEquals(-1, ButtonPanel.hitIndex(new Point2f(1.5f, 0.6f), size));
		// touching regions 0 and 1 at once: the first match wins
		assertEquals(0, ButtonPanel.hitIndex(new Point2f(-1.45f, -1.0f), new Point2f(0.1f, 0.1f)));
	}

	@Test
	public void collectingNeedsTheTruckWithinReachAndCountsByKind() throws Exception {
		store().setStage(0);
		field.reset();
		for (String name : new String[] { "tomatoes", "potatoes", "onions" }) {
			list(name).clear();
		}
		// One of each kind at three corners, so each collection can be told apart.
		list("tomatoes").add(new MediumSpinSprite(new Vector3(-2, 0, -2)));
		list("potatoes").add(new FastSpinSprite(new Vector3(-2, 0, 2)));
		list("onions").add(new SlowSpinSprite(new Vector3(2, 0, -2)));

		// Just over 0.07 away nothing is taken, and just under, the tomato is, so the reach lies
		// between 0.069 and 0.071.
		truckAt(-2 + 0.071f, -2);
		assertEquals(3, field.getVegetableCount());
		assertEquals(0, field.getTotalHits());
		truckAt(-2 + 0.069f, -2);
		// Tomatoes count as orange, potatoes as yellow and onions as green.
		assertEquals(1, field.getOrangeHits());
		assertEquals(0, field.getYellowHits() + field.getGreenHits());
		truckAt(-2, 2);
		assertEquals(1, field.getYellowHits());
		assertEquals(0, field.getGreenHits());
		truckAt(2, -2);
		assertEquals(1, field.getGreenHits());
		assertEquals(1, field.getOrangeHits());
	}

	@Test
	public void stageLayoutSpawnsItsPatternThenRunsOut() throws Exception {
		store().setStage(0);
		field.reset();
		// Stage 0 lays out three vegetables, all on z = -0.8.
		assertEquals(3, field.getVegetableCount());
		for (Sprite veg : vegetables()) {
			assertEquals(-0.8f, veg.getPosition().getZ(), 1e-6f);
		}
		truckAt(-1.9f, -0.8f);
		// Collecting one keeps the count at 3, because the next one from the pattern appears at
		// (0, 1.6), checked to within 0.03.
		assertEquals(1, field.getTotalHits());
		assertEquals(3, field.getVegetableCount());
		boolean next = false;
		for (Sprite veg : vegetables()) {
			next |= distance(veg.getPosition(), new Vector3(0, 0, 1.6f)) < 0.03f;
		}
		assertTrue("next of the pattern at (0, 1.6)", next);

		// collect whatever is left until nothing spawns any more: 3 laid out + 18 in the pattern
		for (int i = 0; i < 40 && field.getVegetableCount() > 0; i++) {
			// Always drives to the first vegetable in list order; 40 rounds bound the loop if
			// spawning never stops.
			Vector3 at = vegetables().get(0).getPosition();
			truckAt(at.getX(), at.getZ());
		}
		assertEquals(0, field.getVegetableCount());
		assertEquals(21, field.getTotalHits());
	}

	@Test
	public void timeAttackSpawnsOnATimerAwayFromTheTruck() throws Exception {
		store().setStage(5);
		car.position.set(0, 0, 0);
		// the first two places drawn are within 0.1 of the truck and must be drawn again
		Field random = FieldManager.class.getDeclaredField("random");
		random.setAccessible(true);
		random.set(field, new Random() {
			// The four floats give the two places; after them, draws fall through to the normal
			// generator.
			private final float[] first = { 0.5f, 0.5f, 0.5f + 0.09f / 4.8f, 0.5f };
			private int drawn;

			@Override
			public float nextFloat() {
				return drawn < first.length ? first[drawn++] : super.nextFloat();
			}
		});
		field.reset();
		// A time attack starts with an empty field.
		assertEquals(0, field.getVegetableCount());
		// The first update spawns at once, and each further spawn needs 120 more updates. That
		// gives 1 after 119 more, 2 after the 120th, and 2 + 1200 / 120 = 12 after 1200 more.
		field.update();
		assertEquals(1, field.getVegetableCount());
		for (int i = 0; i < 119; i++) {
			field.update();
		}
		assertEquals(1, field.getVegetableCount());
		field.update();
		assertEquals(2, field.getVegetableCount());
		for (int i = 0; i < 120 * 10; i++) {
			field.update();
		}
		assertEquals(12, field.getVegetableCount());
		for (Sprite veg : vegetables()) {
			Vector3 p = veg.getPosition();
			// Every vegetable, the first included, ends more than 0.1 from the truck at the
			// origin, so the two near draws were rejected.
			assertTrue(p.getX() + ", " + p.getZ(), Math.hypot(p.getX(), p.getZ()) > 0.1);
		}
	}

	@Test
	public void carBouncesOffTheWalls() throws Exception {
		// Re-read after each update, so the test does not rely on the car keeping the same vector
		// object.
		Vector3 velocity = (Vector3) field(car, "velocity");
		car.angle = 90;
		for (int side : new int[] { 1, -1 }) {
			// At 2.51 out on either side and moving outward, one update must turn the x velocity
			// back inward.
			car.position.set(side * 2.51f, 0, 0);
			velocity.set(side * 0.01f, 0, 0);
			car.update();
			velocity = (Vector3) field(car, "velocity");
			assertTrue("wall at " + side * 2.55f, side * velocity.getX() < 0);
			// away from the wall the car keeps going
			car.position.set(side * 2.4f, 0, 0);
			velocity.set(side * 0.01f, 0, 0);
			car.update();
			velocity = (Vector3) field(car, "velocity");
			assertTrue("no wall at " + side * 2.4f, side * velocity.getX() > 0);
		}
	}

	@Test
	public void carCannotDriveThroughAFence() {
		store().setStage(0);
		FenceManager.getInstance(context).loadFences();
		// Stage 0's fences are loaded, and the car starts at z 0.4, heading at angle 0 with the
		// accelerator held.
		car.position.set(0, 0, 0.4f);
		car.angle = 0;
		car.accelerating = true;
		for (int i = 0; i < 200; i++) {
			car.update();
			// Checked after every update, so the car must never come within 0.02 of z 0.5, not
			// merely end short of it.
			assertTrue("z " + car.position.getZ(), car.position.getZ() < 0.5f - 0.02f);
		}
	}
}
