package jp.co.selnovex.satbox.vegetable_stealer.util;

/**
 * Quad
 */
public final class Quad {
	public float r = 0.25f;
	public float g = 0.15f;
	public float b = 0.05f;
	public float a = 0.5f;

	/**
	 * コンストラクタ
	 */
	public Quad() {
	}

	/**
	 * コンストラクタ
	 * @param x
	 */
	public Quad(final byte x) {
		// The byte argument is ignored, and every value becomes 1.
		this.r = 1;
		this.g = 1;
		this.b = 1;
		this.a = 1;
	}

	/**
	 * セット
	 * @param r 赤
	 * @param g 緑
	 * @param b 青
	 * @param a アルファ
	 */
	public final void setValues(float r, float g, float b, float a) {
		// Values are stored without range checks.
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
