/*
 * Holds a position and a uniform scale, starting at the origin with scale 1.
 */
package jp.co.selnovex.satbox.vegetable_stealer.util;

/**
 * Transform
 */
public class Transform {
    public Vector3 position;
    public float scale;

    /**
     * コンストラクタ
     */
    public Transform()
    {
        this.position = new Vector3();
        this.scale = 1.0f;
    }
}
