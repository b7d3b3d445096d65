/*
 * Plays through MainActivity end to end. Each test taps into a stage or time attack, waits out the
 * intro, moves the truck onto vegetables and lets the game loop collect them. It then checks the
 * result screens, saved ranks and scores, the music and the ad placement.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.List;

import org.junit.Test;

import jp.co.selnovex.satbox.vegetable_stealer.audio.FieldManager;
import jp.co.selnovex.satbox.vegetable_stealer.audio.GameTimer;
import jp.co.selnovex.satbox.vegetable_stealer.game.Car;
import jp.co.selnovex.satbox.vegetable_stealer.sprite.Sprite;

/** Jobs 5, 6, 8 and 9: playing a stage or a time attack, and their results. */
public class PlayTest extends GameTestCase {
	/** Taps the intro and waits for its count-down to end. */
	private void startPlay() throws Exception {
		// A tap at the screen centre starts the intro; the wait then polls GameScene's private
		// playing flag, which turns true when the countdown ends.
		host.perform("tap 400 240");
		waitFor("play", () -> {
			try {
				return (Boolean) field(play(), "playing");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Drives the truck onto the next vegetable and waits until it is collected. */
	private void collectOne() {
		FieldManager field = FieldManager.getInstance(main());
		int before = field.getTotalHits();
		// The truck is moved while holding the game loop's monitor; the collection itself is left
		// to the loop's own update.
		synchronized (main().gameLoop) {
			Sprite next = null;
			// Takes the first vegetable in the order tomatoes, potatoes, onions; callers use this
			// only while the count is above zero.
			for (String kind : new String[] { "tomatoes", "potatoes", "onions" }) {
				try {
					List<?> sprites = (List<?>) field(field, kind);
					if (next == null && !sprites.isEmpty()) {
						next = (Sprite) sprites.get(0);
					}
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
			Car.getInstance(main()).position.set(next.getPosition().getX(), 0, next.getPosition().getZ());
		}
		waitFor("a vegetable collected", () -> field.getTotalHits() > before);
	}

	@Test
	public void drivingCollectsVegetablesAndTheLastEndsTheStage() throws Exception {
		startAtTitle();
		tap(220, 256, "StageSelectScene");
		tap(150, 150, "GameScene");
		startPlay();
		Car car = Car.getInstance(main());
		// On 800 x 480 these map to (1.5, -1.0), the accelerate region, and (-1.7, -1.2), the
		// left-turn region, so the truck turns and drives at once.
		host.perform("press 700 400");
		host.perform("press 60 432");
		host.run(300);
		host.perform("release");
		// The held left turn has raised the angle.
		assertTrue(car.angle > 0);
		assertTrue(car.position.getZ() > -2.5f);

		FieldManager field = FieldManager.getInstance(main());
		collectOne();
		assertEquals(1, field.getTotalHits());
		// After the first pickup, the next vegetable from the pattern keeps the count at 3; 21
		// pickups empty the field.
		assertEquals(3, field.getVegetableCount());
		while (field.getVegetableCount() > 0) {
			collectOne();
		}
		assertEquals(21, field.getTotalHits());
		waitFor("the stage result", () -> scene().contains("ResultScene"));
		// GameScene stored the timer reading as the elapsed time on the last pickup.
		assertTrue(store().getElapsedTime() > 0);
	}

	@Test
	public void stageResultKeepsTheRankAndOffersRetryOrStageSelect() throws Exception {
		startAtTitle();
		tap(220, 256, "StageSelectScene");
		// (300, 150) picks stage index 1.
		tap(300, 150, "GameScene");
		startPlay();
		while (FieldManager.getInstance(main()).getVegetableCount() > 0) {
			collectOne();
		}
		waitFor("the stage result", () -> scene().contains("ResultScene"));
		// cleared fast: three stars, saved for the next start
		assertEquals(3, store().getRank(1));
		SharedPreferences saved = main().getSharedPreferences("prefkey", 0);
		// Index 1 is saved under the stage2 key.
		assertEquals(3, saved.getInt("vegetable_stealer_stage2_rank", 0));
		LinearLayout holder = (LinearLayout) main().adView.getParent();
		waitFor("the ad top-right", () -> holder.getGravity() == (Gravity.TOP | Gravity.RIGHT));

		// Retry replays the same stage.
		tap(240, 400, "GameScene");
		assertEquals(1, store().getStage());
		host.perform("back");
		waitFor("the title", () -> scene().contains("TitleScene"));
	}

	/** Plays the time attack whose button is at x in the menu's top row, up to its first vegetable. */
	private FieldManager startTimeAttack(int x) throws Exception {
		startAtTitle();
		tap(220, 336, "TitleScreen");
		tap(x, 208, "GameScene");
		startPlay();
		FieldManager field = FieldManager.getInstance(main());
		// Time attacks start with an empty field, so this waits for the first spawn.
		waitFor("a vegetable", () -> field.getVegetableCount() == 1);
		return field;
	}

	@Test
	public void timeAttackSpawnsCountsDownAndEndsAtZero() throws Exception {
		FieldManager field = startTimeAttack(140);
		GameTimer timer = (GameTimer) field(play(), "timer");
		assertTrue(timer.getTime() > 55000);

		// playFor moves the timer's start back. 52 s on should put the clock within the last 10 s,
		// where GameScene raises the hurry cue for stages 5 and up.
		playFor(52000);
		waitFor("the hurry music", () -> music().equals("time"));
		collectOne();
		playFor(10000);
		waitFor("the time-attack result", () -> scene().contains("ResultScreen"));
		// The time attack ends at a reading of exactly 0.
		assertEquals(0, timer.getTime());
	}

	@Test
	public void timeAttackResultCountsTheScoreAndSavesItWithTheDate() throws Exception {
		FieldManager field = startTimeAttack(400);
		collectOne();
		// Worth 30 per orange, 45 per yellow and 55 per green, so a single tomato gives 30.
		int score = field.getOrangeHits() * 30 + field.getYellowHits() * 45 + field.getGreenHits() * 55;
		playFor(90000);
		waitFor("the time-attack result", () -> main().gameLoop.sceneManager.getScore() == score);

		SharedPreferences saved = main().getSharedPreferences("prefkey", 0);
		// The score sits in slot 01 of the time90 list, with a date of the form yyyy/MM/dd
		// HH:mm:ss.
		assertEquals(score, saved.getInt("MyScoretime9001", 0));
		assertTrue(saved.getString("MyDatetime9001", "").matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		waitFor("the count-up", () -> field.getTotalHits() == 0);

		tap(400, 400, "GameScene");
		// Retry from this result replays stage 6.
		assertEquals(6, store().getStage());
	}
}
