package jp.co.selnovex.satbox.vegetable_stealer.game;

import jp.co.selnovex.satbox.vegetable_stealer.util.Vector3;

/**
 * Stores the given vectors as they are. The getters return those same objects, so changes made by
 * either holder show through.
 */
public final class Pose {
     private Vector3 position;
     private Vector3 velocity;
     private float angle;

    public Pose() {
        position = new Vector3();
        velocity = new Vector3();
        angle = 0f;
    }

    public Pose(Vector3 position, Vector3 velocity, float angle) {
        this.position = position;
        this.velocity = velocity;
        this.angle = angle;
    }

    public final Vector3 getPosition() {
        return this.position;
    }

    public final Vector3 getVelocity() {
        return this.velocity;
    }

    public final float getAngle() {
        return this.angle;
    }
}
