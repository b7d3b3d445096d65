/*
 * Holds a position vector, an axis vector and an angle, set at construction and read through
 * getters.
 */
package jp.co.selnovex.satbox.vegetable_stealer.game;

import jp.co.selnovex.satbox.vegetable_stealer.util.Vector3;

public final class Pose {
     private Vector3 position;
     private Vector3 axis;
     private float angle;

    public Pose() {
        position = new Vector3();
        axis = new Vector3();
        angle = 0f;
    }

    /**
     * Keeps the given vectors themselves, so later changes to them, or to those returned by the
     * getters, show through this pose.
     */
    public Pose(Vector3 position, Vector3 axis, float angle) {
        this.position = position;
        this.axis = axis;
        this.angle = angle;
    }

    public final Vector3 getPosition() {
        return this.position;
    }

    public final Vector3 getAxis() {
        return this.axis;
    }

    public final float getAngle() {
        return this.angle;
    }
}
