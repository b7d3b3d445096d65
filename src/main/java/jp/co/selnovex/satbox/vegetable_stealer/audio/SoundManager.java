package jp.co.selnovex.satbox.vegetable_stealer.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;

import jp.co.selnovex.satbox.vegetable_stealer.R;
import jp.co.selnovex.satbox.vegetable_stealer.RankStore;

/**
 * Singleton over one SoundPool of five streams. playingIds keeps, per sound number, the stream id
 * returned by the latest play() of that sound.
 */
public final class SoundManager
{
  private static SoundManager instance;
  private Context context;
  private SoundPool pool;
  private int[] playingIds;
  private ArrayList soundIds;
  private RankStore settings;

  private SoundManager(Context context)
  {
    this.context = context;
    // Up to 5 simultaneous streams, quality 0.
    pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    soundIds = new ArrayList();
    playingIds = new int[5];

    // -1 marks a sound number that has not been played yet.
    for (int i = 0; i < 5; i++)
      playingIds[i] = -1;

    settings = RankStore.getInstance(this.context);
  }

  public static SoundManager getInstance(Context context)
  {
    // Only the first caller's context is kept; contexts passed later are ignored.
    if (instance == null)
      instance = new SoundManager(context);

    return instance;
  }

  public final void loadSounds()
  {
    // Cleared first so a repeated load leaves exactly five entries, in sound-number order 0..4.
    soundIds.clear();
    // the list index is the sound number used by play(), stop() and setVolume()
    soundIds.add(Integer.valueOf(pool.load(context, R.raw.vegetable_get, 1)));
    soundIds.add(Integer.valueOf(pool.load(context, R.raw.button, 1)));
    soundIds.add(Integer.valueOf(pool.load(context, R.raw.truck, 1)));
    soundIds.add(Integer.valueOf(pool.load(context, R.raw.result_score, 1)));
    soundIds.add(Integer.valueOf(pool.load(context, R.raw.finish, 1)));
  }

  public final void setVolume(float left, float right) // sets the volume of the truck sound
  {
    // Index 2 is the truck sound, so this only affects the stream started by the last play(2,
    // ...).
    pool.setVolume(playingIds[2], left, right);
  }

  public final void stop(int sound)
  {
    pool.stop(playingIds[sound]); // stop the given sound
  }

  /**
   * sound must be 0..4. SoundPool loop counts: 0 plays once, -1 loops until stopped.
   */
  public final void play(int sound, int loop) // plays the given sound with the given SoundPool loop count
  {
    if (settings.isSoundEnabled()) // check to see whether the user wants sound
    {
      float volume = 0.89F;
      // Priority 1, rate 1.0. Only the newest stream id per sound is stored, so an earlier
      // overlapping stream of the same sound can no longer be stopped.
      playingIds[sound] = pool.play(((Integer)soundIds.get(sound)).intValue(), volume, volume, 1, loop, 1.0F);
    }
  }

  public final void stopAll() // silences all sounds that are currently playing
  {
    for (int i = 0; i < 5; i++)
      if (i != -1)
        pool.stop(playingIds[i]);
  }
}
