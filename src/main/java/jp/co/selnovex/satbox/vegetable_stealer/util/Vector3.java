package jp.co.selnovex.satbox.vegetable_stealer.util;

/**
 * Vector3
 */
public final class Vector3 {
	private float x;
	private float y;
	private float z;

	/**
	 * コンストラクタ
	 * @param x0 値
	 * @param y0 値
	 * @param z0 値
	 */
	public Vector3(float x0, float y0, float z0) {
		this.x = x0;
		this.y = y0;
		this.z = z0;
	}

	/**
	 * コンストラクタ
	 */
	public Vector3() {
		this.x = 0.0f;
		this.y = 0.0f;
		this.z = 0.0f;
	}


	/**
	 * ベクトルの長さの二乗を返す。
	 * @return 　ベクトルの長さの二乗
	 */
	public final float lengthSquared() {
		// This skips the square root, so compare it with squared distances. For example, (3,4,0)
		// gives 25.
		return this.x * this.x + this.y * this.y + this.z * this.z;
	}

	/**
	 * ベクトルの長さを返す。
	 * @return 　ベクトルの長さ
	 */
	public final float length() {
		return (float) Math.sqrt(lengthSquared());
	}

	/**
	 * ベクトルを実数倍する。
	 * @param f 実数
	 * @return
	 */
	public final Vector3 scaled(final float f) {
		// scaled and subtract return new vectors and leave this one unchanged. set and copyFrom
		// change it in place.
		return new Vector3(this.x * f, this.y * f, this.z * f);
	}

	/**
	 * ベクトルを引き算する。
	 * @param v1 引き算するベクトル
	 * @return 結果
	 */
	public final Vector3 subtract(final Vector3 v1) {
		return new Vector3(this.x - v1.x, this.y - v1.y, this.z - v1.z);
	}

	/**
	 * ベクトルをセットする
	 * @param x0
	 * @param y0
	 * @param z0
	 */
	public final void set(float x0, float y0, float z0) {
		this.x = x0;
		this.y = y0;
		this.z = z0;
	}

	/**
	 * xの値を返す
	 * @return　xの値
	 */
	public final float getX() {
		return this.x;
	}

	/**
	 * ベクトルの内積
	 * @param v1 ベクトル
	 */
	public final float dot(final Vector3 v1) {
		// The result is positive when the vectors point the same general way, zero when they are
		// perpendicular, and negative when they point apart.
		return this.x * v1.x + this.y * v1.y + this.z * v1.z;
	}

	/**
	 * xの値をセット
	 * @param x0
	 */
	public final void setX(float x0) {
		this.x = x0;
	}

	/**
	 * yの値を返す
	 * @return　yの値
	 */
	public final float getY() {
		return this.y;
	}

	/**
	 * yの値をセット
	 * @param y0
	 */
	public final void setY(float y0) {
		this.y = y0;
	}

	/**
	 * ベクトルをコピー
	 * @param v1 ベクトル
	 */
	public final void copyFrom(final Vector3 v1) {
		// The components are copied, so later changes to v1 do not affect this vector.
		this.x = v1.x;
		this.y = v1.y;
		this.z = v1.z;
	}

	/**
	 * zの値を返す
	 * @return　zの値
	 */
	public final float getZ() {
		return this.z;
	}

	/**
	 * zの値をセット
	 * @param z0
	 */
	public final void setZ(float z0) {
		this.z = z0;
	}
}
