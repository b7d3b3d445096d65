/*
 * Base sprite holding a position, scale, spin angle, opacity and kind number; update and draw do
 * nothing here, so subclasses fill them in.
 */
package jp.co.selnovex.satbox.vegetable_stealer.sprite;

import javax.microedition.khronos.opengles.GL10;

import jp.co.selnovex.satbox.vegetable_stealer.util.TexturedMesh;
import jp.co.selnovex.satbox.vegetable_stealer.util.Vector3;

public class Sprite {
	
	protected Vector3 position;
	protected Vector3 scale;
	protected float angle;
	protected float appear;
	protected int kind;
	protected TexturedMesh model;
	
	public Sprite() {
		this.position = new Vector3();
		this.scale = new Vector3();
		this.angle = 0.0f;
		this.appear = 1.0f;
		this.kind = 0;
		this.model = new TexturedMesh();
	}
	
	public void update() {	
	}
	
	public void draw(final GL10 gl, boolean bindTexture) {
	}
		
	/**
	 * Returns the sprite's own vector, so changing it moves the sprite.
	 */
	public final Vector3 getPosition() {
		return position;
	}
	
	public final int getKind() {
		return kind;
	}

}
