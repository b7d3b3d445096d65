package jp.co.selnovex.satbox.vegetable_stealer.sprite;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import jp.co.selnovex.satbox.vegetable_stealer.R;
import jp.co.selnovex.satbox.vegetable_stealer.audio.TextureCache;
import jp.co.selnovex.satbox.vegetable_stealer.util.GlHelper;
import jp.co.selnovex.satbox.vegetable_stealer.util.Point2f;
import jp.co.selnovex.satbox.vegetable_stealer.util.Quad;

/**
 * A square that grows about its centre and is drawn only while active.
 */
public final class FadeEffect {
		
	private Context context;
	
	private float size;
	private Point2f position;
	private Quad color;
	private int texture;
	private boolean active;
	
	/**
	 * The texture stays unset until load is called.
	 */
	public FadeEffect(final Context context) {
		this.context = context;
		this.size = 0;
		this.position = new Point2f();
		this.color = new Quad();
		this.active = false;
	}
	
	public void load() {
		this.texture = TextureCache.getInstance().getTexture(R.drawable.effect_p01);
	}

	public void spawn(final float x) {
		this.position.x = x;
		this.position.y = 0.75f;
		// Starts at size 1 and grows 0.03 per update. It ends after 17 updates: 1 + 17*0.03 = 1.51
		// > 1.5.
		this.size = 1;
		this.active = true;
	}

	public void setColor(final float r,
			final float g,
			final float b) {
		// Alpha is fixed at 0.55 whatever color is set.
		this.color.setValues(r, g, b, 0.55f);
	}

	public void draw(final GL10 gl) {
		if (active) {
			// size is both width and height, and the square stays centred on its position, so it
			// spreads out on every side.
			GlHelper.drawTexturedQuadOptional(gl, 
					position.x,
					position.y,
					size,
					size,
					texture,
					0, 0,
					1, 1,
					color.r, color.g, color.b, color.a,
					true);
		}
	}
	
	public void update() {
		// Grows until it reaches 1.5, then disappears
		if (active) {
			size += 0.03f;
			if (size > 1.5f) {
				active = false;
			}
		}
	}
	
}
