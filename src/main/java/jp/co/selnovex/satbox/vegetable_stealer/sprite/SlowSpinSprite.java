/*
 * A sprite of kind 2 that uses model buffer 4, fades in, and spins about the vertical axis, drawn
 * blended with its model's alpha set to appear.
 */
package jp.co.selnovex.satbox.vegetable_stealer.sprite;

import javax.microedition.khronos.opengles.GL10;

import jp.co.selnovex.satbox.vegetable_stealer.audio.BufferCache;
import jp.co.selnovex.satbox.vegetable_stealer.util.Vector3;

public final class SlowSpinSprite extends Sprite {
	
	public SlowSpinSprite(final Vector3 location) {
		this.appear = 0;
		this.position.copyFrom(location);
		this.scale.set(1.5f, 1.5f, 1.5f);
		this.kind = 2;
		this.model = BufferCache.getInstance().getBuffer(4);
	}

	@Override
	public void update() {
		// Fade in, then keep spinning
		if (appear < 1) {
			// appear stops growing once it reaches at least 1, and steps of 0.05 take about 20
			// updates to get there.
			appear += 0.05f;
		}
		// At 0.75 degrees per update, one full turn takes 480 updates.
		angle += 0.75f;
	}

	@Override
	public void draw(final GL10 gl, boolean bindTexture) {
		gl.glPushMatrix();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glTranslatef(this.position.getX(), this.position.getY(), this.position.getZ());
		gl.glRotatef(angle, 0, 1, 0);
		gl.glScalef(this.scale.getX(), this.scale.getY(), this.scale.getZ());
		this.model.drawWithAlpha(gl, appear, bindTexture);
		gl.glDisable(GL10.GL_BLEND);
		gl.glPopMatrix();
	}

}
