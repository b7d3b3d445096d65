/*
 * Measures and draws the stage clock in milliseconds. reset picks a countdown limit from the
 * stored stage, start records the wall-clock start time, update recomputes time on each call while
 * running, and draw renders it as whole seconds plus hundredths. Stages 5 and above count down
 * from the limit and change tint as time runs low, while lower stages count up from zero. update
 * changes nothing until start has been called.
 */
package jp.co.selnovex.satbox.vegetable_stealer.audio;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import jp.co.selnovex.satbox.vegetable_stealer.R;
import jp.co.selnovex.satbox.vegetable_stealer.RankStore;
import jp.co.selnovex.satbox.vegetable_stealer.util.GlHelper;
import jp.co.selnovex.satbox.vegetable_stealer.util.Quad;

public final class GameTimer
{
  private Context context;
  private long startTime;
  private long time;
  private long limit;
  private boolean running;
  private Quad colorTint;
  private RankStore settings;
  private int numberTexture;
  private int titleTexture;

  public GameTimer(Context context)
  {
    this.context = context;
    startTime = 0L;
    time = 0L;
    limit = 0L;
    colorTint = new Quad((byte) 0);
    running = false;
    settings = RankStore.getInstance(this.context);
  }

  public final void reset()
  {
    startTime = 0L;
    time = 0L;

    /** This is setting the time limits for each stage **/
    if (settings.getStage() == 5)
    {
      // Stage 5 gets 60000 ms (60 s). Stages outside 5 to 7 keep the previous limit and count up
      // from zero.
      limit = 60000L;
      time = limit;
    }

    else if (settings.getStage() == 6)
    {
      limit = 90000L;
      time = limit;
    }

    else if (settings.getStage() == 7)
    {
      limit = 120000L;
      time = limit;
    }

    titleTexture = TextureCache.getInstance().getTexture(R.drawable.title);
    numberTexture = TextureCache.getInstance().getTexture(R.drawable.number_texture);
    running = false;
  }

  public final void draw(GL10 gl)
  {
    if (settings.getStage() >= 5) // timed stages: tint by the time left
    {
      // With a limit of 60000 the tint stays white above 30000 ms, turns yellow from 30000 down to
      // 10001 ms, and turns red at 10000 ms or less. Below stage 5 the tint is left as it was.
      if (time > limit / 2L) // over half time left
      {
        colorTint.setValues(1.0F, 1.0F, 1.0F, 1.0F);
      }
      else // less than half time left
      {
        if (time > 10000L) // more than 10 seconds remaining
        {
          colorTint.setValues(1.0F, 0.95F, 0.15F, 1.0F);
        }
        else // 10 seconds or less remaining
        {
          colorTint.setValues(1.0F, 0.1F, 0.1F, 1.0F);
        }
      }
    }

    // draw the whole seconds
    GlHelper.drawDigits(gl, -1.9F, 1.2F, 0.35F, 0.35F, numberTexture, (int)time / 1000, 3, colorTint.r, colorTint.g, colorTint.b, colorTint.a, true);
    // draw the separator symbol
    GlHelper.drawTexturedQuad(gl, -1.325F, 1.03F, 0.175F, 0.175F, numberTexture, 0.5F, 0.5F, 0.25F, 0.25F, colorTint.r, colorTint.g, colorTint.b, colorTint.a);
    // draw the hundredths of a second
    GlHelper.drawDigits(gl, -1.2F, 1.08F, 0.2F, 0.2F, numberTexture, (int)(time / 10L) % 100, 2, colorTint.r, colorTint.g, colorTint.b, colorTint.a, false);
    // draw the heading label
    GlHelper.drawTexturedQuad(gl, -1.95F, 1.475F, 0.675F, 0.35F, titleTexture, 0.375F, 0.8125F, 0.1875F, 0.0625F, 1.0F, 1.0F, 1.0F, 1.0F);
  }

  public final void start()
  {
    // Calling start again after stop measures from this new moment, so time does not resume from
    // where it was stopped.
    startTime = System.currentTimeMillis();
    running = true;
  }

  public final void stop()
  {
    running = false;
  }

  public final void update()
  {
    if (running)
    {
      // timed stages count down, the others count up
      if (settings.getStage() >= 5)
        time = limit - (System.currentTimeMillis() - startTime);
      else
        time = (System.currentTimeMillis() - startTime);

      // Clamped to 0..999000 so the seconds fit the three digits drawn. For example, a limit of
      // 60000 with 15000 ms elapsed gives 45000.
      if (time < 0L)
        time = 0L;

      if (time > 999000L)
        time = 999000L;
    }
  }

  public final long getTime()
  {
    return time;
  }
}
