/*
 * Mutable 2D float point with public fields, defaulting to the origin.
 */
package jp.co.selnovex.satbox.vegetable_stealer.util;

public final class Point2f {
	public float x;
	public float y;
	
	public Point2f(){
		x = 0.0f;
		y = 0.0f;
	}

	public Point2f(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
