package jp.co.selnovex.satbox.vegetable_stealer.scene;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import jp.co.selnovex.satbox.vegetable_stealer.GameGlobals;
import jp.co.selnovex.satbox.vegetable_stealer.R;
import jp.co.selnovex.satbox.vegetable_stealer.audio.FieldManager;
import jp.co.selnovex.satbox.vegetable_stealer.audio.SoundManager;
import jp.co.selnovex.satbox.vegetable_stealer.audio.TextureCache;
import jp.co.selnovex.satbox.vegetable_stealer.ranking.RankingStore;
import jp.co.selnovex.satbox.vegetable_stealer.util.GlHelper;
import jp.co.selnovex.satbox.vegetable_stealer.util.Point2f;
import jp.co.selnovex.satbox.vegetable_stealer.util.Quad;

/**
 * The ResultScreen class displays the game results
 * and handles user input for returning to different screens.
 */
public final class ResultScreen extends Scene
{
	/** Tint quad for the first button. */
    private Quad firstButtonTint;
    
    /** Tint quad for the second button. */
    private Quad secondButtonTint;
    
    /** Tint quad for the third button. */
    private Quad thirdButtonTint;
    
    /** Current score displayed on screen. */
    private int displayedScore;
    
    /** Timer for button blinking effect. */
    private int blinkTimer;
    
    /** Width of the growing fade bar. */
    private float fadeAmount;
    
    /** Frame counter for animation timing. */
    private int frameCounter;
    
    /** Target score to increment towards. */
    private int targetScore;
    
    /** When set, the first button is disabled. */
    private boolean scoreSent;
    
    /** Texture ID for the result screen elements. */
    private int resultTexture;
    
    /** Texture ID for the minimap background. */
    private int minimapTexture;
    
    /** Texture ID for the fade overlay. */
    private int fadeTexture;
    
    /** Texture ID for the score display numerals. */
    private int numberTexture;
    
    /**
     * Constructs a new ResultScreen with the given context.
     * Initializes all screen state variables to their default values.
     * 
     * @param context the application context
     */
    public ResultScreen(final Context context) {
    	super(context);
    	
    	// Starts at 3, the same value the second button sets.
    	nextScene = 3;
    	
        fadeAmount = 0;
        targetScore = 0;
        displayedScore = 0;
        scoreSent = false;
        
        blinkTimer = 0;
        
        firstButtonTint = new Quad((byte) 0);
        secondButtonTint = new Quad((byte) 0);
        thirdButtonTint = new Quad((byte) 0);
    }
    
    /**
     * Loads the result screen textures and initializes state variables.
     * Also saves the score to the ranking store based on the stage completed.
     */
    @Override
    public void load() {
    	resultTexture = TextureCache.getInstance()
                .getTexture(R.drawable.result);
    	minimapTexture = TextureCache.getInstance()
                .getTexture(R.drawable.minimap_back);
        numberTexture = TextureCache.getInstance()
                .getTexture(R.drawable.number_texture);
        fadeTexture = TextureCache.getInstance()
                .getTexture(R.drawable.fade);
        
        // Resets the count-up state so each load starts by showing 0.
        fadeAmount = 0;
        targetScore = 0;
        displayedScore = 0;
        scoreSent = false;
        frameCounter = 0;
        
        String rankingId = "";
        
        // Stages 5, 6 and 7 select their ranking table; any other stage keeps the initial id.
        switch (rankStore.getStage()) {
        case 5:
        	rankingId = "time60";
        	break;
        case 6:
        	rankingId = "time90";
        	break;
        case 7:
        	rankingId = "time120";
        	break;
        }
        
        // Points are 30 per orange, 45 per yellow and 55 per green, so 2 oranges, 1 yellow and 1
        // green give 60 + 45 + 55 = 160. update() calls the consume methods on these counts, so
        // the total is read here before counting starts.
        new RankingStore(context, rankingId,
		        FieldManager.getInstance(context).getOrangeHits() * 30
		        + FieldManager.getInstance(context).getYellowHits() * 45
		        + FieldManager.getInstance(context).getGreenHits() * 55).saveRanking();
        
        // Same formula as the ranking above. The steps in update() and the 30/45/55 labels in
        // draw() must match it.
        score = FieldManager.getInstance(context).getOrangeHits() * 30
		        + FieldManager.getInstance(context).getYellowHits() * 45
		        + FieldManager.getInstance(context).getGreenHits() * 55;
    }

    /**
     * Updates the result screen state, incrementing the score and handling
     * the disabled first button. Also manages button blinking animation.
     */
    @Override
    public void update() {
        // Grow the fade bar
        
        if (fadeAmount < 3) {
        	// Grows 0.05 per update and reaches full width 3 after about 60 updates.
        	fadeAmount += 0.05f;
		}
    	
    	frameCounter++;
 		
 		// Counting starts after 65 updates. From then on every 5th update (65, 70, ...) moves one
 		// hit into targetScore: oranges first, then yellow, then green. With 2 oranges and 1 green,
 		// targetScore reads 30, 60, 115.
 		if (frameCounter >= 65) {
            // Update score based on collected vegetables
 			
 			if (frameCounter % 5 == 0) {
				if (FieldManager.getInstance(context).getOrangeHits() > 0) {
					targetScore += 30;
					FieldManager.getInstance(context).consumeOrange();
				} else if (FieldManager.getInstance(context).getYellowHits() > 0) {
					targetScore += 45;
					FieldManager.getInstance(context).consumeYellow();
				} else if (FieldManager.getInstance(context).getGreenHits() > 0) {
					targetScore += 55;
					FieldManager.getInstance(context).consumeGreen();
				}
 			}

 			// The shown score chases targetScore, adding 10 per update while more than 100 behind and 1
 			// otherwise. The count sound plays while it moves and stops once it catches up.
 			if (targetScore > displayedScore) {
 				if (targetScore - displayedScore > 100) {
 					displayedScore += 10;
 				} else {
 					displayedScore++;
 				}
            
                SoundManager.getInstance(context).play(3, 1);
 			} else {
                SoundManager.getInstance(context).stop(3);
 			}
 		}

 		// The scoreSubmitted flag is consumed once and turned into scoreSent, which stays set until the
 		// next load.
 		if (rankStore.isScoreSubmitted()) {
 			scoreSent = true;
 			rankStore.setScoreSubmitted(false);
 		}
 		
        // Update button blinking
        
        blinkTimer++;
        // Every 21 updates all tints return to white, ending a press's grey.
        if (blinkTimer > 20) {
            blinkTimer = 0;
            
            firstButtonTint.setValues(1, 1, 1, 1);
            secondButtonTint.setValues(1, 1, 1, 1);
            thirdButtonTint.setValues(1, 1, 1, 1);
        }
    }
    
    /**
     * Draws the result screen with score information and navigation buttons.
     * Displays the current score and the points per vegetable kind.
     * UI elements are positioned in normalized device coordinates.
     */
    @Override
    public void draw(final GL10 gl) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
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
                                  resultTexture,
                                  0f, 0f,
                                  0.78125f, 0.46875f,
                                  1f, 1f, 1f, 1f);
        // Overlay drawn at 60% opacity over the background.
        GlHelper.drawTexturedQuadOptional(gl,
                                          0f, 0f,
                                          3.7f, 2.325f,
                                          minimapTexture,
                                          0f, 0f,
                                          1f, 1f,
                                          1f, 1f, 1f, 0.6f,
                                          true);
        
        GlHelper.drawTexturedQuadOptional(gl,
                0.0f, -0.3f,
                fadeAmount, 0.01f,
                fadeTexture,
                0.0f, 0.0f,
                1.0f, 1.0f,
                1f, 1f, 1f, 1f,
                true);
        
        GlHelper.drawTexturedQuad(gl,
                                  -1.8f, 1.45f,
                                  0.9f, 0.55f,
                                  resultTexture,
                                  0f, 0.5f,
                                  0.3125f, 0.125f,
                                  1f, 1f, 1f, 1f);
        
        // Draw score
        
        GlHelper.drawDigits(gl,
                            0.05f, 0.3f,
                            0.6f, 0.6f,
                            numberTexture,
                            displayedScore, 4,
                            1f, 1f, 1f, 1f, true);
        
        // Draw the buttons
        
        // First button (greyed out when scoreSent is set)
        if (!scoreSent) {
        	GlHelper.drawTexturedQuad(gl,
                    -1.8f, -0.7f,
                    1f, 0.6f,
                    resultTexture,
                    0.3125f, 0.5f,
                    0.3125f, 0.125f,
                    firstButtonTint.r,
                    firstButtonTint.g,
                    firstButtonTint.b,
                    firstButtonTint.a);
        } else {
            GlHelper.drawTexturedQuad(gl,
            		-1.8f, -0.7f,
                    1f, 0.6f,
                    resultTexture,
                    0.3125f, 0.5f,
                    0.3125f, 0.125f,
                    0.5f, 0.5f, 0.5f, 1f);
        }
        
        // Second button
        GlHelper.drawTexturedQuad(gl,
        		-0.5f, -0.7f,
                1f, 0.6f,
                resultTexture,
                0.3125f, 0.625f,
                0.3125f, 0.125f,
                secondButtonTint.r,
                secondButtonTint.g,
                secondButtonTint.b,
                secondButtonTint.a);

        // Third button
        GlHelper.drawTexturedQuad(gl,
        		0.8f, -0.7f,
                1.0f, 0.6f,
                resultTexture,
                0.625f, 0.5f,
                0.3125f, 0.125f,
                thirdButtonTint.r,
                thirdButtonTint.g,
                thirdButtonTint.b,
                thirdButtonTint.a);

        FieldManager.getInstance(context).drawLevelHud(gl);
        
        // Labels the per-vegetable points; these must match the 30, 45 and 55 used when scoring.
        GlHelper.drawDigits(gl,
        		-0.75f, 0.625f,
                0.275f, 0.275f,
                numberTexture,
                30, 2,
                1f, 1f, 1f, 1f, true);
        
        GlHelper.drawDigits(gl,
        		-0.75f, 0.325f,
                0.275f, 0.275f,
                numberTexture,
                45, 2,
                1f, 1f, 1f, 1f, true);
        
        GlHelper.drawDigits(gl,
        		-0.75f, 0.025f,
                0.275f, 0.275f,
                numberTexture,
                55, 2,
                1f, 1f, 1f, 1f, true);
        
        // One icon per points row, each 0.1 below its label: 0.525, 0.225, -0.075.
        for (int i = 0; i < 3; i++) {
            GlHelper.drawTexturedQuad(gl,
            		-0.425f, 0.525f - i * 0.3f,
                    0.2f, 0.2f,
                    numberTexture,
                    0.75f, 0.5f,
                    0.25f, 0.25f,
                    1f, 1f, 1f, 1f);
        }
        
    	GlHelper.drawTexturedQuad(gl,
    			1.35f, 0.03f,
                0.3f, 0.3f,
                numberTexture,
                0.75f, 0.5f,
                0.25f, 0.25f,
                1f, 1f, 1f, 1f);
    	
    	// Disable alpha mode
    	gl.glDisable(GL10.GL_BLEND);
    }

    /**
     * Handles touch events on the result screen buttons.
     * The first button is disabled when scoreSent is set.
     * The second and third buttons finish the scene; the third picks
     * its nextScene from the current stage.
     * 
     * @param event the motion event to process
     */
    @Override
    public void onTouch(final MotionEvent event) {
    	if (!finished) {
    		float x = event.getX() / screenWidth * 4.0f - 2.0f;
    		float y = event.getY() / screenHeight * -3.0f + 1.5f;
    		Point2f point = new Point2f(x, y);
    		Point2f size = new Point2f(0.2f, 0.2f);
            
            // First button pos:  ( -1.8, -0.7 )
            // Second button pos: ( -0.5, -0.7 )
            // Third button pos:  (  0.8, -0.7 )
            
            Point2f pos1 = new Point2f(-1.8f, -0.7f);
            // Hit boxes use the same positions and size as the drawn buttons, so both must move
            // together.
            Point2f pos2 = new Point2f(-0.5f, -0.7f);
            Point2f pos3 = new Point2f( 0.8f, -0.7f);
            Point2f buttonSize = new Point2f(1f, 0.6f);
            
            // While scoreSent is set, the first button is drawn grey and ignores touches. It locks
            // input with nextScene 5 but does not finish the scene; isInputLocked reports the lock.
            if (!scoreSent && hitTest(point, size, pos1, buttonSize)) {
            	// First button
				SoundManager.getInstance(context).play(1, 0);
				nextScene = 5;
				inputLocked = true;
                
                firstButtonTint.setValues(0.5f, 0.5f, 0.5f, 1.0f);
                
            } else if (hitTest(point, size, pos2, buttonSize)) {
            	// Second button
				SoundManager.getInstance(context).play(1, 0);
            	nextScene = 3;
            	finished = true;
                    
                secondButtonTint.setValues(0.5f, 0.5f, 0.5f, 1.0f);
                
            } else if (hitTest(point, size, pos3, buttonSize)) {
				// Third button

				SoundManager.getInstance(context).play(1, 0);
				
				// Stages up to 4 leave with nextScene 1. Higher ones, such as 5 to 7 from the title
				// screen, leave with 2.
				if (rankStore.getStage() <= 4) {
					nextScene = 1;
				} else {
					nextScene = 2;
				}
				finished = true;
                
                thirdButtonTint.setValues(0.5f, 0.5f, 0.5f, 1.0f);
			}
    	}
    }

    /**
     * Handles keyboard input for the result screen.
     * The back button finishes the scene.
     * 
     * @param event the key event to process
     * @return always false
     */
    @Override
    public boolean onKey(final KeyEvent event) {
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
    		switch (event.getKeyCode()) {
    		case KeyEvent.KEYCODE_BACK:
            	// Back finishes with nextScene 0.
            	finished = true;
            	nextScene = 0;
                
                break;
    		}
    	}
    	
    	return false;
    }

    /**
     * Returns whether the result screen is finished.
     * 
     * @return true if the result screen is finished, false otherwise
     */
    @Override
    public boolean isFinished() {
    	return finished;
    }

    /**
     * Returns whether the first button has been pressed.
     * 
     * @return true if the first button has been pressed, false otherwise
     */
    @Override
    public boolean isInputLocked() {
    	// True once the first button was tapped.
    	return inputLocked;
    }
}
