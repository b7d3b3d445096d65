/*
 * Runs one play of a stage or time attack. load resets the shared truck, field and fences together
 * with this scene's intro, timer, HUD and buttons. A tap starts the intro, and update only
 * advances the intro until its countdown reaches zero; after that it drives the car, field,
 * buttons and timer on every frame. Touches are mapped into the same -2..2 by -1.5..1.5 space that
 * drawOverlay projects, and they set the car's turn and accelerate flags. The scene ends when the
 * field empties (stages up to 4), when the timer hits zero (stages 5 and up) or on the back key,
 * and it raises music cues through musicCue and musicPending along the way.
 */
package jp.co.selnovex.satbox.vegetable_stealer.scene;

import android.content.Context;
import android.opengl.GLU;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import jp.co.selnovex.satbox.vegetable_stealer.audio.BufferCache;
import jp.co.selnovex.satbox.vegetable_stealer.audio.FieldManager;
import jp.co.selnovex.satbox.vegetable_stealer.audio.GameTimer;
import jp.co.selnovex.satbox.vegetable_stealer.audio.SoundManager;
import jp.co.selnovex.satbox.vegetable_stealer.game.ButtonPanel;
import jp.co.selnovex.satbox.vegetable_stealer.game.Car;
import jp.co.selnovex.satbox.vegetable_stealer.game.FenceManager;
import jp.co.selnovex.satbox.vegetable_stealer.game.Hud;
import jp.co.selnovex.satbox.vegetable_stealer.game.StageScene;
import jp.co.selnovex.satbox.vegetable_stealer.util.Point2f;

/**
 * ゲーム画面。
 * ステージ導入の後、トラックを操作して野菜を集めます。
 */
public final class GameScene extends Scene {
	/** カメラのY軸回転角（パーティクルをカメラに向けるため） */
	public static float cameraYaw;

	private Car car;
	private FieldManager field;
	private FenceManager fences;
	private Hud hud;
	private ButtonPanel buttons;
	private StageScene intro;
	private GameTimer timer;

	/**
	 * Stays false until the intro's countdown ends; while it is false, touches are ignored and
	 * update only advances the intro.
	 */
	private boolean playing;
	/**
	 * Set once the hurry cue has been raised, so a time attack raises it a single time rather than
	 * on every frame under 10 s.
	 */
	private boolean hurry;

	public GameScene(Context context) {
		super(context);

		// Default target; update and onKey overwrite it when the scene actually ends.
		nextScene = 4;

		// Car, FieldManager and FenceManager come from getInstance and are shared beyond this
		// scene; the HUD, buttons, intro and timer are created here, and the HUD reads the same
		// car.
		car = Car.getInstance(context);
		field = FieldManager.getInstance(context);
		fences = FenceManager.getInstance(context);
		hud = new Hud(context, car);
		buttons = new ButtonPanel(context);
		intro = new StageScene(context);
		timer = new GameTimer(context);

		playing = false;
		hurry = false;
	}

	/**
	 * 選択されたステージを準備します。
	 */
	@Override
	public final void load() {
		// Must run before the scene is updated or drawn for a new stage.
		intro.reset();
		timer.reset();
		car.reset();
		fences.loadFences();
		field.reset();
		hud.loadTextures();
		buttons.load();
	}

	/**
	 * 確定したシングルタップでステージ導入を開始します。
	 */
	@Override
	public final boolean onTouchDown(MotionEvent event) {
		// Only the first tap starts the intro; later taps are consumed without effect, since this
		// always returns true.
		if (!intro.isStarted()) {
			intro.start();
		}
		return true;
	}

	/**
	 * 押されている指ごとにボタンを判定し、トラックの操作に反映します。
	 */
	@Override
	public final void onTouch(MotionEvent event) {
		if (!playing) {
			return;
		}

		// Rebuilt on each event from every finger still down, so lifting one finger releases only
		// its own button. The slots are left turn, right turn and accelerate.
		boolean[] held = new boolean[3];
		int action = event.getActionMasked();
		// On UP or CANCEL no finger remains, so every slot stays false and the car stops turning
		// and accelerating.
		boolean allUp = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		for (int i = 0; i < event.getPointerCount(); i++) {
			// 離された指は数えない
			if (allUp || (action == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex())) {
				continue;
			}
			// Pixel to overlay space is x / width * 4 - 2 and y / height * -3 + 1.5, which flips
			// y. On an 800 x 480 screen, (700, 400) becomes (1.5, -1.0) and (60, 432) becomes
			// (-1.7, -1.2).
			Point2f touchPos = new Point2f(event.getX(i) / screenWidth * 4.0f - 2.0f,
					event.getY(i) / screenHeight * -3.0f + 1.5f);
			// Gives the region under the touch, or -1; a negative result sets no slot.
			int index = ButtonPanel.hitIndex(touchPos, new Point2f(0.2f, 0.2f));
			if (index >= 0) {
				held[index] = true;
			}
		}
		car.turningLeft = held[0];
		car.turningRight = held[1];
		car.accelerating = held[2];
	}

	/**
	 * 導入、プレイ、終了判定を進めます。
	 */
	@Override
	public final void update() {
		// The intro advances on every frame, before and during play, because it also supplies the
		// camera that draw uses.
		intro.update();

		if (!playing) {
			// カウントダウンが終わったらプレイ開始
			if (intro.isStarted() && intro.getDuration() == 0) {
				playing = true;
				timer.start();

				// ステージBGM
				musicCue = 1;
				musicPending = true;
			}
			return;
		}

		// removeHit runs after the updates, so vegetables are collected where the car ends up this
		// frame.
		car.update();
		field.update();
		field.removeHit();
		buttons.update();
		timer.update();

		int stage = rankStore.getStage();

		// 残り10秒でタイムアップBGM
		if (stage >= 5 && !hurry && timer.getTime() <= 10000) {
			hurry = true;
			musicCue = 2;
			musicPending = true;
		}

		// Stages up to 4 end when the field runs out of vegetables, and later ones when the timer
		// reads exactly zero. For example, stage 2 ends on an empty field and goes to scene 4,
		// while stage 6 ends at time 0 and goes to scene 5.
		if (stage <= 4 ? field.getVegetableCount() == 0 : timer.getTime() == 0) {
			timer.stop();
			// Read after stop so it is the final value; for stages, ResultScene scores this as the
			// elapsed time.
			rankStore.setElapsedTime(timer.getTime());
			car.stopSound();
			SoundManager.getInstance(context).play(4, 0);

			nextScene = stage <= 4 ? 4 : 5;
			finished = true;

			// BGM停止
			musicCue = 3;
			musicPending = true;
		}
	}

	/**
	 * 3D のステージを描画します。
	 */
	@Override
	public final void draw(GL10 gl) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// 45-degree field of view with a fixed 16:9 aspect, whatever the surface size.
		GLU.gluPerspective(gl, 45.0f, 16.0f / 9.0f, 0.01f, 100.0f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// カメラはステージ導入が置き、トラックを中心にする
		gl.glTranslatef(intro.getOffset().getX(), intro.getOffset().getY(), intro.getOffset().getZ());
		gl.glRotatef(intro.getRotation().getX(), 1.0f, 0.0f, 0.0f);
		// Refreshed on every draw from the intro's rotation.
		cameraYaw = intro.getRotation().getY();
		gl.glRotatef(cameraYaw, 0.0f, 1.0f, 0.0f);
		// Translating by the negative car position after the rotations keeps the truck at the
		// camera's pivot.
		gl.glTranslatef(-car.position.getX(), -car.position.getY(), -car.position.getZ());

		// Depth testing is on only for the 3D pass and is turned off at the end, so the overlay
		// draws over it.
		gl.glEnable(GL10.GL_DEPTH_TEST);

		// 空
		BufferCache.getBuffer(8).draw(gl);

		// ステージごとの地面
		int stage = rankStore.getStage();
		// Stages 1 to 4 use ground slots 25 to 28; any other stage, including 0 and the time
		// attacks, uses slot 5.
		BufferCache.getBuffer(stage >= 1 && stage <= 4 ? 24 + stage : 5).draw(gl);

		// 景色
		for (int slot = 6; slot <= 36; slot++) {
			// Skips the sky and the four ground slots handled above, drawing every other slot from
			// 6 to 36 once.
			if (slot != 8 && (slot < 25 || slot > 28)) {
				BufferCache.getBuffer(slot).draw(gl);
			}
		}

		fences.drawFences(gl);
		car.draw(gl);
		field.drawAll(gl);

		gl.glDisable(GL10.GL_DEPTH_TEST);
	}

	/**
	 * HUD を描画します。
	 */
	@Override
	public final void drawOverlay(GL10 gl) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Same -2..2 by -1.5..1.5 space that onTouch maps fingers into, so buttons and touches
		// line up.
		gl.glOrthof(-2, 2, -1.5f, 1.5f, 0.5f, -0.5f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		hud.drawPanels(gl);
		hud.drawOverlay(gl);

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		field.drawScoreHud(gl);
		timer.draw(gl);
		buttons.draw(gl);
		intro.draw();

		gl.glDisable(GL10.GL_BLEND);
	}

	/** 戻るキーが押された場合はタイトルに戻ります。 */
	@Override
	public final boolean onKey(KeyEvent event) {
		// Only the key-down is acted on, so one press triggers one exit.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Target 0 leads back to the title; the car's sound is stopped here, as on a
				// normal finish.
				nextScene = 0;
				finished = true;
				car.stopSound();

				// BGM停止
				musicCue = 3;
				musicPending = true;
				break;
			}
		}

		// Returns false even for the back key, leaving the event unconsumed.
		return false;
	}

	/**
	 * シーンが終了したかどうかを返します。
	 */
	@Override
	public final boolean isFinished() {
		return finished;
	}

	@Override
	public final boolean isMusicPending() {
		// Raised together with musicCue by update and onKey.
		return musicPending;
	}
}
