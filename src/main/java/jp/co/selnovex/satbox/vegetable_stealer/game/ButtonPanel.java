package jp.co.selnovex.satbox.vegetable_stealer.game;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import jp.co.selnovex.satbox.vegetable_stealer.R;
import jp.co.selnovex.satbox.vegetable_stealer.audio.TextureCache;
import jp.co.selnovex.satbox.vegetable_stealer.util.GlHelper;
import jp.co.selnovex.satbox.vegetable_stealer.util.Point2f;

/**
 * Draws the turning control and the right button, and maps touch rectangles to button indices.
 */
public final class ButtonPanel
{
  private Context context;
  private Car input;
  private int texture;
  private float angle;
  private float shrink = 0.0F;

  public ButtonPanel(Context context)
  {
    this.context = context;
    // Turning state comes from the shared Car instance, read on every update().
    input = Car.getInstance(this.context);
    angle = 0.0F;
  }

  /*
   * Returns the index of the button region that the given rect overlaps, or -1.
   * Regions are tested in order; the first hit wins.
   */
  public static int hitIndex(Point2f point, Point2f size)
  {
    // left control, left half
    Point2f button1Pos = new Point2f(-1.95F, -0.8F);
    Point2f button1Size = new Point2f(0.55F, 0.7F);
    // left control, right half
    Point2f button2Pos = new Point2f(-1.4F, -0.8F);
    Point2f button2Size = new Point2f(0.7F, 0.7F);
    // right button
    Point2f button3Pos = new Point2f(0.95F, -0.55F);
    Point2f button3Size = new Point2f(1.1F, 1.0F);

    // Regions 0 and 1 meet at x = -1.4, so a rect touching both counts as 0 because the first
    // match wins.
    return overlaps(point, size, button1Pos, button1Size)? 0 : (overlaps(point, size, button2Pos, button2Size))? 1 : (overlaps(point, size, button3Pos, button3Size))? 2 : -1;
  }

  private static boolean overlaps(Point2f point, Point2f size, Point2f pos, Point2f buttonSize) // are two rects overlapping?
  {
    // Rects span x..x+width and y-height..y. Edges are inclusive, so touching rects count as
    // overlapping.
    return (point.x + size.x >= pos.x)
    && (point.x <= pos.x + buttonSize.x)
    && (point.y - size.y <= pos.y)
    && (point.y >= pos.y - buttonSize.y);
  }

  public final void load()
  {
    // The title texture must already be in TextureCache.
    texture = TextureCache.getInstance().getTexture(R.drawable.title);
  }

  /*
   * Draw the ui buttons.
   */
  public final void draw(GL10 gl)
  {
    // left control
    gl.glPushMatrix();
    gl.glTranslatef(-1.35F, -1.4F, 0.0F); // set button location on screen
    gl.glRotatef(angle, 0.0F, 0.0F, 1.0F); // rotate by the current turn angle
    GlHelper.drawTexturedQuadOptional(gl, 0.0F, 0.0F, 1.1F, 1.2F - shrink, texture, 0.75F, 0.75F, 0.25F, 0.24609375F, 1.0F, 1.0F, 1.0F, 1.0F, true); // height shrinks as the angle grows
    gl.glPopMatrix();

    // right button
    gl.glPushMatrix();
    GlHelper.drawTexturedQuad(gl, 1.35F, -0.55F, 0.55F, 1.0F, texture, 0.625F, 0.8125F, 0.125F, 0.1875F, 1.0F, 1.0F, 1.0F, 1.0F);
    gl.glPopMatrix();
  }

  /*
   * Update value for turning arrow
   */
  public final void update()
  {
    // At 3 degrees per frame, a full 90-degree turn takes 30 frames. Returning from 90 at 2.5
    // degrees per frame takes 36 frames.
    if (input.turningLeft) // left turn
    {
      angle += 3.0F;

      if (angle > 90.0F)
        angle = 90.0F;
    }
    else if (input.turningRight) // right turn
    {
      angle -= 3.0F;

      if (angle < -90.0F)
        angle = -90.0F;
    }
    else if (angle > 0.0F) // not turning: return to 0
    {
      angle -= 2.5F;

      if (angle < 0.0F)
        angle = 0.0F;
    }
    else if (angle < 0.0F) // not turning: return to 0
    {
      angle += 2.5F;

      if (angle > 0.0F)
        angle = 0.0F;
    }

    shrink = Math.abs(angle) * 0.0019F; // 90.0 * 0.0019 = 0.171, i.e. the maximum value shrink can have
  }
}
