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
 * The StageSelectScreen class displays the stage selection screen
 * and handles user input for selecting different stages.
 */
public final class StageSelectScreen extends Scene 
{
    /** Index of the currently selected stage. */
    private int stageIndex;
    
    /** Tint quad for the back button. */
    private Quad firstButtonTint;
    
    /** Tint quad for the lower stage button. */
    private Quad thirdButtonTint;
    
    /** Tint quad for the upper stage button. */
    private Quad secondButtonTint;
    
    /** Timer for button blinking effect. */
    private int blinkTimer;
    
    /** Texture ID for the menu background. */
    private int menuTexture;
    
    /** Texture ID for the stage buttons. */
    private int stageTexture;
    
    /**
     * Constructs a new StageSelectScreen with the given context.
     * Picks the stage index from the stored stage and initializes button states.
     * 
     * @param context the application context
     */
    public StageSelectScreen(final Context context) {
    	super(context);
    	
    	// Starts at 2, the value both back paths also set.
    	nextScene = 2;
    	
    	// Maps the stored stage 5, 6, 7 to index 0, 1, 2. Any other stage leaves the default 0.
    	switch (RankStore.getInstance(context).getStage()) {
    	case 5:
    		stageIndex = 0;
    		break;
    	case 6:
    		stageIndex = 1;
    		break;
    	case 7:
    		stageIndex = 2;
    		break;
    	}
        
        firstButtonTint = new Quad((byte) 0);
        thirdButtonTint = new Quad((byte) 0);
        
        secondButtonTint = new Quad((byte) 0);
        
        blinkTimer = 0;
    }
    
    /**
     * Loads the stage selection screen textures.
     */
    @Override
    public void load() {
    	menuTexture = TextureCache.getInstance()
                .getTexture(R.drawable.menu);
        stageTexture = TextureCache.getInstance()
                .getTexture(R.drawable.stage);
    }

    /**
     * Updates the stage selection screen state.
     * Handles button blinking animation effect.
     */
    @Override
    public void update() {
        // Update button blinking
        
        blinkTimer++;
        // The timer runs 1..21, so every 21 updates all tints return to white. A pressed button
        // stays grey for 1 to 21 updates.
        if (blinkTimer > 20) {
            blinkTimer = 0;
            
            firstButtonTint.setValues(1, 1, 1, 1);
            thirdButtonTint.setValues(1, 1, 1, 1);
            
            secondButtonTint.setValues(1, 1, 1, 1);
        }
    }
    
    /**
     * Draws the stage selection screen with the back button, the stage
     * indicator and the stage buttons.
     * UI elements are positioned in normalized device coordinates.
     */
    @Override
    public void draw(final GL10 gl) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Same 4 by 3 view as the other screens; the touch conversion in onTouch relies on this
        // range.
        gl.glOrthof(-2.0f, 2.0f, -1.5f, 1.5f, 0.5f, -0.5f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // Enable alpha support
    	gl.glEnable(GL10.GL_BLEND);
    	gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        // Background
    	GlHelper.drawTexturedQuad(GameGlobals.gl,
                                  -2f, 1.5f,
                                  4f, 3f,
                                  menuTexture,
                                  0f, 0f,
                                  0.78125f, 0.46875f,
                                  0.9f, 0.9f, 0.9f, 1f);
    	
        // Draw the back button
        
        GlHelper.drawTexturedQuad(GameGlobals.gl,
                                  1.3f, -0.2f,
                                  0.6f, 0.95f,
                                  stageTexture,
                                  0.75f, 0.5f,
                                  0.25f, 0.25f,
                                  firstButtonTint.r,
                                  firstButtonTint.g,
                                  firstButtonTint.b,
                                  firstButtonTint.a);
        
        // Draw the stage indicator
        
        float tx = 0f;
        float ty = 0.6875f;
        
        // Picks the same menu cell as the title screen's top-row button for this stage, e.g. index
        // 2 gives u = 0.625.
        tx += 320.0f / 1024.0f * stageIndex;
        
        GlHelper.drawTexturedQuad(GameGlobals.gl,
                                  -1.975f, 1f,
                                  0.7f, 0.55f,
                                  menuTexture,
                                  tx, ty,
                                  0.3125f, 0.1875f,
                                  1f, 1f, 1f, 1f);
        
        // Draw the first stage button
        
        GlHelper.drawTexturedQuad(GameGlobals.gl,
                                  -1.975f, 0.2f,
                                  0.7f, 0.6f,
                                  stageTexture,
                                  0.375f, 0.75f,
                                  0.375f, 0.25f,
                                  secondButtonTint.r,
                                  secondButtonTint.g,
                                  secondButtonTint.b,
                                  secondButtonTint.a);
        
        // Draw the second stage button
        GlHelper.drawTexturedQuad(GameGlobals.gl,
                -1.975f, -0.45f,
                0.7f, 0.6f,
                stageTexture,
                0.375f, 0.5f,
                0.375f, 0.25f,
                thirdButtonTint.r,
                thirdButtonTint.g,
                thirdButtonTint.b,
                thirdButtonTint.a);
        
        // Disable alpha mode
    	gl.glDisable(GL10.GL_BLEND);
    }
    
    /**
     * Handles touch events on the stage selection buttons.
     * The back button finishes the scene with nextScene=2.
     * Stage buttons set the input lock and nextScene=8/7.
     * Plays a sound effect for each hit button.
     * 
     * @param event the motion event to process
     */
    @Override
    public void onTouch(final MotionEvent event) {
    	// Picking a stage sets inputLocked but not finished. Taps are still handled afterwards,
    	// and the last stage tapped sets nextScene.
    	if (!finished) {
    		float x = event.getX() / screenWidth * 4.0f - 2.0f;
    		float y = event.getY() / screenHeight * -3.0f + 1.5f;
    		Point2f point = new Point2f(x, y);
    		Point2f size = new Point2f(0.2f, 0.2f);
    		
    		// The back hit box starts at x 1.25 with the drawn size 0.6 by 0.95. The stage boxes
    		// are 0.8 by 0.7, 0.1 larger each way than their drawn 0.7 by 0.6.
    		if (hitTest(point,
                        size,
                        new Point2f(1.25f, -0.2f),
                        new Point2f(0.6f, 0.95f))) {
                // Back
                SoundManager.getInstance(context).play(1, 0);
                // Back clears the lock, so isInputLocked reports false even after a stage was tapped.
                inputLocked = false;
                finished = true;
                nextScene = 2;
                    
                firstButtonTint.setValues(0.5f, 0.5f, 0.5f, 1.0f);
            	
            } else if (hitTest(point,
                               size,
                               new Point2f(-1.975f, 0.2f),
                               new Point2f(0.8f, 0.7f))) {
                // 1st stage
                SoundManager.getInstance(context).play(1, 0);
                // isInputLocked reports this flag. The upper stage button gives nextScene 8, the lower
                // one 7.
                inputLocked = true;
                nextScene = 8;
                
                secondButtonTint.setValues(0.5f, 0.5f, 0.5f, 1.0f);
                
            } else if (hitTest(point,
                    size,
                    new Point2f(-1.975f, -0.45f),
                    new Point2f(0.8f, 0.7f))) {
			// 2nd stage
			SoundManager.getInstance(context).play(1, 0);
			inputLocked = true;
			nextScene = 7;
			
			thirdButtonTint.setValues(0.5f, 0.5f, 0.5f, 1.0f);
		}
        }
    }
    
    /**
     * Handles keyboard input for the stage selection screen.
     * The back button finishes the scene.
     * 
     * @param event the key event to process
     * @return always false
     */
    @Override
    public boolean onKey(final KeyEvent event) {
    	// Only the press is handled; back finishes with nextScene 2.
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
    		switch (event.getKeyCode()) {
    		case KeyEvent.KEYCODE_BACK:
            	nextScene = 2;
            	finished = true;
    			break;
    		}
    	}
    	
    	return false;
    }
    
    /**
     * Returns whether the stage selection screen is finished.
     * 
     * @return true if the stage selection screen is finished, false otherwise
     */
    @Override
    public boolean isFinished() {
    	return finished;
    }
    
    /**
     * Returns whether a stage has been selected.
     * 
     * @return true if a stage has been selected, false otherwise
     */
    @Override
    public boolean isInputLocked() {
    	// True once a stage button was tapped, until the back button is touched.
    	return inputLocked;
    }
}
