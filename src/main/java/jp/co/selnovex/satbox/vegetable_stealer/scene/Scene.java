/*
 * Base class for one screen of the game. SceneManager forwards load, size, input, update and
 * drawing calls to it and polls its flags and values (finished, back, music, next scene, score) to
 * decide what to do next. The input, update and draw hooks here do nothing, and most yes/no
 * queries return false, so a subclass overrides only what it uses; StageSelectScene, for instance,
 * overrides isFinished to report its finished flag. The protected fields are the shared state
 * those overrides read and write.
 */
package jp.co.selnovex.satbox.vegetable_stealer.scene;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import jp.co.selnovex.satbox.vegetable_stealer.RankStore;
import jp.co.selnovex.satbox.vegetable_stealer.util.Point2f;

public abstract class Scene {
	protected int screenWidth;
	protected int screenHeight;
	protected Context context;
	protected boolean backPressed;
	protected boolean finished;
	protected boolean inputLocked;
	protected boolean musicPending;
	protected int nextScene;
	protected int score;
	protected int musicCue;
	
	protected RankStore rankStore;

	public Scene(final Context context) {
		this.context = context;
		backPressed = false;
		finished = false;
		inputLocked = false;
		musicPending = false;
		nextScene = 0;
		score = 0;
		// musicCue starts at 3, and getMusicCue returns it unchanged unless a subclass assigns it.
		musicCue = 3;
		rankStore = RankStore.getInstance(this.context);
	}
	
	public void load() {
	}

	// Rectangles are given by their top-left corner and size; y grows upwards.
	protected static boolean hitTest(final Point2f a,
									  final Point2f aSize,
			                          final Point2f b,
			                          final Point2f bSize) {
		// Bounds are inclusive, so rectangles whose edges just touch count as a hit. Example:
		// a=(0,0) with size (0.2,0.2) against b=(-0.3,0.5) with size (0.6,0.8) gives 0.2≥-0.3,
		// 0≤0.3, -0.2≤0.5 and 0≥-0.3, so the result is true.
		if (a.x + aSize.x >= b.x &&
			a.x <= b.x + bSize.x &&
			a.y - aSize.y <= b.y &&
			a.y >= b.y - bSize.y) {
			return true;
		}
		return false;
	}

	public void setSize(final int width, final int height) {
		this.screenWidth = width;
		this.screenHeight = height;
	}
	
	public void onTouch(final MotionEvent event) {
	}

	public void draw(final GL10 gl) {
	}

	public void setInputLocked(final boolean value) {
		this.inputLocked = value;
	}
	
	public boolean onKey(final KeyEvent event) {
		return false;
	}

	public void update() {
	}

	public void drawOverlay(final GL10 gl) {
	}

	public boolean onTouchDown(final MotionEvent event) {
		return false;
	}

	public void setMusicPending(final boolean value) {
		this.musicPending = value;
	}

	public boolean isFinished() {
		return false;
	}

	public boolean isBackPressed() {
		return false;
	}

	public int getMusicCue() {
		return musicCue;
	}

	public boolean isMusicPending() {
		return false;
	}

	public int getScore() {
		return score;
	}
	
	public int getNextScene() {
		return nextScene;
	}

	public void reset() {
	}
	
	public boolean isInputLocked() {
		return false;
	}

}
