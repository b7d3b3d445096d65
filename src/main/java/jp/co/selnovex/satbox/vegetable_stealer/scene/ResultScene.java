/*
 * Builds the end-of-stage result screen from the recorded stage and elapsed time. The constructor
 * turns the time into a star count of 1 to 3 using per-stage limits, then records and saves that
 * rank before anything is drawn. Each frame, update grows a divider line, restores button tints
 * and makes the stars appear one by one with a grow-and-shrink bounce, while draw renders from the
 * same fields. A touch on either button or the back key sets nextScene and finished, which the
 * caller reads through isFinished.
 */
package jp.co.selnovex.satbox.vegetable_stealer.scene;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import jp.co.selnovex.satbox.vegetable_stealer.GameGlobals;
import jp.co.selnovex.satbox.vegetable_stealer.R;
import jp.co.selnovex.satbox.vegetable_stealer.audio.SoundManager;
import jp.co.selnovex.satbox.vegetable_stealer.audio.TextureCache;
import jp.co.selnovex.satbox.vegetable_stealer.util.GlHelper;
import jp.co.selnovex.satbox.vegetable_stealer.util.Point2f;
import jp.co.selnovex.satbox.vegetable_stealer.util.Quad;

/**
 * リザルト画面。
 * プレイ時間から星の数を求めて保存し、表示します。
 */
public final class ResultScene extends Scene {
	/**
	 * Counts frames; once it passes 20 it restarts and both button tints return to white, so a
	 * pressed button stays grey for up to 20 updates.
	 */
	private int frameTimer;
	/**
	 * Frames since the scene started; it drives the delay before stars appear and the 10-frame
	 * spacing between them.
	 */
	private int startTimer;
	
	private int resultTexture;
	private int minimapTexture;
	private int fadeTexture;
	private int numberTexture;
	private int menuTexture;
	/**
	 * Width of the divider line drawn at y 0.2; update grows it 0.05 per frame until it reaches 3.
	 */
	private float fadeWidth;
	
	private int maxCount;		// 星の最大数
	private int visibleCount;	// 現在入っている星の個数
	private Quad leftButtonColor;
	private Quad rightButtonColor;
	/**
	 * Per-star bounce phase: 0 rising, 1 falling, 2 finished, which no case in update handles, so
	 * the star rests at base size.
	 */
	private int[] phaseStates;
	
	/**
	 * Added to each star's width and height in draw, so a positive offset enlarges that star.
	 */
	private float[] bounceOffsets;

	/**
	 * リザルトシーンを構築します。
	 * プレイ時間から星の数を求め、結果をセーブします。
	 */
	public ResultScene(Context context) {
		super(context);

		nextScene = 3;
		
		fadeWidth = 0;
		
		// Stays 1 when the stage is outside 0 to 4.
		maxCount = 1;
		
		// Two limits per stage split the time into three bands, for example stage 0 with 38000 is
		// above 36500 but within 40000, giving 2 stars.
		switch (rankStore.getStage()) {
		case 0:
			if (rankStore.getElapsedTime() <= 36500) {
				maxCount = 3;
			} else if (rankStore.getElapsedTime() <= 40000) {
				maxCount = 2;
			} else if (rankStore.getElapsedTime() > 40000) {
				maxCount = 1;
			}
			break;
		case 1:
			if (rankStore.getElapsedTime() <= 30000) {
				maxCount = 3;
			} else if (rankStore.getElapsedTime() <= 35000) {
				maxCount = 2;
			} else if (rankStore.getElapsedTime() > 35000) {
				maxCount = 1;
			}
			break;
		case 2:
			if (rankStore.getElapsedTime() <= 43000) {
				maxCount = 3;
			} else if (rankStore.getElapsedTime() <= 47000) {
				maxCount = 2;
			} else if (rankStore.getElapsedTime() > 47000) {
				maxCount = 1;
			}
			break;
		case 3:
			if (rankStore.getElapsedTime() <= 38500) {
				maxCount = 3;
			} else if (rankStore.getElapsedTime() <= 43000) {
				maxCount = 2;
			} else if (rankStore.getElapsedTime() > 43000) {
				maxCount = 1;
			}
			break;
		case 4:
			if (rankStore.getElapsedTime() <= 44000) {
				maxCount = 3;
			} else if (rankStore.getElapsedTime() <= 48000) {
				maxCount = 2;
			} else if (rankStore.getElapsedTime() > 48000) {
				maxCount = 1;
			}
			break;
		}
		
		// Runs once per constructed scene, so each result screen records and saves exactly one
		// rank update.
		rankStore.updateRank(rankStore.getStage(), maxCount);
		rankStore.save();
		
		// Tints stay as built here until update first sets them to opaque white after 21 frames.
		leftButtonColor = new Quad((byte) 0);
		rightButtonColor = new Quad((byte) 0);
		
		frameTimer = 0;
		startTimer = 0;
		
		phaseStates = new int[3];
		bounceOffsets = new float[3];
		for (int i = 0; i < 3; i++) {
			phaseStates[i] = 0;
			bounceOffsets[i] = 0;
		}
		visibleCount = 0;
	}

	/**
	 * 使用するテクスチャを読み込みます。
	 */
	@Override
	public final void load() {
		resultTexture = TextureCache.getInstance().getTexture(R.drawable.result);
		minimapTexture = TextureCache.getInstance().getTexture(R.drawable.minimap_back);
		numberTexture = TextureCache.getInstance().getTexture(R.drawable.number_texture);
		fadeTexture = TextureCache.getInstance().getTexture(R.drawable.fade);
		menuTexture = TextureCache.getInstance().getTexture(R.drawable.menu);
		
		// Restarts the divider growth every time textures are loaded.
		fadeWidth = 0;
	}

	/**
	 * タッチされたポイントに対する当たり判定をチェックします。
	 */
	@Override
	public final void onTouch(MotionEvent event) {
		// Once a choice is made, later touches cannot overwrite nextScene.
		if(finished) {
			return;
		}

		// Maps pixels to the 4 by 3 ortho space with y flipped, for example the centre pixel of
		// the screen becomes (0, 0) and the top-left pixel becomes (-2, 1.5).
		Point2f touchPos = new Point2f(event.getX() / screenWidth * 4.0f - 2.0f,
				event.getY() / screenHeight * -3.0f + 1.5f);
		Point2f touchSize = new Point2f(0.2f, 0.2f);
		
		// Same rectangle the left button is drawn with, tested against a 0.2 by 0.2 touch box.
		if (hitTest(touchPos, touchSize, new Point2f(-1.3f, -0.7f), new Point2f(1.0f, 0.6f))) {
			SoundManager.getInstance(context).play(1, 0);
			nextScene = 3;
			finished = true;
			// Grey feedback tint until update restores white.
			leftButtonColor.setValues(0.5f, 0.5f, 0.5f, 1.0f);
		} else if (hitTest(touchPos, touchSize, new Point2f(0.3f, -0.7f), new Point2f(1.0f, 0.6f))) {
			SoundManager.getInstance(context).play(1, 0);
			if (rankStore.getStage() <= 4) {
				nextScene = 1;
			} else {
				nextScene = 2;
			}
			finished = true;
			rightButtonColor.setValues(0.5f, 0.5f, 0.5f, 1.0f);
		}
	}

	/**
	 * リザルト情報を表示します。
	 */
	@Override
	public final void draw(GL10 gl) {
		gl.glMatrixMode( GL10.GL_PROJECTION );
		gl.glLoadIdentity();
		// Matches the touch mapping, so hit rectangles and drawn quads share coordinates.
		gl.glOrthof(-2, 2, -1.5f, 1.5f, 0.5f, -0.5f);
		
		gl.glMatrixMode( GL10.GL_MODELVIEW );
		gl.glLoadIdentity();

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		GlHelper.drawTexturedQuad(GameGlobals.gl, -2, 1.5f, 4, 3, resultTexture,
				0 / 1024.0f, 0 / 1024.0f, 800 / 1024.0f, 480 / 1024.0f, 1.0f, 1.0f, 1.0f, 1.0f);
		
		GlHelper.drawTexturedQuadOptional(gl, 0, 0, 3.7f, 2.325f, minimapTexture, 0, 0, 1, 1, 1, 1, 1, 0.6f, true);
		
		GlHelper.drawTexturedQuadOptional(gl, 0, 0.2f, fadeWidth, 0.01f,
				fadeTexture, 0, 0, 1, 1, 1, 1, 1, 1, true);
		
		GlHelper.drawTexturedQuad(gl, -1.8f, 1.45f, 0.9f, 0.55f, resultTexture,
				0 / 1024.0f, 512 / 1024.0f, 320 / 1024.0f, 128 / 1024.0f, 1, 1, 1, 1);
		
		// Whole part is elapsed/1000 in three digits; for 38250 it shows 38, and the two-digit
		// part below is (38250/10)%100 = 25.
		GlHelper.drawDigits(gl, -1.05f, 0.8f, 0.6f, 0.6f, numberTexture, (int) rankStore.getElapsedTime() / 1000,
				3, 1, 1, 1, 1, true);
		GlHelper.drawTexturedQuad(gl, -0.025f, 0.525f, 0.3f, 0.3f, numberTexture, 0.5f, 0.5f, 0.25f, 0.25f, 1, 1, 1, 1);
		GlHelper.drawDigits(gl, 0.2f, 0.7f, 0.45f, 0.45f, numberTexture, (int)(rankStore.getElapsedTime() / 10) % 100,
				2, 1, 1, 1, 1, false);

		GlHelper.drawTexturedQuad(gl, -1.5f, 0.1f, 0.7f, 0.45f,
				resultTexture, 0.0f, 640 / 1024.0f, 320 / 1024.0f, 128 / 1024.0f, 1, 1, 1, 1);
		
		// Three empty star frames are always drawn; filled stars for visibleCount are layered on
		// top with the same offsets so they scale together.
		for (int i = 0; i < 3; i++) {
			GlHelper.drawTexturedQuadOptional(GameGlobals.gl, -0.43f + i * 0.37f, -0.09f, 0.34f + bounceOffsets[i], 0.38f + bounceOffsets[i], 
					menuTexture, 416 / 512.0f, 0 / 512.0f, 32 / 512.0f, 32 / 512.0f, 1, 1, 1, 1, true);
		}
		
		for (int i = 0; i < visibleCount; i++) {
			GlHelper.drawTexturedQuadOptional(GameGlobals.gl, -0.43f + i * 0.37f, -0.09f, 0.34f + bounceOffsets[i], 0.38f + bounceOffsets[i], 
					menuTexture, 448 / 512.0f, 0 / 512.0f, 32 / 512.0f, 32 / 512.0f, 1, 1, 1, 1, false);
		}
		
		GlHelper.drawTexturedQuad(gl, -1.3f, -0.7f, 1, 0.6f, resultTexture,
				320 / 1024.0f, 640 / 1024.0f, 320 / 1024.0f, 128 / 1024.0f, leftButtonColor.r, leftButtonColor.g, leftButtonColor.b, leftButtonColor.a);
		GlHelper.drawTexturedQuad(gl, 0.3f, -0.7f, 1, 0.6f, resultTexture,
				640 / 1024.0f, 512 / 1024.0f, 320 / 1024.0f, 128 / 1024.0f, rightButtonColor.r, rightButtonColor.g, rightButtonColor.b, rightButtonColor.a);

		gl.glDisable(GL10.GL_BLEND);
	}

	/** 戻るキーが押された場合はシーンを終了します。 */
	@Override
	public final boolean onKey(KeyEvent event) {
		// Only a back-key press is handled; the method returns false in every case.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				finished = true;
				nextScene = 0;
				break;
			}
		}
		
		return false;
	}

	/** ボタン色の復帰と星のアニメーションを更新します。*/
	@Override
	public final void update() {
		if (fadeWidth < 3) {
			fadeWidth += 0.05f;
		}
		
		frameTimer++;
		if (frameTimer > 20) {
			frameTimer = 0;
			leftButtonColor.setValues(1.0f, 1.0f, 1.0f, 1.0f);
			rightButtonColor.setValues(1.0f, 1.0f, 1.0f, 1.0f);
		}
		
		startTimer++;
		// First 44 updates only animate the line and buttons; stars then appear at startTimer 50,
		// 60 and 70 until maxCount is reached.
		if (startTimer < 45) {	// 星の表示開始待ち
			return;
		}
		
		if (startTimer % 10 == 0 && visibleCount < maxCount) {
			visibleCount++;
		}
		
		// ジャンプ処理
		for (int i = 0; i < visibleCount; i++) {
			switch (phaseStates[i]) {
			case 0:	// 上昇中
				// Grows by 0.02 until the offset passes 0.5, which takes 26 steps, then shrinks by
				// 0.01 per frame.
				if (bounceOffsets[i] <= 0.5f) {
					bounceOffsets[i] += 0.02f;
				} else {
					phaseStates[i]++;
				}
				break;
			case 1:	// 下降中
				if (bounceOffsets[i] >= 0.0f) {
					bounceOffsets[i] -= 0.01f;
				} else {
					// Clamps the small negative leftover so the star returns exactly to base size.
					bounceOffsets[i] = 0;
					phaseStates[i]++;
				}
				break;
			}
		}
	}

	/**
	 * シーンが終了したかどうかを返します。
	 */
	@Override
	public final boolean isFinished() {
		return finished;
	}
}
