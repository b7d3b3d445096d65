/*
 * Loads bitmap resources into OpenGL ES 1.x textures and draws tinted, textured quads through
 * fixed-function client arrays: corner-anchored or centred sprites, digit strings, and a flat
 * shadow square. Each draw method fills a float array from a per-length cache, copies it into a
 * cached direct FloatBuffer of the same length, points GL at the buffers and draws a four-vertex
 * triangle strip. The caches are static and shared, so each draw overwrites the data the previous
 * one used, and concurrent callers would corrupt each other. After a draw, vertex and color arrays
 * stay enabled; only texture-coordinate arrays and texturing are switched off.
 */
package jp.co.selnovex.satbox.vegetable_stealer.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Hashtable;

import javax.microedition.khronos.opengles.GL10;

import jp.co.selnovex.satbox.vegetable_stealer.audio.TextureCache;

public final class GlHelper {
	/**
	 * Keyed by array length (an autoboxed Integer), so one reusable float[] exists per length.
	 */
	static private Hashtable vertexArrayCache = new Hashtable();	
	static private Hashtable colorArrayCache = new Hashtable();	
	static private Hashtable texCoordArrayCache = new Hashtable();	
	
	/**
	 * Direct buffers keyed by length and refilled in place, so native memory is allocated only on
	 * the first request of each size.
	 */
	static private Hashtable vertexBufferCache = new Hashtable();
	static private Hashtable colorBufferCache = new Hashtable();	
	static private Hashtable texCoordBufferCache = new Hashtable();	
	
	private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	
	
	static {
		// The texture keeps the pixel size stored in the resource rather than a density-scaled
		// size, and ARGB_8888 preserves alpha.
		decodeOptions.inScaled = false;			//(拡大縮小禁止)
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
	}
	
	
	/**
	 * Decodes the resource, uploads it to a freshly generated texture name with linear filtering,
	 * and records the resource-to-name mapping in TextureCache. It returns 0 if decoding fails,
	 * and glGenTextures never hands out 0 as a name. A current GL context is required, and every
	 * call creates a new texture name.
	 */
	public static final int loadTexture(
			GL10 $gl, 
			Resources $res, 
			int $resId) 
	{
		int[] textures = new int[1];
		
		Bitmap bmp = BitmapFactory.decodeResource(
				$res, 
				$resId, 
				decodeOptions
				);
		if (bmp == null) {
			return 0;
		}
			
		$gl.glGenTextures(1, textures, 0);
		$gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		$gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
		$gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
        // Unbinding keeps later texture calls from altering this texture.
        $gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		// GL now holds its own copy of the pixels, so the bitmap's memory can be released.
		bmp.recycle();
		
		TextureCache.putTexture($resId, textures[0]);
		
		return textures[0];
	}
	
	
	/**
	 * ($px,$py) is the top-left corner, and the quad extends right and downward (y decreasing).
	 * The strip order is bottom-left, bottom-right, top-left, top-right. The bottom edge samples
	 * $v+$uHeight, so u=0.25, v=0, size 0.25 shows the second cell in the top row of a 4x4 sheet.
	 */
	public static final void drawTexturedQuad(
			GL10 $gl,
			float $px, float $py,
			float $width, float $height,
			int $textureId,
			float $u, float $v,
			float $uWidth, float $uHeight,
			float $colorR, float $colorG, float $colorB, float $colorA) 
	{
		float vertices[] = getVertexArray(8);
		vertices[ 0] = $px;              vertices[ 1] = $py - $height;
		vertices[ 2] = $px + $width;     vertices[ 3] = $py - $height;
		vertices[ 4] = $px;              vertices[ 5] = $py;
		vertices[ 6] = $px + $width;     vertices[ 7] = $py;
		
		float colors[] = getColorArray(16);
		// The same RGBA is written once for each of the four vertices, so the whole quad is
		// uniformly tinted.
		for(int i = 0;i < 16;){
			colors[i++] = $colorR;
			colors[i++] = $colorG;
			colors[i++] = $colorB;
			colors[i++] = $colorA;
		}
		
		float texCoords[] = getTexCoordArray(8);
		texCoords[ 0] = $u;                      texCoords[ 1] = $v + $uHeight;
		texCoords[ 2] = $u + $uWidth;            texCoords[ 3] = $v + $uHeight;
		texCoords[ 4] = $u;                      texCoords[ 5] = $v;
		texCoords[ 6] = $u + $uWidth;            texCoords[ 7] = $v;
		
		FloatBuffer verBuf = getVertexBuffer(vertices);
		FloatBuffer colBuf = getColorBuffer(colors);
		FloatBuffer texBuf = getTexCoordBuffer(texCoords);
		
		$gl.glEnable(GL10.GL_TEXTURE_2D);
		$gl.glBindTexture(GL10.GL_TEXTURE_2D, $textureId);
		// The pointers refer to the cached buffers, so they must not be refilled before
		// glDrawArrays reads them.
		$gl.glVertexPointer(2, GL10.GL_FLOAT, 0, verBuf);
		$gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		$gl.glColorPointer(4, GL10.GL_FLOAT,0, colBuf);
		$gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		$gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuf);
		$gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		$gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		$gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		$gl.glDisable(GL10.GL_TEXTURE_2D);
	}
	
	
	/**
	 * Same as drawTexturedQuad, but ($px,$py) is the centre: px=0 with width=2 spans x from -1 to
	 * 1. Passing false for $bindTexture reuses whatever texture is already bound, which saves
	 * rebinding across a batch from one sheet.
	 */
	public static final void drawTexturedQuadOptional(
			GL10 $gl, 
			float $px, float $py,
			float $width, float $height,
			int $textureId,
			float $u, float $v,
			float $uWidth, float $uHeight,
			float $colorR, float $colorG, float $colorB, float $colorA, 
			boolean $bindTexture) 
	{
		float vertices[] = getVertexArray(8);
		vertices[ 0] = $px - $width * 0.5f;    vertices[ 1] = $py - $height * 0.5f;
		vertices[ 2] = $px + $width * 0.5f;    vertices[ 3] = $py - $height * 0.5f;
		vertices[ 4] = $px - $width * 0.5f;    vertices[ 5] = $py + $height * 0.5f;
		vertices[ 6] = $px + $width * 0.5f;    vertices[ 7] = $py + $height * 0.5f;
		
		float colors[] = getColorArray(16);
		for(int i = 0;i < 16;){
			colors[i++] = $colorR;
			colors[i++] = $colorG;
			colors[i++] = $colorB;
			colors[i++] = $colorA;
		}
		
		float texCoords[] = getTexCoordArray(8);
		texCoords[ 0] = $u;                      texCoords[ 1] = $v + $uHeight;
		texCoords[ 2] = $u + $uWidth;            texCoords[ 3] = $v + $uHeight;
		texCoords[ 4] = $u;                      texCoords[ 5] = $v;
		texCoords[ 6] = $u + $uWidth;            texCoords[ 7] = $v;
		
		FloatBuffer verBuf = getVertexBuffer(vertices);
		FloatBuffer colBuf = getColorBuffer(colors);
		FloatBuffer texBuf = getTexCoordBuffer(texCoords);
		
		$gl.glEnable(GL10.GL_TEXTURE_2D);
		if($bindTexture){
			$gl.glBindTexture(GL10.GL_TEXTURE_2D, $textureId);
		}
		$gl.glVertexPointer(2, GL10.GL_FLOAT, 0, verBuf);
		$gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		$gl.glColorPointer(4, GL10.GL_FLOAT,0, colBuf);
		$gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		$gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuf);
		$gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		$gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		$gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		$gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * Draws the $numDigits lowest decimal digits of $number, with the ones digit rightmost. Each
	 * step left is 2/3 of $width, so glyphs overlap. For example, px=0, width=0.3 and 3 digits
	 * give left edges 0.3, 0.1 and -0.1.
	 */
	public static final void drawDigits(
			GL10 $gl, 
			float $px, float $py, 
			float $width, float $height, 
			int $textureId, 
			int $number, 
			int $numDigits, 
			float $colorR, float $colorG, float $colorB, float $colorA, 
			boolean $hideLeadingZeros) 
	{
		int lastDrawnDigit = 0;
		// This sets the left edge of the ones digit at px + (numDigits-1)*width/2.
		float x = $px + (float)$numDigits*$width*0.5f;
		x -= $width*0.5f;

		// Only digits up to the highest non-zero one are drawn
		if($hideLeadingZeros){
			// For 50 with 4 digits, the digits are 0, 5, 0, 0, so lastDrawnDigit is 1 and "50" is
			// drawn. If the value is all zeros, the index stays 0 and a single "0" still shows.
			for(int i = 0;i < $numDigits;i++){
				int digit = ($number/(int)(Math.pow(10, i)))%10;
				if(digit != 0){
					lastDrawnDigit = i;
				}
			}
		}else{
			// numDigits is above every index i, so all digits pass the i <= lastDrawnDigit test.
			lastDrawnDigit = $numDigits;
		}

		// Digits are drawn right to left, from a 4x4 glyph sheet
		for(int i = 0;i < $numDigits;i++){
			float digitX = x - (float)i*($width/3.0f*2.0f);
			int digit = ($number/(int)(Math.pow(10, i)))%10;
			if(i <= lastDrawnDigit){
				// Digit d comes from column d%4, row d/4 of 0.25-sized cells; for example, 7 maps
				// to u=0.75, v=0.25.
				drawTexturedQuad($gl, digitX, $py, $width, $height, $textureId, (float)(digit%4)*0.25f, (float)(digit/4)*0.25f, 0.25f, 0.25f, $colorR, $colorG, $colorB, $colorA);
			}
		}
	}
	
	/**
	 * Draws a 0.11-unit square lying flat in the plane y=$py, centred on ($px,$pz), with the whole
	 * texture at 45% alpha. It uses 3-component vertices, so it takes the length-12 cache entry,
	 * separate from the 2D length-8 one.
	 */
	public static final void drawShadow(
			GL10 $gl, 
			float $px, float $py, float $pz, 
			int $textureId) 
	{
		float w = 0.11f * 0.5f;
		float h = w;
		float vertices[] = getVertexArray(12);
		
		vertices[ 0] = $px - w;    vertices[ 1] = $py;    vertices[ 2] = $pz - h;
		vertices[ 3] = $px + w;    vertices[ 4] = $py;    vertices[ 5] = $pz - h;
		vertices[ 6] = $px - w;    vertices[ 7] = $py;    vertices[ 8] = $pz + h;
		vertices[ 9] = $px + w;    vertices[10] = $py;    vertices[11] = $pz + h;
		
		float colors[] = getColorArray(16);
		int j = 0;
		for(int i = 0;i < 4;i++){
			colors[j] = 1.0f;             ++j;
			colors[j] = 1.0f;             ++j;
			colors[j] = 1.0f;             ++j;
			colors[j] = 0.45f;   ++j;
		}
		
		float texCoords[] = getTexCoordArray(8);
		texCoords[ 0] = 0.0f;    texCoords[ 1] = 1.0f;
		texCoords[ 2] = 1.0f;    texCoords[ 3] = 1.0f;
		texCoords[ 4] = 0.0f;    texCoords[ 5] = 0.0f;
		texCoords[ 6] = 1.0f;    texCoords[ 7] = 0.0f;
		
		FloatBuffer verBuf = getVertexBuffer(vertices);
		FloatBuffer colBuf = getColorBuffer(colors);
		FloatBuffer texBuf = getTexCoordBuffer(texCoords);
		
		$gl.glEnable(GL10.GL_TEXTURE_2D);
		$gl.glBindTexture(GL10.GL_TEXTURE_2D, $textureId);
		$gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verBuf);
		$gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		$gl.glColorPointer(4, GL10.GL_FLOAT,0, colBuf);
		$gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		$gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuf);
		$gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		$gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		$gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		$gl.glDisable(GL10.GL_TEXTURE_2D);
	}
	
	
	/**
	 * Every call with the same length returns the same array with its previous contents, so the
	 * caller must overwrite every element it uses.
	 */
	public static float[] getVertexArray(int $length){
		float[] result;
		if(vertexArrayCache.containsKey($length)){
			result = (float[])vertexArrayCache.get($length);
		}else{
			result = new float[$length];
			vertexArrayCache.put($length, result);
		}
		return result;
	}
	
	/**
	 * clear() resets position and limit to capacity, put copies the data, and position(0) makes GL
	 * read from the start. Only the first request of a length allocates.
	 */
	public static final FloatBuffer getColorBuffer(float[] $data){
		FloatBuffer buffer;
		if(colorBufferCache.containsKey($data.length)){
			buffer = (FloatBuffer)colorBufferCache.get($data.length);
			buffer.clear();
			buffer.put($data);
			buffer.position(0);
		}else{
			buffer = createFloatBuffer($data);
			colorBufferCache.put($data.length, buffer);
		}
		return buffer;
	}
	
	
	/**
	 * This shares the reuse rules of getVertexArray, using a separate table.
	 */
	public static float[] getColorArray(int $length){
		float[] result;
		if(colorArrayCache.containsKey($length)){
			result = (float[])colorArrayCache.get($length);
		}else{
			result = new float[$length];
			colorArrayCache.put($length, result);
		}
		return result;
	}
	
	
	/**
	 * This follows the same refill-in-place scheme as getColorBuffer.
	 */
	public static final FloatBuffer getTexCoordBuffer(float[] $data){
		FloatBuffer buffer;
		if(texCoordBufferCache.containsKey($data.length)){
			buffer = (FloatBuffer)texCoordBufferCache.get($data.length);
			buffer.clear();
			buffer.put($data);
			buffer.position(0);
		}else{
			buffer = createFloatBuffer($data);
			texCoordBufferCache.put($data.length, buffer);
		}
		return buffer;
	}
	
	
	public static float[] getTexCoordArray(int $length){
		float[] result;
		if(texCoordArrayCache.containsKey($length)){
			result = (float[])texCoordArrayCache.get($length);
		}else{
			result = new float[$length];
			texCoordArrayCache.put($length, result);
		}
		return result;
	}
	
	
	/**
	 * The buffer holds 4 bytes per float in native byte order, which GL needs to read the floats
	 * correctly from a direct buffer.
	 */
	private static FloatBuffer createFloatBuffer(float[] $data){
		ByteBuffer bb = ByteBuffer.allocateDirect($data.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = bb.asFloatBuffer();
		buffer.put($data);
		buffer.position(0);
		
		return buffer;
	}
	
	
	/**
	 * This follows the same refill-in-place scheme as getColorBuffer.
	 */
	public static final FloatBuffer getVertexBuffer(float[] $data){
		FloatBuffer buffer;
		if(vertexBufferCache.containsKey($data.length)){
			buffer = (FloatBuffer)vertexBufferCache.get($data.length);
			buffer.clear();
			buffer.put($data);
			buffer.position(0);
		}else{
			buffer = createFloatBuffer($data);
			vertexBufferCache.put($data.length, buffer);
		}
		return buffer;
	}
}
