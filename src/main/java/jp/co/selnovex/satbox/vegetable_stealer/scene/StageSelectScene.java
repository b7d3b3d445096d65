/*
 * Stage selection menu that draws a background, a title, five stage buttons and each stage's star
 * rank from RankStore. It ends when a button is touched or Back is pressed. onTouch maps screen
 * pixels into the view draw uses, tests the point against the button rectangles, records the stage
 * with RankStore.setStage, plays a sound and greys that button. Both exits set finished, which
 * isFinished reports, and nextScene tells the two exits apart.
 */
package jp.co.selnovex.satbox.vegetable_stealer.scene;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import jp.co.selnovex.satbox.vegetable_stealer.GameGlobals;
import jp.co.selnovex.satbox.vegetable_stealer.R;
import jp.co.selnovex.satbox.vegetable_stealer.RankStore;
import jp.co.selnovex.satbox.vegetable_stealer.audio.SoundManager;
import jp.co.selnovex.satbox.vegetable_stealer.audio.TextureCache;
import jp.co.selnovex.satbox.vegetable_stealer.util.GlHelper;
import jp.co.selnovex.satbox.vegetable_stealer.util.Point2f;
import jp.co.selnovex.satbox.vegetable_stealer.util.Quad;

public final class StageSelectScene extends Scene {

	/**
	 * One tint per button, indexed like stages 0 to 4; a touched button is set to 0.5 grey at full
	 * alpha.
	 */
	private Quad [] buttonColors;
	
	private int titleTexture;
	private int menuTexture;
	
	public StageSelectScene(final Context context) {
		super(context);
		// Stays 3 when a stage is picked and is set to 0 by Back, so getNextScene tells the two exits
		// apart.
		nextScene = 3;
		buttonColors = new Quad [5];
		for (int i = 0; i < buttonColors.length; i++) {
			buttonColors[i] = new Quad();
		}
	}

	@Override
	public void load() {
		titleTexture = TextureCache.getInstance().getTexture(R.drawable.title);
		menuTexture = TextureCache.getInstance().getTexture(R.drawable.menu);
	}

	@Override
	public void onTouch(final MotionEvent event) {
		// Once finished is set, later touches are ignored, so only one stage can be picked.
		if (finished == false) {
			// Map screen pixels to the orthographic view (-2..2, -1.5..1.5)
			float px = (event.getX() / screenWidth) * 4 - 2;
			// Y is flipped because screen pixels grow downwards. On an 800x480 screen a touch at
			// (400,240) maps to (0,0), and a touch at (0,0) maps to (-2,1.5), the top-left corner.
			float py = (event.getY() / screenHeight) * -3 + 1.5f;
			Point2f tp = new Point2f(px, py);
			// center is used as the size of a 0.2 by 0.2 touch rectangle whose top-left corner is
			// the touch point.
			Point2f center = new Point2f(0.2f, 0.2f);
			
			// The button rectangles match the draw loop: x = -1.8 + i*0.75, top at 0.5, 0.6 wide
			// and 0.8 tall. The touch box can overlap two neighbouring buttons, and the first test
			// wins, so a touch at x -1.22 overlaps buttons 0 and 1 but picks stage 0.
			if (hitTest(tp, center, new Point2f(-1.8f, 0.5f), new Point2f(0.6f, 0.8f))) {
				SoundManager.getInstance(context).play(1, 0);
				finished = true;
				RankStore.getInstance(context).setStage(0);
				buttonColors[0].setValues(0.5f, 0.5f, 0.5f, 1);
				
			} else if (hitTest(tp, center, new Point2f(-1.05f, 0.5f), new Point2f(0.6f, 0.8f))) {
				SoundManager.getInstance(context).play(1, 0);
				finished = true;
				RankStore.getInstance(context).setStage(1);
				buttonColors[1].setValues(0.5f, 0.5f, 0.5f, 1);
				
			} else if (hitTest(tp, center, new Point2f(-0.3f, 0.5f), new Point2f(0.6f, 0.8f))) {
				SoundManager.getInstance(context).play(1, 0);
				finished = true;
				RankStore.getInstance(context).setStage(2);
				buttonColors[2].setValues(0.5f, 0.5f, 0.5f, 1);
				
			} else if (hitTest(tp, center, new Point2f(0.45f, 0.5f), new Point2f(0.6f, 0.8f))) {
				SoundManager.getInstance(context).play(1, 0);
				finished = true;
				RankStore.getInstance(context).setStage(3);
				buttonColors[3].setValues(0.5f, 0.5f, 0.5f, 1);
				
			} else if (hitTest(tp, center, new Point2f(1.2f, 0.5f), new Point2f(0.6f, 0.8f))) {
				SoundManager.getInstance(context).play(1, 0);
				finished = true;
				RankStore.getInstance(context).setStage(4);
				buttonColors[4].setValues(0.5f, 0.5f, 0.5f, 1);
				
			}
		}
	}
	
	@Override
	public void draw(final GL10 gl) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-2, 2, -1.5f, 1.5f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		GlHelper.drawTexturedQuad(GameGlobals.gl,
				-2f, 1.5f,
				4f, 3f,
				menuTexture,
				0f, 0f,
				800f / 1024f, 480f / 1024f,
				1, 1, 1, 1);
		
		GlHelper.drawTexturedQuadOptional(GameGlobals.gl,
				-1.3f, 1f,
				1.1f, 0.6f,
				titleTexture,
				0, 0.6875f,
				384f / 1024f, 128f / 1024f,
				1, 1, 1, 1,
				true);

		for (int i = 0; i < 5; i++) {
			// Button i reads a 192-pixel cell in row v=0.5 of the menu texture, starting at
			// u=192*i/1024, which is 0.375 for i=2.
			GlHelper.drawTexturedQuad(GameGlobals.gl,
					-1.8f + i*0.75f, 0.5f,
					0.6f, 0.8f,
					menuTexture,
					(192f * i) / 1024f, 0.5f,
					192f / 1024f, 192f / 1024f,
					buttonColors[i].r, buttonColors[i].g, buttonColors[i].b, buttonColors[i].a);
		}

		// Per stage: three empty stars, the earned stars over them, and a mark for a full rank
		for (int i = 0; i < 5; i++) {
			for (int c = 0; c < 3; c++) {
				GlHelper.drawTexturedQuad(GameGlobals.gl, -1.8f + (c * 0.15f) + (i * 0.76f), -0.3f, 0.22f, 0.24f, menuTexture, 832f / 1024f, 0f / 1024f, 64f / 1024f, 64f / 1024f, 1, 1, 1, 1);
			}
			// Earned stars are drawn on top of the empty ones, so a rank of 2 fills the first two
			// of the three.
			for (int c = 0; c < rankStore.getRank(i); c++) {
				GlHelper.drawTexturedQuad(GameGlobals.gl, -1.8f + (c * 0.15f) + (i * 0.76f), -0.3f, 0.22f, 0.24f, menuTexture, 896f / 1024f, 0f / 1024f, 64f / 1024f, 64f / 1024f, 1, 1, 1, 1);
			}
			if (rankStore.getRank(i) >= 3) {
				
				GlHelper.drawTexturedQuad(GameGlobals.gl, -1.6f + (i * 0.75f), 0.75f, 0.2f, 0.24f, menuTexture, 832f / 1024f, 64f / 1024f, 64f / 1024f, 64f / 1024f, 1, 1, 1, 1);
			}
		}
	
		gl.glDisable(GL10.GL_BLEND);
		
	}

	@Override
	public boolean onKey(final KeyEvent event) {
		// Only a Back press counts, and nextScene 0 marks the Back exit. Returning false leaves
		// the event unconsumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				nextScene = 0;
				finished = true;
				break;
			}
		}
		return false;
	}
	
	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void update() {
	}

}
