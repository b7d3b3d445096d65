/*
 * Holds the one active Scene and passes each call other than the constructor straight to it, so
 * callers never talk to a scene directly. It starts on a TitleScene and remembers the last surface
 * size, which setScene hands to each newly set scene. setScene does not call load, so a new scene
 * has to be loaded with a separate call.
 */
package jp.co.selnovex.satbox.vegetable_stealer.scene;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

public final class SceneManager {

	private Scene currentScene;

	/**
	 * These stay 0 until setSize is called, so a scene set before that gets a 0 by 0 size, and
	 * StageSelectScene divides touch positions by these values.
	 */
	private int width;
	private int height;

	public SceneManager(final Context context) {
		this.currentScene = new TitleScene(context);
		this.width = 0;
		this.height = 0;
	}

	public void load() {
		this.currentScene.load();
	}

	public void setSize(final int width, final int height) {
		this.width = width;
		this.height = height;
		this.currentScene.setSize(width, height);
	}
	
	public void onTouch(final MotionEvent event) {
		this.currentScene.onTouch(event);
	}

	public void onTouchDown(final MotionEvent event) {
		// The boolean the scene returns is dropped here.
		this.currentScene.onTouchDown(event);
	}

	public void update() {
		this.currentScene.update();
	}

	public void draw(final GL10 gl) {
		this.currentScene.draw(gl);
	}

	public void drawOverlay(final GL10 gl) {
		this.currentScene.drawOverlay(gl);
	}

	public boolean onKey(final KeyEvent event) {
		return this.currentScene.onKey(event);
	}

	public boolean isBackPressed() {
		return this.currentScene.isBackPressed();
	}

	public boolean isMusicPending() {
		return this.currentScene.isMusicPending();
	}
	
	public void unlockInput() {
		this.currentScene.setInputLocked(false);
	}
	
	public void setScene(final Scene newScene) {
		this.currentScene = newScene;
		this.currentScene.setSize(width, height);
	}

	public void clearMusicPending() {
		this.currentScene.setMusicPending(false);
	}

	public boolean isFinished() {
		return this.currentScene.isFinished();
	}
	
	public int getMusicCue() {
		return this.currentScene.getMusicCue();
	}

	public int getScore() {
		return this.currentScene.getScore();
	}
	
	public int getNextScene() {
		return this.currentScene.getNextScene();
	}
	
	public void reset() {
		this.currentScene.reset();
	}
	
	public boolean isInputLocked() {
		return this.currentScene.isInputLocked();
	}
}
