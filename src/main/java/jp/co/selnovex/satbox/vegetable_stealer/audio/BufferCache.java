/*
 * Keeps GL-backed TexturedMesh objects in one static Hashtable keyed by int, so every caller
 * shares the same entries whether or not it goes through getInstance. Meshes are stored with
 * putBuffer and fetched with getBuffer, and releaseBuffers deletes each mesh's GL buffer and
 * empties the map.
 */
package jp.co.selnovex.satbox.vegetable_stealer.audio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import jp.co.selnovex.satbox.vegetable_stealer.util.TexturedMesh;

public final class BufferCache
{
  private static Map buffers = new Hashtable();
  private static BufferCache instance;

  private BufferCache()
  {
  }

  public static BufferCache getInstance()
  {
    if (instance == null)
      instance = new BufferCache();
    return instance;
  }

  public static TexturedMesh getBuffer(int key)
  {
    return (TexturedMesh)buffers.get(key);
  }

  public static final void putBuffer(int key, TexturedMesh mesh)
  {
    buffers.put(key, mesh);
  }

  public static final void releaseBuffers(GL10 gl) // deletes all cached GL buffers
  {
    // Iterates over a copy of the key set because the loop removes entries from the map itself.
    ArrayList keys = new ArrayList(buffers.keySet());
    Iterator i = keys.iterator();

    while (i.hasNext())
    {
      int key = ((Integer)i.next()).intValue();

      if (buffers.containsKey(key))
      {
        TexturedMesh mesh = (TexturedMesh)buffers.get(key);
        ((GL11)gl).glDeleteBuffers(1, mesh.bufferIds, 0);
        buffers.remove(key);
      }
    }
  }
}
