/*
 * Keeps the fence poses for the current stage and draws them in the 3D scene and on the minimap.
 * One shared instance is created on first request. loadFences reads the stage number from
 * RankStore, fetches the fence mesh and minimap texture, and rebuilds the pose list. drawFences,
 * drawMinimap and the index getters then read that list in insertion order. Until loadFences runs,
 * the list is empty, so both draw loops do nothing.
 */
package jp.co.selnovex.satbox.vegetable_stealer.game;

import android.content.Context;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import jp.co.selnovex.satbox.vegetable_stealer.R;
import jp.co.selnovex.satbox.vegetable_stealer.RankStore;
import jp.co.selnovex.satbox.vegetable_stealer.audio.BufferCache;
import jp.co.selnovex.satbox.vegetable_stealer.audio.TextureCache;
import jp.co.selnovex.satbox.vegetable_stealer.util.GlHelper;
import jp.co.selnovex.satbox.vegetable_stealer.util.TexturedMesh;
import jp.co.selnovex.satbox.vegetable_stealer.util.Vector3;

public final class FenceManager {
	private Context context;
	private RankStore stage;
	
	/**
	 * Raw list holding only Pose objects, so every read casts back to Pose; index 0 is the fence
	 * whose draw calls get a true flag.
	 */
	private ArrayList fences;
	
	private int fenceTexture;
	private TexturedMesh model;
	
	/**
	 * Lazily created singleton; getInstance does no locking, so the first call must not race with
	 * another.
	 */
	private static FenceManager instance;
	
	private FenceManager(Context context) {
		this.context = context;
		fences = new ArrayList();
		stage = RankStore.getInstance(context);
	}
	
	/**
	 * Only the first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static FenceManager getInstance(Context context) {
		if (instance == null) {
			instance = new FenceManager(context);
		}
		return instance;
	}
	
	private void addFence(Pose fence) {
		fences.add(fence);
	}
	
	/**
	 * num must lie in 0 to getFenceCount() - 1; anything else makes ArrayList throw
	 * IndexOutOfBoundsException.
	 */
	public final Vector3 getPosition(int num) {
		return ((Pose)fences.get(num)).getPosition();
	}
	
	public final void loadFences() {
		model = BufferCache.getInstance().getBuffer(37);
		fenceTexture = TextureCache.getInstance().getTexture(R.drawable.minimap_fence_point);
		
		// Clearing first means reloading for another stage replaces the layout instead of
		// appending to it.
		fences.clear();
		
		// fence layout depends on the current stage
		switch (stage.getStage()) {
		// Each fence sits at y = -0.02 and is rotated about the vertical axis, by 90 here or 0 in
		// some other stages.
		case 0:
			addFence(new Pose(new Vector3(0.0f, -0.02f, 0.5f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(0.0f, -0.02f, -0.5f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(1.5f, -0.02f, 1.5f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(1.5f, -0.02f, 0.0f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(1.5f, -0.02f, -1.5f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(-1.5f, -0.02f, 1.5f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(-1.5f, -0.02f, 0.0f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(-1.5f, -0.02f, -1.5f), new Vector3(0, 1, 0), 90));
			break;
		case 1:
			addFence(new Pose(new Vector3(-1.5f, -0.02f, -1.4f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(-1.5f, -0.02f, -0.4f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(-1.5f, -0.02f, 0.6f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(1.5f, -0.02f, 1.4f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(1.5f, -0.02f, 0.4f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(1.5f, -0.02f, -0.6f), new Vector3(0, 1, 0), 0));
			break;
		case 2:
			addFence(new Pose(new Vector3(0.9f, -0.02f, -1.8f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(0.9f, -0.02f, -1.2f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(-0.9f, -0.02f, -1.8f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(-0.9f, -0.02f, -1.2f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(-0.9f, -0.02f, 1.8f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(-0.9f, -0.02f, 1.2f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(0.9f, -0.02f, 1.8f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(0.9f, -0.02f, 1.2f), new Vector3(0, 1, 0), 0));
			break;
		case 3:
			addFence(new Pose(new Vector3(1.5f, -0.02f, 0.0f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(-1.5f, -0.02f, 0.0f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(0.0f, -0.02f, 1.5f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(0.0f, -0.02f, -1.5f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(-0.8f, -0.02f, 0.8f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(0.8f, -0.02f, 0.8f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(-0.8f, -0.02f, -0.8f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(0.8f, -0.02f, -0.8f), new Vector3(0, 1, 0), 90));
			break;
		case 4:
			addFence(new Pose(new Vector3(1.5f, -0.02f, 1.2f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(1.5f, -0.02f, 0.0f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(1.5f, -0.02f, -1.2f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(-1.5f, -0.02f, 1.2f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(-1.5f, -0.02f, 0.0f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(-1.5f, -0.02f, -1.2f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(0.5f, -0.02f, 0.5f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(-0.5f, -0.02f, 0.5f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(0.5f, -0.02f, -0.5f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(-0.5f, -0.02f, -0.5f), new Vector3(0, 1, 0), 0));
			break;
		case 6:
			addFence(new Pose(new Vector3(0.0f, -0.02f, 1.0f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(0.7f, -0.02f, 1.0f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(-0.7f, -0.02f, 1.0f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(0.0f, -0.02f, -1.0f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(0.7f, -0.02f, -1.0f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(-0.7f, -0.02f, -1.0f), new Vector3(0, 1, 0), 90));
			break;
		case 7:
			addFence(new Pose(new Vector3(0.0f, -0.02f, 1.5f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(0.7f, -0.02f, 1.5f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(-0.7f, -0.02f, 1.5f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(0.0f, -0.02f, -1.5f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(0.7f, -0.02f, -1.5f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(-0.7f, -0.02f, -1.5f), new Vector3(0, 1, 0), 90));
			addFence(new Pose(new Vector3(1.5f, -0.02f, 0.0f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(1.5f, -0.02f, 0.7f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(1.5f, -0.02f, -0.7f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(-1.5f, -0.02f, 0.0f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(-1.5f, -0.02f, 0.7f), new Vector3(0, 1, 0), 0));
			addFence(new Pose(new Vector3(-1.5f, -0.02f, -0.7f), new Vector3(0, 1, 0), 0));
			break;
		// Stage 5 and any number outside 0 to 7 leave the list empty, so getFenceCount returns 0
		// and nothing is drawn.
		default:
			break;
		}
	}
	
	/**
	 * The GL10 passed in must also implement GL11, or the cast throws ClassCastException.
	 */
	public final void drawFences(GL10 gl) {
		GL11 gl11 = (GL11) gl;
		gl11.glEnable(GL10.GL_BLEND);
		// Standard alpha blending, so transparent texels in the fence mesh show what is behind
		// them.
		gl11.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		for (int i = 0; i < fences.size(); i++) {
			gl11.glPushMatrix();
			gl11.glTranslatef(((Pose)fences.get(i)).getPosition().getX(), ((Pose)fences.get(i)).getPosition().getY(), ((Pose)fences.get(i)).getPosition().getZ());
			gl11.glRotatef(((Pose)fences.get(i)).getAngle(), ((Pose)fences.get(i)).getAxis().getX(), ((Pose)fences.get(i)).getAxis().getY(), ((Pose)fences.get(i)).getAxis().getZ());
			// Transforms apply to the mesh in reverse order: it is scaled first in its own frame,
			// then rotated about the stored axis, then moved to its position.
			gl11.glScalef(2.4f, 2.7f, 2.4f);
			// Only index 0 passes true, so the flag is set once per frame however many fences the
			// stage has.
			if (i == 0) {
				model.drawTextured(gl11, true);
			} else {
				model.drawTextured(gl11, false);
			}
			gl11.glPopMatrix();
		}
		// Blending is switched off again so it does not carry over into later draws.
		gl11.glDisable(GL10.GL_BLEND);
	}
	
	/**
	 * Returns the stored angle, the same value drawFences passes to glRotatef.
	 */
	public final float getAngle(int num) {
		return ((Pose)fences.get(num)).getAngle();
	}
	
	public final int getFenceCount() {
		return fences.size();
	}
	
	/**
	 * Maps world x and z onto minimap coordinates with x mirrored: screen x = 1.5 - x / 9.5 and
	 * screen y = z / 7.5 + 0.9. For example, a fence at x = 1.5, z = 0 lands at about (1.342,
	 * 0.9), and one at x = 0, z = 1.5 lands at (1.5, 1.1).
	 */
	public final void drawMinimap(GL10 gl) {
		for (int i = 0; i < fences.size(); i++) {
			// The bind flag goes to GlHelper as true only for the first fence, the same pattern
			// drawFences uses.
			boolean bindTexture = false;
			
			if (i == 0) {
				bindTexture = true;
			}
			
			gl.glPushMatrix();
			// Each fence gets its own push/pop pair, so the translation and rotation do not build
			// up across iterations.
			gl.glTranslatef(1.5f - ((Pose)fences.get(i)).getPosition().getX() / 9.5f, ((Pose)fences.get(i)).getPosition().getZ() / 7.5f + 0.9f, 0.0f);
			
			// Fences with angle exactly 0 are drawn as a 0.075 by 0.05 quad turned 90 degrees
			// about the screen z axis. Any other angle, such as 90, takes the else branch: a
			// 0.0575 by 0.07 quad with no rotation.
			if (((Pose)fences.get(i)).getAngle() == 0) {
				gl.glRotatef(90, 0.0f, 0.0f, 1.0f);
				GlHelper.drawTexturedQuadOptional(gl, 0.0f, 0.0f, 0.075f, 0.05f, fenceTexture, 0.00f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, bindTexture);
			} else {
				GlHelper.drawTexturedQuadOptional(gl, 0.0f, 0.0f, 0.0575f, 0.07f, fenceTexture, 0.00f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, bindTexture);
			}
			gl.glPopMatrix();
		}
	}
}
