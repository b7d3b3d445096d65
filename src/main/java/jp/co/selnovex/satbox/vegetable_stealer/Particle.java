/*
 * Holds one particle's mutable state as a plain record: an offset from its emitter's origin, a
 * velocity added on each update, and an age counted toward its lifetime, starting inactive and
 * zeroed.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import jp.co.selnovex.satbox.vegetable_stealer.util.Quad;

/**
 * パーティクルクラス
 *
 */
public final class Particle {

	/** ポジション */
	public float posX, posY, posZ;

	/** 色 */
	public Quad color;

	/** サイズ */
	public float size;

	/** 有効無効フラグ */
	public boolean active;

	/** 速度 */
	public float velX, velY, velZ;

	/** 経過年齢 */
	public int age;

	/** 寿命 */
	public int lifetime;

	/**
	 * コンストラクタ
	 */
	public Particle() {
		posX = 0.0f;
		posY = 0.0f;
		posZ = 0.0f;
		color = new Quad((byte) 0);
		size = 0.0f;
		active = false;
		velX = 0.0f;
		velY = 0.0f;
		velZ = 0.0f;
		age = 0;
		// ParticleEmitter replaces this default with 30 for every particle in its pool.
		lifetime = 50;
	}

}
