/*
 * Maps int keys to GL texture names in one static Hashtable shared by every caller. putTexture
 * records a name, getTexture returns it, and releaseTextures deletes every stored texture from GL
 * and clears the map.
 */
package jp.co.selnovex.satbox.vegetable_stealer.audio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class TextureCache
{
  private static TextureCache instance;
  private static Map textures = new Hashtable();

  private TextureCache()
  {
  }

  public static int getTexture(int key)
  {
    // A key that was never put makes get return null, and unboxing that null throws
    // NullPointerException.
    return ((Integer)textures.get(key)).intValue();
  }

  public static TextureCache getInstance()
  {
    if (instance == null)
      instance = new TextureCache();

    return instance;
  }

  public static final void putTexture(int key, int tex)
  {
    textures.put(key, tex);
  }

  public static final void releaseTextures(GL10 gl)
  {
    ArrayList keys = new ArrayList(textures.keySet());
    Iterator i = keys.iterator();

    while (i.hasNext())
    {
      int key = ((Integer)i.next()).intValue();

      if (textures.containsKey(key))
      {
        int[] texture = new int[1];
        texture[0] = ((Integer)textures.get(key)).intValue();
        gl.glDeleteTextures(1, texture, 0);
        textures.remove(key);
      }
    }
  }
}
