/*
 * Draws the screen overlay. drawPanels lays down translucent backgrounds and the fence map.
 * drawOverlay adds the FenceManager minimap, a marker that follows the car's position and angle,
 * the FieldManager targets and the title. loadTextures must run first, because the texture ids
 * stay 0 until it does.
 */
package jp.co.selnovex.satbox.vegetable_stealer.game;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import jp.co.selnovex.satbox.vegetable_stealer.R;
import jp.co.selnovex.satbox.vegetable_stealer.audio.FieldManager;
import jp.co.selnovex.satbox.vegetable_stealer.audio.TextureCache;
import jp.co.selnovex.satbox.vegetable_stealer.util.GlHelper;

/**
 * Draws the HUD overlays: minimap panels, truck marker and title.
 */
public final class Hud {
    private Context context;
    private Car car;

    private int titleTexture;
    private int backTexture;
    private int fenceTexture;
    private int truckPointTexture;

    public Hud(Context context, Car car) {
        this.context = context;
        this.car = car;
    }

    public final void loadTextures() {
        TextureCache.getInstance();
        this.titleTexture = TextureCache.getTexture(R.drawable.title);
        TextureCache.getInstance();
        this.backTexture = TextureCache.getTexture(R.drawable.minimap_back);
        TextureCache.getInstance();
        this.fenceTexture = TextureCache.getTexture(R.drawable.minimap_fence);
        TextureCache.getInstance();
        this.truckPointTexture = TextureCache.getTexture(R.drawable.minimap_truck_point);
    }

    public final void drawPanels(GL10 gl) {
        // Top-left panel at half opacity, then the right-hand panel at half opacity with the fence
        // map over it at 0.7.
        GlHelper.drawTexturedQuadOptional(gl, -1.6f, 0.95f, 1.4f, 0.7f, backTexture, 0, 0, 1, 1, 1.0f, 1.0f, 1.0f, 0.5f, true);
        GlHelper.drawTexturedQuadOptional(gl, 1.5f, 0.9f, 0.8f, 1.0f, backTexture, 0, 0, 1, 1, 1.0f, 1.0f, 1.0f, 0.5f, false);
        GlHelper.drawTexturedQuadOptional(gl, 1.5f, 0.9f, 0.6f, 0.8f, fenceTexture, 0, 0, 1, 1, 1.0f, 1.0f, 1.0f, 0.7f, true);
    }

    public final void drawOverlay(GL10 gl) {
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        // The minimap and car marker use additive blending; the targets and title afterwards use
        // ordinary alpha blending.
        FenceManager.getInstance(context).drawMinimap(gl);
        gl.glPushMatrix();
        // World X is divided by 9.5 and subtracted, so it runs mirrored, and world Z is divided by
        // 7.5 and added. The car's start at (0, 0, -2.5) puts the marker at (1.5, about 0.567),
        // below the right panel's position of (1.5, 0.9).
        gl.glTranslatef(1.5f - (car.position.getX() / 9.5f), 0.9f + (car.position.getZ() / 7.5f), 0);
        gl.glRotatef(car.angle, 0, 0, 1);
        GlHelper.drawTexturedQuadOptional(gl, 0.0f, 0.0f, 0.2f, 0.2f, truckPointTexture, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.9f, true);
        gl.glPopMatrix();
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        FieldManager.getInstance(context).drawTargets(gl);
        GlHelper.drawTexturedQuad(gl, 0.75f, 1.475f, 0.675f, 0.35f, titleTexture, 0.375f, 0.875f, 0.1875f, 0.0625f, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glDisable(GL10.GL_BLEND);
    }
}
