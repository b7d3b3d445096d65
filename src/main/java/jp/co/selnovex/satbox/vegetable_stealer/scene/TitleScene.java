/*
 * Runs the title screen, gated by inputLocked, which starts from rankStore.isLoaded and is forced
 * true by reset. While it is false, only a dimmed backdrop is drawn and touches and animation are
 * ignored. While it is true, two menu buttons grow toward their target sizes; touching one
 * finishes the scene with nextScene 1 or 2 and asks the caller for music cue 3. A third button
 * opens a store search intent without finishing. The back key only sets a flag the caller reads
 * through isBackPressed.
 */
package jp.co.selnovex.satbox.vegetable_stealer.scene;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
 * タイトル画面。
 * メニューボタンとマーケット検索ボタンを表示します。
 */
public final class TitleScene extends Scene {
	/**
	 * Target sizes; posA and posB start at zero and are passed to draw as the buttons' current
	 * width and height.
	 */
	private Point2f targetPosA;
	private Point2f targetPosB;
	
	private Point2f posA;
	private Point2f posB;
	
	private Quad colorA;
	private Quad colorB;
	
	private int titleTexture;

	/**
	 * 初期設定を行います。
	 * 
	 * コンストラクタ内ではテクスチャの読み込みは行いません。
	 */
	public TitleScene(Context context) {
		super(context);

		nextScene = 1;
		// When rank data was already loaded, buttons are shown and touchable at once; otherwise
		// they wait for reset.
		inputLocked = rankStore.isLoaded();
		
		targetPosA = new Point2f(1.1f, 0.6f);
		posA = new Point2f();
		
		targetPosB = new Point2f(1.1f, 0.6f);
		posB = new Point2f();
		
		colorA = new Quad((byte) 0);
		colorB = new Quad((byte) 0);
	}

	/**
	 * タイトル用画像のみメモリに読み込みます。
	 * BGMは再生しません。
	 */
	@Override
	public final void load() {
		titleTexture = TextureCache.getInstance().getTexture(R.drawable.title);
	}

	/**
	 * タッチされたポイントに対する当たり判定をチェックします。
	 */
	@Override
	public final void onTouch(MotionEvent event) {
		// Ignores input while the buttons are hidden or after a choice has been made.
		if(!inputLocked || finished) { 
			return;
		}

		// Same pixel-to-ortho mapping as draw's projection, with y flipped.
		Point2f touchPos = new Point2f(event.getX() / screenWidth * 4.0f - 2.0f,
				event.getY() / screenHeight * -3.0f + 1.5f);
		Point2f touchSize = new Point2f(0.2f, 0.2f);

		// When no app can handle the intent, the exception is logged and the scene keeps running.
		if (hitTest(touchPos, touchSize, new Point2f(1.25f, -0.55f), new Point2f(0.6f, 0.8f))) {
			Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleStudio"));
			try {
				context.startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else if (hitTest(touchPos, touchSize, new Point2f(-1.4f, 0.1f), new Point2f(1.1f, 0.4f))) {
			SoundManager.getInstance(context).play(1, 0);
			nextScene = 1;
			finished = true;
			// Grey tint marks the pressed button; the scene is finished, so it is never restored.
			colorA.setValues(0.5f, 0.5f, 0.5f, 1.0f);
			
			// BGM停止
			musicPending = true;
			// The caller picks this up through isMusicPending and musicCue.
			musicCue = 3;
		} else if (hitTest(touchPos, touchSize, new Point2f(-1.4f, -0.45f), new Point2f(1.1f, 0.4f))) {
			SoundManager.getInstance(context).play(1, 0);
			nextScene = 2;
			finished = true;
			colorB.setValues(0.5f, 0.5f, 0.5f, 1.0f);
			
			// BGM停止
			musicPending = true;
			musicCue = 3;
		}
	}

	/**
	 * 各種タイトル情報を表示します。
	 */
	@Override
	public final void draw(GL10 gl) {
		gl.glMatrixMode( GL10.GL_PROJECTION );
		gl.glLoadIdentity();
		gl.glOrthof(-2, 2, -1.5f, 1.5f, 0.5f, -0.5f);
		
		gl.glMatrixMode( GL10.GL_MODELVIEW );
		gl.glLoadIdentity();
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// The dim backdrop appears only while buttons are disabled.
		if (!inputLocked) {
			// タイトル画像を暗く表示
			GlHelper.drawTexturedQuad(GameGlobals.gl, -2, 1.5f, 4, 3, titleTexture,
					0 / 1024.0f, 0 / 1024.0f, 800 / 1024.0f, 480 / 1024.0f, 0.2f, 0.2f, 0.2f, 1.0f);
		} else {
			// タイトル画像
			GlHelper.drawTexturedQuad(GameGlobals.gl, -2, 1.5f, 4, 3, titleTexture,
					0 / 1024.0f, 0 / 1024.0f, 800 / 1024.0f, 480 / 1024.0f, 1.0f, 1.0f, 1.0f, 1.0f);
			
			// メニューボタン
			GlHelper.drawTexturedQuadOptional(GameGlobals.gl, -1.4f, 0.1f, posA.x, posA.y, titleTexture,
					0 / 1024.0f, 704 / 1024.0f, 384 / 1024.0f, 128 / 1024.0f, colorA.r, colorA.g, colorA.b, colorA.a, false);
			GlHelper.drawTexturedQuadOptional(GameGlobals.gl, -1.4f, -0.45f, posB.x, posB.y, titleTexture, 
					384 / 1024.0f, 704 / 1024.0f, 384 / 1024.0f, 128 / 1024.0f, colorB.r, colorB.g, colorB.b, colorB.a, false);
			
			// マーケット検索ボタン
			GlHelper.drawTexturedQuad(GameGlobals.gl, 1.25f, -0.55f, 0.6f, 0.8f, titleTexture,
					832 / 1024.0f, 0 / 1024.0f, 128 / 1024.0f, 128 / 1024.0f, 1, 1, 1, 1);
			
			// Three decorations from the atlas row starting at 832 pixels, drawn at slightly
			// rising heights.
			GlHelper.drawTexturedQuad(gl, 0.675f, 1.3f, 0.4f, 0.85f, titleTexture,
					256 / 1024.0f, 832 / 1024.0f, 128 / 1024.0f, 192 / 1024.0f, 1, 1, 1, 1);
			GlHelper.drawTexturedQuad(gl, 1.1f, 1.35f, 0.4f, 0.85f, titleTexture,
					0 / 1024.0f, 832 / 1024.0f, 128 / 1024.0f, 192 / 1024.0f, 1, 1, 1, 1);
			GlHelper.drawTexturedQuad(gl, 1.47f, 1.4f, 0.4f, 0.85f, titleTexture,
					128 / 1024.0f, 832 / 1024.0f, 128 / 1024.0f, 192 / 1024.0f, 1, 1, 1, 1);
		}
		
		if (inputLocked) {
			GlHelper.drawTexturedQuad(GameGlobals.gl, -1.93f, 1.45f, 2.4f, 0.9f, titleTexture,
					0 / 1024.0f, 512 / 1024.0f, 704 / 1024.0f, 192 / 1024.0f, 1, 1, 1, 1);
		}

		gl.glDisable(GL10.GL_BLEND);
	}
	
	/**
	 * 戻るキーが押されたことを記録します。
	 */
	@Override
	public final boolean onKey(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// The scene is not finished here; the caller decides what back means.
				backPressed = true;
				break;
			}
		}
		
		return false;
	}
	
	/**
	 * ボタンの表示アニメーションを行います。
	 */
	@Override
	public final void update() {
		// Button growth waits until input is enabled.
		if (!inputLocked) {
			return;
		}
		
		// Adds one eighteenth of the target per frame, for example 1.1/18 ≈ 0.061, reaching the
		// target in about 18 frames; there is no clamp, so the last step can end slightly past it.
		if (posA.x < targetPosA.x) {
			posA.x += targetPosA.x / 18;
		}
		if (posA.y < targetPosA.y) {
			posA.y += targetPosA.y / 18;
		}
		
		if (posB.x < targetPosB.x) {
			posB.x += targetPosB.x / 18;
		}
		if (posB.y < targetPosB.y) {
			posB.y += targetPosB.y / 18;
		}
	}

	/**
	 * シーンが終了したかどうかを返します。
	 */
	@Override
	public final boolean isFinished() {
		return finished;
	}

	/** 戻るキーが押された場合trueを返します。*/
	@Override
	public final boolean isBackPressed() {
		return backPressed;
	}

	/**
	 * Set by reset and by either menu press; musicCue says which cue is meant.
	 */
	@Override
	public final boolean isMusicPending() {
		return musicPending;
	}
	
	/**
	 * 各種パラーメーターを初期化します。
	 */
	@Override
	public final void reset() {	
		// Enables input and marks the rank store loaded, so later title scenes start enabled, and
		// requests music cue 0.
		super.reset();
		
		inputLocked = true;
		rankStore.setLoaded(true);
		
		musicPending = true;
		musicCue = 0;
	}

	/**
	 * メニューボタンが表示されているかどうか返します。
	 */
	@Override
	public final boolean isInputLocked() {
		return inputLocked;
	}
}
