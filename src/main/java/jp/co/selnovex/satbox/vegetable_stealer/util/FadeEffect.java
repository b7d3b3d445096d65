/*
 * Drives a full-screen fade. start resets alpha to 0 and enters the fade-in state, update steps
 * alpha on each call until the state returns to idle, and draw blends a textured quad over the
 * whole view at that alpha. isActive reports whether a fade is still running, so callers update
 * and draw each frame until it returns false.
 */
package jp.co.selnovex.satbox.vegetable_stealer.util;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import jp.co.selnovex.satbox.vegetable_stealer.GameGlobals;
import jp.co.selnovex.satbox.vegetable_stealer.R;
import jp.co.selnovex.satbox.vegetable_stealer.audio.TextureCache;

/**
 * FadeEffect
 */
public final class FadeEffect {
	/**
	 * At 0.02 per update, going from 0 to 1 takes about 50 calls.
	 */
	private static final float ALPHA_STEP = 0.02f;

	private Context context;
	private int state;
	private float alpha;

    /**
     * コンストラクタ
     * @param con Context
     */
	public FadeEffect(Context con) {
		this.context = con;
		this.alpha = 0;
		this.state = 0;
	}

	/**
	 * フェイドエフェクトの開始
	 */
	public final void start() {
		this.alpha = 0;
		this.state = 1;
	}

    /**
     * フェイドエフェクトの更新
     */
	public final void update() {
		switch (this.state) {
		case 1: {
			// フェイドインをシミュレート
			if (this.alpha < 1) {
				this.alpha += FadeEffect.ALPHA_STEP;
				break;
			}
			this.state = 0;
			break;
		}
		case 2: {
			// フェイドアウトをシミュレート
			if (this.alpha > 0) {
				this.alpha -= FadeEffect.ALPHA_STEP;
				break;
			}

			// エフェクトは終わった
			this.state = 0;
			break;
		}
		default:
			break;
		}
	}

    /**
     * フェイドエフェクトの描画
     */
	public final void draw() {
		// create matrices
		GameGlobals.gl.glMatrixMode(GL10.GL_PROJECTION);
		GameGlobals.gl.glLoadIdentity();
		// This projection spans x from -2 to 2 and y from -1.5 to 1.5, so the quad drawn from (-2,
		// 1.5) at 4 by 3 fills exactly that area.
		GameGlobals.gl.glOrthof(-2f, 2f, -1.5f, 1.5f, 0.5f, -0.5f);
		GameGlobals.gl.glMatrixMode(GL10.GL_MODELVIEW);
		GameGlobals.gl.glLoadIdentity();

		GameGlobals.gl.glEnable(GL10.GL_BLEND);
		GameGlobals.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GlHelper.drawTexturedQuad(GameGlobals.gl, -2f, 1.5f, 4f, 3f, TextureCache.getInstance().getTexture(R.drawable.fade), 0f, 0f, 1f, 1f, 0f, 0f, 0f, this.alpha);
		GameGlobals.gl.glDisable(GL10.GL_BLEND);
	}

    /**
     * フェイドエフェクトがアクティブかどうかを返す
     */
	public final boolean isActive() {
		return this.state != 0;
	}
}
