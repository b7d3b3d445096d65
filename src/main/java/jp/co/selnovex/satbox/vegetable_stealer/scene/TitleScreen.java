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

/**
 * The TitleScreen class displays the title screen of the game
 * and handles user input for starting the game.
 */
public final class TitleScreen extends Scene 
{
    /** Tint quads for the top row of menu buttons. */
    private Quad[] topButtonTints = new Quad[3];
    
    /** Tint quads for the bottom row of menu buttons. */
    private Quad[] bottomButtonTints = new Quad[3];
    
    /** Texture ID for the title image. */
    private int titleTexture;
    
    /** Texture ID for the menu buttons. */
    private int menuTexture;
    
    /**
     * Constructs a new TitleScreen with the given context.
     * Initializes the tint quads for all buttons.
     * 
     * @param context the application context
     */
    public TitleScreen(final Context context) {
    	super(context);
    	
        for (int i = 0; i < 3; i++) {
            topButtonTints[i] = new Quad((byte) 0);
            bottomButtonTints[i] = new Quad((byte) 0);
        }
    }
    
    /**
     * Loads the title screen textures.
     */
    @Override
    public void load() {
    	titleTexture = TextureCache.getInstance()
                .getTexture(R.drawable.title);
    	menuTexture = TextureCache.getInstance()
                .getTexture(R.drawable.menu);
        
    }

	/**
	 * No-op for the title screen since it doesn't need per-frame updates.
	 */
    @Override
    public void update() {
    }
    
    /**
     * Draws the title screen with the title image and two rows of menu buttons.
     * UI elements are positioned in normalized device coordinates.
     */
    @Override
    public void draw(final GL10 gl) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Maps the view to x -2..2 and y -1.5..1.5, a 4 by 3 space. onTouch converts pixels into
        // the same range, so the two must change together.
        gl.glOrthof(-2.0f, 2.0f, -1.5f, 1.5f, 0.5f, -0.5f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // Enable alpha support
    	gl.glEnable(GL10.GL_BLEND);
    	// Alpha blending: each pixel becomes src * alpha + dst * (1 - alpha).
    	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        // Background
    	GlHelper.drawTexturedQuad(GameGlobals.gl,
                                  -2f, 1.5f,
                                  4f, 3f,
                                  menuTexture,
                                  0f, 0f,
                                  0.78125f, 0.46875f,
                                  1f, 1f, 1f, 1f);
        GlHelper.drawTexturedQuadOptional(GameGlobals.gl,
                                          -1.3f, 1.0f,
                                          1.1f, 0.6f,
                                          titleTexture,
                                          0.375f, 0.6875f,
                                          0.375f, 0.125f,
                                          1f, 1f, 1f, 1f,
                                          true);
        
    	float tx = 0f;
        float ty = 0.6875f;
        
        // Each button cell is 320/1024 = 0.3125 wide. That equals the per-button step below, so
        // the three cells sit side by side in the menu texture.
        float tw = 0.3125f;
        float th = 0.1875f;
        
        // Top buttons sit at x -1.3, 0 and 1.3; a 1.3 step with width 1.1 leaves a 0.2 gap. Index
        // i also picks the cell at u = i * 0.3125, e.g. 0.625 for i = 2.
        for (int i = 0; i < 3; i++) {
            GlHelper.drawTexturedQuadOptional(GameGlobals.gl,
                                              -1.3f + i * 1.3f, 0.2f,
                                              1.1f, 0.9f,
                                              menuTexture,
                                              tx + i * 320.0f / 1024.0f, ty,
                                              tw, th,
                                              topButtonTints[i].r,
                                              topButtonTints[i].g,
                                              topButtonTints[i].b,
                                              topButtonTints[i].a,
                                              true);
        }
        
        // The bottom row reads from v = 0.875 with height 127/1024 = 0.12402344.
        th = 0.12402344f;
        ty = 0.875f;
        
        for (int i = 0; i < 3; i++) {
            GlHelper.drawTexturedQuadOptional(GameGlobals.gl,
                                              -1.3f + i * 1.3f, -0.55f,
                                              1.1f, 0.6f,
                                              menuTexture,
                                              tx + i * 320.0f / 1024.0f, ty,
                                              tw, th,
                                              bottomButtonTints[i].r,
                                              bottomButtonTints[i].g,
                                              bottomButtonTints[i].b,
                                              bottomButtonTints[i].a,
                                              false);
        }
        
        // Disable alpha mode
    	gl.glDisable(GL10.GL_BLEND);
    }

    /**
     * Handles touch events on the title screen buttons.
     * The first button hit stores the stage, plays a sound effect
     * and finishes the scene; later buttons are not checked.
     * 
     * @param event the motion event to process
     */
    @Override
    public void onTouch(final MotionEvent event) {
    	// Once a button has finished the scene, further touches are ignored, so the chosen stage
    	// and nextScene cannot change.
    	if (!finished) {
    		
    		// Converts pixels into view coordinates, flipping y because screen y grows downward.
    		// With width 800, x = 600 gives 600 / 800 * 4 - 2 = 1.0, and y = 0 gives 1.5.
    		float x = event.getX() / screenWidth * 4.0f - 2.0f;
    		float y = event.getY() / screenHeight * -3.0f + 1.5f;
    		Point2f point = new Point2f(x, y);
    		// A 0.2 by 0.2 size goes with each touch into hitTest.
    		Point2f size = new Point2f(0.2f, 0.2f);
    		// && stops at the first handler that returns true, so at most one button acts per
    		// touch. ranking120Touched is checked only after all others miss.
    		if (!play60Touched(point, size)
    				&& !play90Touched(point, size)
    				&& !play120Touched(point, size)
    				&& !ranking60Touched(point, size)
    				&& !ranking90Touched(point, size)) {
    			ranking120Touched(point, size);
    		}
    	}
    }
    
    /**
     * Checks if the 90 s ranking button was selected and handles the selection.
     * 
     * @param point touch point coordinates
     * @param size touch point size
     * @return true if the option was selected
     */
	private boolean ranking90Touched(Point2f point, Point2f size) {
		// This box is bottom button 1 (drawn at (0, -0.55), size 1.1 by 0.6) shifted by half its
		// size, (-0.55, +0.3). The other handlers follow the same rule for their own button.
		if (hitTest(point, size,
				new Point2f(-0.55f, -0.25f),
				new Point2f(1.1f, 0.6f))) {
			SoundManager.getInstance(context).play(1, 0);
			finished = true;
			// Bottom-row buttons finish with nextScene 6 and top-row ones with 3. The column picks the
			// stage: left 5, middle 6, right 7. StageSelectScreen maps these to index 0..2 and
			// ResultScreen to a ranking id.
			nextScene = 6;
			RankStore.getInstance(context).setStage(6);
			// Greys the pressed button; nothing in this scene sets it back to white.
			bottomButtonTints[1].setValues(0.5f, 0.5f, 0.5f, 1.0f);
			return true;
		}
		return false;
	}

	/**
	 * Checks if the 60 s ranking button was selected and handles the selection.
	 * 
	 * @param point touch point coordinates
	 * @param size touch point size
	 * @return true if the option was selected
	 */
	private boolean ranking60Touched(Point2f point, Point2f size) {
		if (hitTest(point, size,
				new Point2f(-1.85f, -0.25f),
				new Point2f(1.1f, 0.6f))) {
	        SoundManager.getInstance(context).play(1, 0);
	        finished = true;
	        nextScene = 6;
	        RankStore.getInstance(context).setStage(5);
	        bottomButtonTints[0].setValues(0.5f, 0.5f, 0.5f, 1.0f);
	        return true;
		}
		return false;
	}

	/**
	 * Checks if the 120 s ranking button was selected and handles the selection.
	 * 
	 * @param point touch point coordinates
	 * @param size touch point size
	 * @return true if the option was selected
	 */
	private boolean ranking120Touched(Point2f point, Point2f size) {
		if (hitTest(point, size,
				new Point2f(0.75f, -0.25f),
				new Point2f(1.1f, 0.6f))) {
			SoundManager.getInstance(context).play(1, 0);
			finished = true;
			nextScene = 6;
			RankStore.getInstance(context).setStage(7);
			bottomButtonTints[2].setValues(0.5f, 0.5f, 0.5f, 1.0f);
			return true;
		}
		return false;
	}

	/**
	 * Checks if the 120 s play button was selected and handles the selection.
	 * 
	 * @param point touch point coordinates
	 * @param size touch point size
	 * @return true if the option was selected
	 */
	private boolean play120Touched(Point2f point, Point2f size) {
		if (hitTest(point, size,
				new Point2f(0.75f, 0.65f),
				new Point2f(1.1f, 0.9f))) {
			SoundManager.getInstance(context).play(1, 0);
			finished = true;
			nextScene = 3;
			RankStore.getInstance(context).setStage(7);
			topButtonTints[2].setValues(0.5f, 0.5f, 0.5f, 1.0f);
			return true;
		}
		return false;
	}

	/**
	 * Checks if the 90 s play button was selected and handles the selection.
	 * 
	 * @param point touch point coordinates
	 * @param size touch point size
	 * @return true if the option was selected
	 */
	private boolean play90Touched(Point2f point, Point2f size) {
		if (hitTest(point, size,
				new Point2f(-0.55f, 0.65f),
				new Point2f(1.1f, 0.9f))) {
			SoundManager.getInstance(context).play(1, 0);
			finished = true;
			nextScene = 3;
			RankStore.getInstance(context).setStage(6);
			topButtonTints[1].setValues(0.5f, 0.5f, 0.5f, 1.0f);
			return true;
		}
		return false;
	}

	/**
	 * Checks if the 60 s play button was selected and handles the selection.
	 * 
	 * @param point touch point coordinates
	 * @param size touch point size
	 * @return true if the option was selected
	 */
	private boolean play60Touched(Point2f point, Point2f size) {
		if (hitTest(point, size,
				new Point2f(-1.85f, 0.65f),
				new Point2f(1.1f, 0.9f))) {
			SoundManager.getInstance(context).play(1, 0);
			finished = true;
			nextScene = 3;
			RankStore.getInstance(context).setStage(5);
			topButtonTints[0].setValues(0.5f, 0.5f, 0.5f, 1.0f);
			return true;
		}
		return false;
	}
    
    /**
     * Handles keyboard input for the title screen.
     * The back button finishes the scene.
     * 
     * @param event the key event to process
     * @return always false
     */
    @Override
    public boolean onKey(final KeyEvent event) {
    	// Only the press is handled, so one back key does not act on both down and up.
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
    		switch (event.getKeyCode()) {
    		case KeyEvent.KEYCODE_BACK:
                // Back finishes with nextScene 0, a value no button uses.
                nextScene = 0;
            	finished = true;
    			break;
    		}
    	}
    	
    	return false;
    }
    
    /**
     * Returns whether the title screen is finished.
     * 
     * @return true if the title screen is finished, false otherwise
     */
    @Override
    public boolean isFinished() {
    	return finished;
    }
    
    /**
     * Returns the scene's backPressed flag.
     * 
     * @return the backPressed flag
     */
    @Override
    public boolean isBackPressed() {
    	return backPressed;
    }
}
