package jp.co.selnovex.satbox.vegetable_stealer.util;

/**
 * Quad
 */
public final class Quad {
	public float v1 = 0.25f;
	public float v2 = 0.15f;
	public float v3 = 0.05f;
	public float v4 = 0.5f;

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
		this.v1 = 1;
		this.v2 = 1;
		this.v3 = 1;
		this.v4 = 1;
	}

	/**
	 * セット
	 * @param np1 パラメータ1
	 * @param np2 パラメータ2
	 * @param np3 パラメータ3
	 * @param np4 パラメータ4
	 */
	public final void setValues(float np1, float np2, float np3, float np4) {
		// Values are stored without range checks.
		this.v1 = np1;
		this.v2 = np2;
		this.v3 = np3;
		this.v4 = np4;
	}
}
