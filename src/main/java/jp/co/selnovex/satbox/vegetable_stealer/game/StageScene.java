/*
 * Plays the stage intro by advancing a phase counter in fixed per-update steps, while draw renders
 * that phase's quads from one stage texture. Phase 0 animates the camera rotation and offset that
 * getRotation and getOffset expose and slides two labels in. When the camera move ends, active
 * turns false and phase 1 enlarges and fades a quad. start moves to phase 2, a timed countdown
 * read through getDuration. reset sets the texture and the slide-in start positions, which the
 * constructor does not.
 */
package jp.co.selnovex.satbox.vegetable_stealer.game;

import android.content.Context;

import jp.co.selnovex.satbox.vegetable_stealer.GameGlobals;
import jp.co.selnovex.satbox.vegetable_stealer.R;
import jp.co.selnovex.satbox.vegetable_stealer.RankStore;
import jp.co.selnovex.satbox.vegetable_stealer.audio.TextureCache;
import jp.co.selnovex.satbox.vegetable_stealer.util.GlHelper;
import jp.co.selnovex.satbox.vegetable_stealer.util.Point2f;
import jp.co.selnovex.satbox.vegetable_stealer.util.Vector3;

public final class StageScene
{
/*
  Intro sequence shown at the start of each stage:
  phase 0 moves the camera and slides the labels in,
  phase 1 fades out an enlarging quad,
  phase 2 runs after start() and grows and fades out the last quad.
*/
  private Context context;
  private Vector3 rotation;
  private Vector3 offset;
  private int texture;
  private int phase;
  private boolean active; // false once the camera move of phase 0 has finished
  private boolean started; // true once start() has been called
  private float alpha;
  private long phaseStart;
  private long duration;
  private RankStore settings;
  private Point2f zoom;
  private float scale;
  private float scrollX;
  private float secondScrollX;

  public StageScene(Context context)
  {
    this.context = context;
    phase = 0;
    rotation = new Vector3(92.0F, 96.0F, 0.0F);
    offset = new Vector3(0.0F, -1.072F, -10.0F);
    active = true;
    started = false;
    phaseStart = 0L;
    duration = 0L;
    settings = RankStore.getInstance(this.context);
    scrollX = 0.0F;
    secondScrollX = 0.0F;
    scale = 1.0F;
    zoom = new Point2f(0.014F, 0.0085F);
  }

  public final void reset()
  {
    phase = 0;
    rotation.set(90.0F, 96.0F, 0.0F);
    offset.set(0.0F, -1.072F, -10.0F);
    active = true;
    started = false;
    phaseStart = 0L;
    duration = 3000L;
    texture = TextureCache.getInstance().getTexture(R.drawable.stage);
    scrollX = -4.7F;
    secondScrollX = 7.0F;
    alpha = 1.0F;
    scale = 0.0F;
    zoom.x = 0.014F;
    zoom.y = 0.0085F;
  }

  public final void update()
  {
    switch (phase)
    {
    case 0:
      // Starting from x = 90 as set by reset, steps of 0.25 reach 7.75 after 329 updates, so the
      // 330th update switches to phase 1. Over that span offset y rises by about 0.64 and z by
      // about 8.2.
      if (rotation.getX() >= 8.0F) // camera move
      {
        rotation.setX(rotation.getX() - 0.25F);
        rotation.setY(rotation.getY() + 0.25F);
        offset.setY(offset.getY() + 0.00195F);
        offset.setZ(offset.getZ() + 0.025F);
      }
      else
      {
        phase = 1;
        active = false;
        alpha = 1.0F;
      }

      // The first label moves right from -4.7 in steps that shrink from 0.025 to 0.015 to 0.01 as
      // it nears -0.5, where it stops.
      if (scrollX < -0.5F)
        if (scrollX < -2.0F)
          scrollX += 0.025F;
        else if (scrollX < -1.0F)
          scrollX += 0.015F;
        else
          scrollX += 0.01F;

      if (secondScrollX > -0.4F) // slide the second label in, slowing down
      {
        if (secondScrollX > 2.0F)
        {
          secondScrollX -= 0.045F;
        }
        else if (secondScrollX > 0.8F)
        {
          secondScrollX -= 0.035F;
        }
        else
        {
          secondScrollX -= 0.015F;
        }
      }
      else // label in place: fade out
      {
        // This fade can begin before the camera move ends. Switching to phase 1 sets alpha back to
        // 1.
        if (alpha > 0.0F)
          alpha -= 0.01F;
      }
      break;
    case 1:
      // At 0.02 per update the quad fades out in about 50 updates while its size grows by about
      // 0.075.
      if (alpha > 0.0F) // enlarge and fade away
      {
        alpha -= 0.02F;
        scale += 0.0015F;
      }
      else
      {
        // Phase 3 matches no case here or in draw, so nothing changes or is drawn until start sets
        // phase 2.
        phase = 3;
        alpha = 1.0F;
      }
      break;
    case 2:
      long now = System.currentTimeMillis();
      // Remaining time counts down from 3700 ms after start. After 2700 ms it drops below 1000,
      // and the quad then grows and fades on each update. At the end it is clamped to 0.
      duration = (3700L - (now - phaseStart));
      if (duration < 1000L) // last second: grow and fade out
      {
        if (alpha > 0.0F)
        {
          alpha -= 0.02F;
          zoom.x += 0.014F;
          zoom.y += 0.0085F;
        }
      }
      if (duration < 0L)
        duration = 0L;
    }
  }

  public final void draw()
  {
    switch (phase)
    {
    case 0:
      // The label's texture row is stage * 64 / 512, so stage 2 reads from v = 0.25, and each
      // stage sits one eighth of the texture further down.
      GlHelper.drawTexturedQuad(GameGlobals.gl, scrollX, 0.7F, 1.0F, 0.4F, texture, 0.0F, settings.getStage() * 64.0F / 512.0F, 0.375F, 0.125F, 1.0F, 1.0F, 1.0F, alpha);
      GlHelper.drawTexturedQuad(GameGlobals.gl, secondScrollX, -0.4F, 0.85F, 0.5F, texture, 0.625F, 0.0F, 0.375F, 0.25F, 1.0F, 1.0F, 1.0F, alpha);
      break;
    case 1:
      if (alpha > 0.0F)
        GlHelper.drawTexturedQuadOptional(GameGlobals.gl, 0.0F, 0.0F, 0.85F + scale, 0.85F + scale, texture, 0.375F, 0.0F, 0.25F, 0.25F, 1.0F, 1.0F, 1.0F, alpha, true);
      break;
    case 2:
      GlHelper.drawTexturedQuadOptional(GameGlobals.gl, 0.0F, 0.0F, 1.4F + zoom.x, 0.85F + zoom.y, texture, 0.375F, 0.25F, 0.625F, 0.25F, 1.0F, 1.0F, 1.0F, alpha, true);
    }
  }

  public final Vector3 getRotation()
  {
    return rotation;
  }

  public final Vector3 getOffset()
  {
    return offset;
  }

  public final boolean isActive()
  {
    return active;
  }

  public final void start()
  {
    phaseStart = System.currentTimeMillis();
    phase = 2;
    started = true;
  }

  public final boolean isStarted()
  {
    return started;
  }

  public final long getDuration()
  {
    return duration;
  }
}
