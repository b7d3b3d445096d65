/*
 * Stand-in for the Android device that hosts the game: starts it under Robolectric from its
 * launcher activity, plays the GL thread's part with the GL stand-in, and plays a script of user
 * actions, printing what the screen shows after each one. Run it with the README's start command:
 *   mvn test -Dtest=Launch -Dscript=FILE
 * Actions, one a line: tap X Y | press X Y | release | back | menu ITEM | type TEXT | ok | cancel |
 * home | wait MS | shot FILE  (X, Y in pixels of the 800 x 480 screen; # starts a comment).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.co.selnovex.satbox.vegetable_stealer.GameLoop;
import jp.co.selnovex.satbox.vegetable_stealer.MainActivity;
import jp.co.selnovex.satbox.vegetable_stealer.R;
import jp.co.selnovex.satbox.vegetable_stealer.RankStore;
import jp.co.selnovex.satbox.vegetable_stealer.SATBOXActivity;
import jp.co.selnovex.satbox.vegetable_stealer.StageRenderer;
import jp.co.selnovex.satbox.vegetable_stealer.audio.FieldManager;
import jp.co.selnovex.satbox.vegetable_stealer.audio.GameTimer;
import jp.co.selnovex.satbox.vegetable_stealer.game.Car;
import jp.co.selnovex.satbox.vegetable_stealer.ranking.ScoreEntry;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	private static final int WIDTH = 800;
	private static final int HEIGHT = 480;

	/** The intents of other apps' activities that the game asked Android to start. */
	public final List<Intent> asked = new ArrayList<>();
	private final GL10 gl = GlStandIn.create();
	private ActivityController<? extends Activity> controller;
	private StageRenderer renderer;
	private final List<MotionEvent.PointerCoords> fingers = new ArrayList<>();
	private long downTime;
	private long lastIdle;
	private boolean ended;
	private boolean left;
	private Toast lastToast;

	@Test
	public void play() throws Exception {
		String script = System.getProperty("script");
		List<String> actions = script == null ? new ArrayList<>() : Files.readAllLines(Paths.get(script));
		start();
		System.out.print("> start\n" + report());
		for (String line : actions) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			perform(line);
			System.out.print("> " + line + "\n" + report());
			if (ended) {
				return;
			}
		}
		close();
	}

	/** Starts the game from its launcher activity. */
	public void start() {
		start(SATBOXActivity.class);
	}

	/** Starts the game from the given activity. */
	public void start(Class<? extends Activity> first) {
		// Frames and animations follow the clock, which follows real time.
		ShadowChoreographer.setPaused(true);
		// Each sound plays as a track of ten minutes (looped music restarts at its end).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		lastIdle = System.currentTimeMillis();
		open(Robolectric.buildActivity(first));
	}

	public Activity activity() {
		return controller == null ? null : controller.get();
	}

	/** Whether the shown activity has finished or ended the app. */
	public boolean ended() {
		return ended;
	}

	private void open(ActivityController<? extends Activity> next) {
		controller = next.setup();
		left = false;
		run(50);
		controller.windowFocusChanged(true);
		renderer = null;
		if (controller.get() instanceof MainActivity) {
			// The GL thread's part: the surface is made once, then a frame is drawn as time goes.
			renderer = (StageRenderer) get(get(controller.get(), "gameView"), "renderer");
			renderer.onSurfaceCreated(gl, null);
			renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
		}
		run(300);
	}

	/** Runs the main looper in step with real time, drawing a frame every 16 ms. */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			long now = System.currentTimeMillis();
			ShadowSystemClock.advanceBy(Duration.ofMillis(now - lastIdle));
			lastIdle = now;
			// The game loop's thread posts to the main looper all the time: run what is due, within
			// a frame's share of time, as a device's main thread does.
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			while (!looper.isIdle() && System.currentTimeMillis() < now + 100) {
				looper.runOneTask();
			}
			if (renderer != null) {
				renderer.onDrawFrame(gl);
			}
			startActivities();
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end && !ended);
	}

	/** Does what Android's activity manager does with the activities that the game starts. */
	private void startActivities() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null
					&& intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
				close();
				System.out.println("  started: " + intent.getComponent().getShortClassName());
				open(Robolectric.buildActivity(MainActivity.class, intent));
			} else {
				System.out.println("  asked Android to start: " + intent);
				asked.add(intent);
			}
		}
		if (controller.get().isFinishing()) {
			System.out.println("  the activity is finishing");
			close();
			ended = true;
		}
	}

	/** Leaves the shown activity, as Android does when it is finished or left. */
	public void close() {
		if (!controller.get().isDestroyed()) {
			if (!left) {
				controller.pause().stop();
			}
			controller.destroy();
		}
	}

	/** Performs one script action. */
	public void perform(String line) throws Exception {
		String[] words = line.split("\\s+", 2);
		String arg = words.length > 1 ? words[1] : "";
		Activity activity = controller.get();
		switch (words[0]) {
		case "tap":
			touch(MotionEvent.ACTION_DOWN, point(arg));
			// the finger lifts 60 ms later, whatever the main thread is busy with
			Thread.sleep(60);
			touch(MotionEvent.ACTION_UP, null);
			break;
		case "press":
			touch(fingers.isEmpty() ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN, point(arg));
			break;
		case "release":
			touch(MotionEvent.ACTION_UP, null);
			break;
		case "back":
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		case "menu":
			menu(activity, arg);
			break;
		case "home":
			// Android pauses and stops the activity that the Home key leaves.
			controller.pause().stop();
			left = true;
			break;
		case "type":
			EditText input = find(dialog().getWindow().getDecorView(), EditText.class);
			input.setText(arg);
			break;
		case "ok":
			((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			break;
		case "cancel":
			((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			break;
		case "wait":
			run(Long.parseLong(arg));
			return;
		case "shot":
			shot(activity, arg);
			break;
		default:
			System.out.println("  unknown action: " + line);
			return;
		}
		run(500);
	}

	private MotionEvent.PointerCoords point(String arg) {
		String[] xy = arg.trim().split("\\s+");
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.x = Float.parseFloat(xy[0]);
		coords.y = Float.parseFloat(xy[1]);
		coords.pressure = 1;
		coords.size = 1;
		return coords;
	}

	/** Sends a touch through the window as the device does; up lifts every finger. */
	private void touch(int action, MotionEvent.PointerCoords coords) {
		View decor = controller.get().getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_UP) {
			while (fingers.size() > 1) {
				send(decor, MotionEvent.ACTION_POINTER_UP | ((fingers.size() - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT), now);
				fingers.remove(fingers.size() - 1);
			}
			if (!fingers.isEmpty()) {
				send(decor, MotionEvent.ACTION_UP, now);
				fingers.clear();
			}
			return;
		}
		if (fingers.isEmpty()) {
			downTime = now;
		}
		fingers.add(coords);
		send(decor, action == MotionEvent.ACTION_DOWN ? action
				: action | ((fingers.size() - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT), now);
	}

	private void send(View decor, int action, long now) {
		int count = fingers.size();
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, count, properties,
				fingers.toArray(new MotionEvent.PointerCoords[0]), 0, 0, 1, 1, 0, 0, 0, 0);
		decor.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Opens the options menu and picks an item by its id's name, through the real menu. */
	private void menu(Activity activity, String item) {
		int id = activity.getResources().getIdentifier(item, "id", activity.getPackageName());
		activity.openOptionsMenu();
		run(100);
		boolean done = false;
		// Finish ends the process; the host keeps running to report it.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission permission) {
			}
		});
		try {
			done = activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		} catch (SecurityException exit) {
			System.out.println("  the app ended itself (System.exit)");
			ended = true;
			return;
		} finally {
			System.setSecurityManager(null);
		}
		if (!done) {
			System.out.println("  menu: no item " + item + " (the menu did not open)");
		}
	}

	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private void shot(Activity activity, String file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// View animations are drawn at the window's drawing time, which the device sets to the
		// clock before each frame.
		drawingTime(decor);
		decor.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View view = dialog.getWindow().getDecorView();
			canvas.translate((decor.getWidth() - view.getWidth()) / 2f, (decor.getHeight() - view.getHeight()) / 2f);
			drawingTime(view);
			view.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  wrote " + file);
	}

	private static void drawingTime(View view) {
		ReflectionHelpers.setField(ReflectionHelpers.getField(view, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
	}

	/** What the screen shows, as text. */
	public String report() {
		Activity activity = controller.get();
		StringBuilder out = new StringBuilder();
		if (!(activity instanceof MainActivity)) {
			return line(out, "screen: " + activity.getClass().getSimpleName() + " (credit image)");
		}
		MainActivity main = (MainActivity) activity;
		GameLoop loop = (GameLoop) get(main, "gameLoop");
		Object scene = get(loop.sceneManager, "currentScene");
		line(out, "screen: " + scene.getClass().getSimpleName() + ", stage " + RankStore.getInstance(main).getStage());
		if (scene.getClass().getSimpleName().equals("GameScene")) {
			FieldManager field = FieldManager.getInstance(main);
			Car car = Car.getInstance(main);
			GameTimer timer = (GameTimer) get(scene, "timer");
			line(out, String.format("counts: orange %d, yellow %d, green %d; vegetables left %d; clock %.2f s",
					field.getOrangeHits(), field.getYellowHits(), field.getGreenHits(), field.getVegetableCount(),
					timer.getTime() / 1000.0));
			line(out, String.format("truck: x %.3f, z %.3f, heading %.1f", car.position.getX(), car.position.getZ(), car.angle));
		}
		RankStore settings = RankStore.getInstance(main);
		switch (scene.getClass().getSimpleName()) {
		case "StageSelectScene":
			StringBuilder stars = new StringBuilder("stars per stage:");
			for (int i = 0; i < 5; i++) {
				stars.append(' ').append(settings.getRank(i));
			}
			line(out, stars.toString());
			break;
		case "ResultScene":
			long elapsed = settings.getElapsedTime();
			line(out, String.format("play time %d.%02d s; stars %d", elapsed / 1000, elapsed / 10 % 100, get(scene, "maxCount")));
			break;
		case "ResultScreen":
			line(out, "score shown " + get(scene, "displayedScore") + ", counting to " + get(scene, "targetScore")
					+ "; send button " + ((Boolean) get(scene, "scoreSent") ? "greyed" : "active"));
			break;
		}
		line(out, "sound effects " + (settings.isSeEnabled() ? "on" : "off")
				+ ", music " + (settings.isSoundEnabled() ? "on" : "off"));
		MediaPlayer music = (MediaPlayer) get(main, "bgmPlayer");
		if (music != null && music.isPlaying()) {
			line(out, "music playing: " + main.getResources().getResourceEntryName(shadowOf(music).getSourceResId()));
		}
		View loading = (View) get(main, "loadingImage");
		if (loading != null && loading.getVisibility() == View.VISIBLE) {
			line(out, "loading image shown");
		}
		View ad = (View) get(main, "adView");
		if (ad != null && ad.getVisibility() == View.VISIBLE) {
			int gravity = ((LinearLayout) ad.getParent()).getGravity();
			line(out, "ad: shown " + ((gravity & android.view.Gravity.TOP) == android.view.Gravity.TOP ? "top-right" : "bottom-left"));
		}
		View rank = (View) get(main, "rankView");
		if (rank.getVisibility() == View.VISIBLE) {
			Drawable header = main.findViewById(R.id.rankname).getBackground();
			int color = ((BitmapDrawable) header).getBitmap().getPixel(0, 0);
			int mine = ((BitmapDrawable) main.getDrawable(R.drawable.rank_myranking)).getBitmap().getPixel(0, 0);
			line(out, "rank header: " + (color == mine ? "my ranking" : "world ranking"));
			ListAdapter rows = ((ListView) main.findViewById(R.id.ranklistview)).getAdapter();
			int count = rows == null ? 0 : rows.getCount();
			line(out, "rank rows: " + count);
			for (int i = 0; i < Math.min(count, 5); i++) {
				ScoreEntry row = (ScoreEntry) rows.getItem(i);
				line(out, "  " + row.getScore() + " | " + row.getDate() + " | " + row.getLabel() + " | " + row.getNote());
			}
		}
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
			line(out, "toast: " + ShadowToast.getTextOfLatestToast());
			lastToast = ShadowToast.getLatestToast();
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
			TextView message = dialog.findViewById(android.R.id.message);
			line(out, "dialog: " + shadowOf(dialog).getTitle()
					+ (message != null ? " / " + message.getText() : "")
					+ (input != null ? " / name [" + input.getText() + "]" : ""));
		}
		if (main.isFinishing()) {
			line(out, "the activity is finishing");
		}
		return out.toString();
	}

	private static String line(StringBuilder out, String text) {
		return out.append("  ").append(text).append('\n').toString();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Object get(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
