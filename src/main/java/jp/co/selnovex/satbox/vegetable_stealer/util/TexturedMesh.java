package jp.co.selnovex.satbox.vegetable_stealer.util;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import jp.co.selnovex.satbox.vegetable_stealer.GameGlobals;

/**
 * TexturedMesh
 */
public final class TexturedMesh {
    /**
     * bufferIds[0] is the VBO created in loadFromAsset, so the draw methods need that call first.
     * textureId is set by the caller.
     */
    public int[] bufferIds;
    public int textureId;

    private float[] vertices;
    private float[] texCoords;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;

    /**
     * texOffset is the byte offset where texture coordinates start, just after all vertex floats.
     * texBytes is their length in bytes.
     */
    private int texOffset;
    private int texBytes;
    private int triangleCount;

    /**
     * draw
     * @param gl GL10
     * @return なし
     */
	public final void draw(GL10 gl) {
		final GL11 gl11 = (GL11)gl;
	
	    // Bind the vertex buffer object.
	    gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.bufferIds[0]);
	
	    // Specify how vertex and texture data is encoded within the VBO.
	    gl11.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    gl11.glDisableClientState(GL10.GL_NORMAL_ARRAY);
	    gl11.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    // While an ARRAY_BUFFER is bound, the pointer arguments are byte offsets into the VBO, not
	    // client arrays.
	    gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
	    gl11.glColor4f(1, 1, 1, 1);
	    gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texOffset);
	
	    // Bind the texture we want and draw the triangles.
	    gl11.glEnable(GL10.GL_TEXTURE_2D);
	    gl11.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
	    gl11.glDrawArrays(GL10.GL_TRIANGLES, 0, triangleCount * 3);
	
	    // The VBO is unbound so later pointer calls are not read as offsets. The vertex array
	    // stays enabled for later draws.
	    gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
	    gl11.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    gl11.glDisable(GL10.GL_TEXTURE_2D);
	}

    /**
     * drawWithAlpha
     * @param gl GL10
     * @param alpha
     * @param bindTexture
     * @return なし
     */
	public final void drawWithAlpha(final GL10 gl , final float alpha , final boolean bindTexture) {
		final GL11 gl11 = (GL11)gl;

	    // Bind the vertex buffer object.
	    gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferIds[0]);

	    // Specify how vertex and texture data is encoded within the VBO.
	    gl11.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    gl11.glDisableClientState(GL10.GL_NORMAL_ARRAY);
	    gl11.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
	    gl11.glColor4f(1, 1, 1 , alpha);
	    gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texOffset);

	    // Bind the texture we want and draw the triangles.
	    gl11.glEnable(GL10.GL_TEXTURE_2D);

        // When bindTexture is false, whatever texture is already bound is used.
        if ( bindTexture == true )
		    gl11.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);

	    gl11.glDrawArrays(GL10.GL_TRIANGLES, 0, this.triangleCount * 3);

	    gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
	    gl11.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    gl11.glDisable(GL10.GL_TEXTURE_2D);
	}

    /**
     * loadFromAsset
     * @param gl GL10
     * @param name ファイルネーム
     */
	public final void loadFromAsset(GL10 gl, String name) {
		// Load the text file from assets.
		final StringBuffer buffer = new StringBuffer();
		try {
			BufferedReader reader;
			final AssetManager assets = GameGlobals.activity.getAssets();
			final InputStream stream = assets.open(name);
			reader = new BufferedReader(new InputStreamReader(stream));
			String line;
			while (true) {
				line = reader.readLine();
				if (line == null)
					break;

				// Blank lines are skipped. Every remaining line must be one vertex written as
				// "x,y,z,u,v".
				if (line.length() != 0) {
					buffer.append(line).append("\n");
				}
			}
			reader.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	
		// Read vertex data.
		String[] entries = buffer.toString().split("\n");
		// Every three lines make one triangle, so the line count must be a multiple of three. For
		// example, 36 lines give 12 triangles.
		this.triangleCount = entries.length / 3;
		this.bufferIds = new int[1];
		((GL11)gl).glGenBuffers(1, this.bufferIds, 0);
	
		this.vertices = GlHelper.getVertexArray(this.triangleCount * 3 * 3);
		this.texCoords = GlHelper.getTexCoordArray(this.triangleCount * 2 * 3);
		// Floats take 4 bytes each. For 12 triangles, 108 vertex floats give texOffset 432, and 72
		// texture floats give texBytes 288.
		this.texOffset = this.vertices.length * 4;
		this.texBytes = this.texCoords.length * 4;
	
		int vertexCounter = 0;
		int texCounter = 0;
		for (final String line : entries) {
			final String[] values = line.split(",");
			this.vertices[vertexCounter++] = Float.parseFloat(values[0]);
			this.vertices[vertexCounter++] = Float.parseFloat(values[1]);
			this.vertices[vertexCounter++] = Float.parseFloat(values[2]);
			this.texCoords[texCounter++] = Float.parseFloat(values[3]);
			this.texCoords[texCounter++] = Float.parseFloat(values[4]);
		}
	
		this.vertexBuffer = GlHelper.getVertexBuffer(this.vertices);
		this.texCoordBuffer = GlHelper.getTexCoordBuffer(this.texCoords);
	
		// Now that we've parsed the model data,
		// copy it into the memory associated with the VBO.
		final GL11 gl11 = (GL11)gl;
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.bufferIds[0]);
		// The whole buffer is allocated first with no data. Then vertices are copied to offset 0
		// and texture coordinates to texOffset.
		gl11.glBufferData(GL11.GL_ARRAY_BUFFER, this.texOffset + this.texBytes, null, GL11.GL_STATIC_DRAW);
		gl11.glBufferSubData(GL11.GL_ARRAY_BUFFER, 0, this.texOffset, this.vertexBuffer);
		gl11.glBufferSubData(GL11.GL_ARRAY_BUFFER, this.texOffset, this.texBytes, this.texCoordBuffer);
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
	}

    /**
     * drawTextured
     * @param gl GL10
     * @param bindTexture 
     * @return なし
     */
	public final void drawTextured(GL10 gl ,final boolean bindTexture) {
		final GL11 gl11 = (GL11)gl;
	
	    // Bind the vertex buffer object.
	    gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferIds[0]);
	
	    // Specify how vertex and texture data is encoded within the VBO.
	    gl11.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    gl11.glDisableClientState(GL10.GL_NORMAL_ARRAY);
	    gl11.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
	    gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texOffset);
	
	    // Bind the texture we want and draw the triangles.
	    gl11.glEnable(GL10.GL_TEXTURE_2D);
	    // The color is reset only when binding here. Otherwise any tint the caller set stays in
	    // effect.
	    if (bindTexture)
	    {
	        gl11.glColor4f(1, 1, 1, 1);
	        gl11.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	    }
	
	    gl11.glDrawArrays(GL10.GL_TRIANGLES, 0, triangleCount * 3);
	
	    gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
	    gl11.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    gl11.glDisable(GL10.GL_TEXTURE_2D);
	}
}
