/*
 * Simulates and draws the car as one shared instance. Callers set the public turning and
 * accelerating flags and call update once per frame. update turns, accelerates, damps and moves
 * the car, emits dust, drives sound 2, and resolves collisions with the arena walls and with each
 * fence from FenceManager. draw then renders the body, wheels and dust. reset puts the car at the
 * stage's start and loads the particle texture, so it must run before draw can show dust with that
 * texture. Velocity is a per-update displacement in X and Z; Y is never moved.
 */
package jp.co.selnovex.satbox.vegetable_stealer.game;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import jp.co.selnovex.satbox.vegetable_stealer.ParticleEmitter;
import jp.co.selnovex.satbox.vegetable_stealer.R;
import jp.co.selnovex.satbox.vegetable_stealer.RankStore;
import jp.co.selnovex.satbox.vegetable_stealer.audio.BufferCache;
import jp.co.selnovex.satbox.vegetable_stealer.audio.SoundManager;
import jp.co.selnovex.satbox.vegetable_stealer.audio.TextureCache;
import jp.co.selnovex.satbox.vegetable_stealer.util.Quad;
import jp.co.selnovex.satbox.vegetable_stealer.util.TexturedMesh;
import jp.co.selnovex.satbox.vegetable_stealer.util.Transform;
import jp.co.selnovex.satbox.vegetable_stealer.util.Vector3;

public final class Car extends Transform {
    // constants
    private static final float ACCELERATION_MAG = 0.0002f;
    /**
     * Both velocity components are multiplied by this every update, so with no input the speed
     * falls to about 37% after 100 updates (0.99^100 ≈ 0.366).
     */
    private static final float LINEAR_DAMPING = 0.99f;
    private static final float GRIP_DAMPING = 0.07f;
    private static final float ROLL_DRAG_COEFF = 0.035f;
    /**
     * Fraction of a velocity component kept, with its sign flipped, when the car bounces off a
     * wall or a fence.
     */
    private static final float BOUNCE_DAMPING = 0.55f;
    /**
     * Pool size at construction; reset replaces the pool with one twice this size.
     */
    private static final int PARTICLE_COUNT = 15;
    /**
     * Degrees added to or taken from angle on each update while a turn flag is set.
     */
    private static final float TURN_ALIGNMENT_SCALE = 1.6f;
    /**
     * Milliseconds after which update starts sound 2 again while the car keeps accelerating.
     */
    private static final long SOUND_DURATION = 5200;

    // singleton instance
    private static Car instance = null;

    // resources
    private Context context;

    // subsystem references
    private FenceManager fences;
    private SoundManager sound;
    private RankStore gameState;

    // buffers
    private TexturedMesh wheelModel;
    private TexturedMesh bodyModel;

    // textures
    private int effectTexture;

    // physics
    private Vector3 velocity;
    /**
     * Heading in degrees, unbounded; update normalizes a copy of it each step before using it.
     */
    public float angle;
    /**
     * Input flags written by callers and read by update; reset clears them.
     */
    public boolean turningLeft;
    public boolean turningRight;
    public boolean accelerating;

    /**
     * Accumulated wheel rotation in degrees, applied about each wheel's X axis in draw.
     */
    private float wheelSpin;
    /**
     * Snapshot of position, taken every third update.
     */
    private Vector3 trail;
    private ParticleEmitter particles;
    private Quad particleColor;
    /**
     * Counts updates for the trail and dust cadence; it is set back to 0 whenever dust is spawned.
     */
    private int stepCounter;
    /**
     * soundPlaying, soundVolume and soundStartTime together drive the start, periodic restart and
     * fade-out of sound 2.
     */
    private boolean soundPlaying;
    private float soundVolume;
    private long soundStartTime;
    // work vars
    private float headingRadians;
    private float sideAngle;
    // tmp var
    private Vector3 sideAxis;
    private float sideSpeed;
    private Vector3 sideVelocity;
    private float puffDriftX, puffRise, puffDriftZ;
    private float normalizedAngle;
    private Vector3 fencePosition;
    private Vector3 carSize;
    private Vector3 fenceExtent;
    private boolean hitFence;

    private java.util.Random random;

    /**
     * Private, so instances only come from getInstance. Starts the car at (0, 0, -2.5) at heading
     * 0, and takes the wheel mesh from buffer slot 0 and the body mesh from slot 1.
     */
    private Car(Context context) {
        this.context = context;

        position = new Vector3(0f, 0.0f, -2.5f);
        angle = 0f;
        scale = 0.05f;

        velocity = new Vector3();

        turningLeft = false;
        turningRight = false;
        accelerating = false;
        wheelSpin = 0f;

        trail = new Vector3();

        particles = new ParticleEmitter(PARTICLE_COUNT);
        particleColor = new Quad();
        fences = FenceManager.getInstance(context);
        sound = SoundManager.getInstance(context);
        gameState = RankStore.getInstance(context);

        BufferCache.getInstance();
        this.wheelModel = BufferCache.getBuffer(0);
        BufferCache.getInstance();
        this.bodyModel = BufferCache.getBuffer(1);

        this.soundPlaying = false;
        this.soundVolume = 0.89f;
        this.soundStartTime = 0;

        this.headingRadians = 0;
        this.sideAngle = 0;
        this.sideAxis = new Vector3();
        this.sideSpeed = 0;
        this.sideVelocity = new Vector3();
        this.puffDriftX = this.puffRise = this.puffDriftZ = 0;

        this.normalizedAngle = 0;
        this.fencePosition = new Vector3();
        this.carSize = new Vector3();
        this.fenceExtent = new Vector3();
        this.hitFence = false;

        this.random = new java.util.Random();
    }

    /**
     * Creates the car on the first call; later calls return that same car and ignore their context
     * argument.
     */
    public static Car getInstance(Context context) {
        if (instance == null) {
            instance = new Car(context);
        }

        return instance;
    }

    /**
     * Emits one dust puff near the car at height -0.03, jittered by up to ±0.001 in X and Z. Its
     * size is 0.03 to 0.07, its sideways drift is up to ±0.001 per axis and its rise is up to
     * 0.0005.
     */
    private void spawnDust() {
        puffDriftX = (random.nextFloat() - 0.5f) * 0.002f;
        puffRise = random.nextFloat() * 0.0005f;
        puffDriftZ = (random.nextFloat() - 0.5f) * 0.002f;
        float puffSize = random.nextFloat() * 0.04f + 0.03f;
        particles.spawn(position.getX() + (random.nextFloat() - 0.5f) * 0.002f, -0.03f, position.getZ() + (random.nextFloat() - 0.5f) * 0.002f,
                particleColor, puffSize, puffDriftX, puffRise, puffDriftZ);
    }

    public final void reset() {
        // Stage 1 starts at (-2.5, 0, -2.5); every other stage, including unknown ones, starts at
        // (0, 0, -2.5).
        switch (gameState.getStage()) {
            case 0:
                position.set(0.0f, 0.0f, -2.5f);
                break;
            case 1:
                position.set(-2.5f, 0.0f, -2.5f);
                break;
            case 2:
                position.set(0.0f, 0.0f, -2.5f);
                break;
            case 3:
                position.set(0.0f, 0.0f, -2.5f);
                break;
            case 4:
                position.set(0.0f, 0.0f, -2.5f);
                break;
            default:
                position.set(0.0f, 0.0f, -2.5f);
        }
        velocity.set(0.0f, 0.0f, 0.0f);
        angle = 0f;

        turningLeft = false;
        turningRight = false;
        accelerating = false;

        wheelSpin = 0f;

        // The fresh pool drops any live puffs; it holds 30 particles, twice the constructor's
        // count.
        particles = new ParticleEmitter(PARTICLE_COUNT * 2);

        soundPlaying = false;
        soundVolume = 0.89f;
        soundStartTime = 0;

        headingRadians = 0;
        sideAngle = 0;
        sideAxis.set(0.0f, 0.0f, 0.0f);
        sideSpeed = 0;
        sideVelocity.set(0.0f, 0.0f, 0.0f);
        puffDriftX = puffRise = puffDriftZ = 0;
        normalizedAngle = 0;
        fencePosition.set(0.0f, 0.0f, 0.0f);
        carSize.set(0.0f, 0.0f, 0.0f);
        fenceExtent.set(0.0f, 0.0f, 0.0f);
        hitFence = false;
        TextureCache.getInstance();
        // effectTexture is assigned only here, so until reset runs draw passes 0 as the particle
        // texture.
        this.effectTexture = TextureCache.getTexture(R.drawable.effect_p02);
    }

    /**
     * Draws three layers in order: the body, then the four wheels in the car's frame, then
     * additive dust. Body and wheels use a fixed 1.5 scale, not the scale field.
     */
    public final void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(position.getX(), position.getY(), position.getZ());
        gl.glRotatef(angle, 0, 1, 0);
        gl.glScalef(1.5f, 1.5f, 1.5f);
        bodyModel.draw(gl);
        gl.glPopMatrix();

        // The three extra pushes are matched by the three pops after the wheels, so the matrix
        // stack returns to its starting depth.
        gl.glPushMatrix();
        gl.glPushMatrix();
        gl.glPushMatrix();
        gl.glTranslatef(position.getX(), position.getY(), position.getZ());
        gl.glRotatef(angle, 0, 1, 0);
        gl.glScalef(1.5f, 1.5f, 1.5f);
        gl.glPushMatrix();
        // Right wheels sit at x +0.0087 and left at -0.0105, front at z +0.0200 and rear at
        // -0.0165, all at y -0.0093 in the car's frame before the 1.5 scale.
        gl.glTranslatef(+0.0087f, -0.0093f, +0.0200f);
        gl.glRotatef(wheelSpin, 1f, 0f, 0f);
        wheelModel.draw(gl);
        gl.glPopMatrix();
        gl.glPushMatrix();
        gl.glTranslatef(+0.0087f, -0.0093f, -0.0165f);
        gl.glRotatef(wheelSpin, 1f, 0f, 0f);
        wheelModel.draw(gl);
        gl.glPopMatrix();
        gl.glPushMatrix();
        gl.glTranslatef(-0.0105f, -0.0093f, +0.0200f);
        gl.glRotatef(wheelSpin, 1f, 0f, 0f);
        // Left wheels are turned half round about Y after the spin, so the same mesh faces the
        // opposite way on that side.
        gl.glRotatef(180f, 0f, 1f, 0f);
        wheelModel.draw(gl);
        gl.glPopMatrix();
        gl.glPushMatrix();
        gl.glTranslatef(-0.0105f, -0.0093f, -0.0165f);
        gl.glRotatef(wheelSpin, 1f, 0f, 0f);
        gl.glRotatef(180f, 0f, 1f, 0f);
        wheelModel.draw(gl);
        gl.glPopMatrix();
        gl.glPopMatrix();
        gl.glPopMatrix();
        gl.glPopMatrix();

        gl.glPushMatrix();
        // Dust is drawn without depth testing and with additive blending, so overlapping puffs
        // brighten; depth testing is switched back on afterwards.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        particles.draw(gl, effectTexture);
        gl.glDisable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glPopMatrix();
    }

    public final void update() {
        if (turningLeft) {
            angle += TURN_ALIGNMENT_SCALE;
        }
        if (turningRight) {
            angle -= TURN_ALIGNMENT_SCALE;
        }
        // Maps the angle into 0..360 for trig. A positive angle is taken mod 360, and a
        // non-positive one gets 360 added to its remainder, so -1.6 becomes 358.4 and 0 becomes
        // 360.
        float heading = angle;
        if (heading > 0) {
            heading = heading % 360;
        } else {
            heading = (heading % 360) + 360;
        }
        if (accelerating) {
            headingRadians = (heading / 180.0f) * (float) Math.PI;
            // sin drives X and cos drives Z: at heading 90 the car gains 0.0002 in X and nothing
            // in Z.
            this.velocity.setX((float) (this.velocity.getX() + Math.sin(headingRadians) * ACCELERATION_MAG));
            this.velocity.setZ((float) (this.velocity.getZ() + Math.cos(headingRadians) * ACCELERATION_MAG));
            // sound
            if (gameState.isSeEnabled()) {
                if (!soundPlaying) {
                    sound.play(2, 0);
                    soundPlaying = true;
                    soundStartTime = System.currentTimeMillis();
                } else {
                    long elapsed = System.currentTimeMillis() - soundStartTime;
                    if (SOUND_DURATION - elapsed < 0) {
                        sound.play(2, 0);
                        soundPlaying = true;
                        soundStartTime = System.currentTimeMillis();
                    }
                }
            }
        } else {
            // The first coasting update only resets the volume and clears the flag. Later ones
            // lower the volume by 0.02 per update, so from 0.89 it reaches the 0.1 floor after
            // about 40 updates; after that, sound 2 is stopped on every coasting update.
            if (soundPlaying) {
                soundVolume = 0.89f;
                soundPlaying = false;
            } else {
                if (soundVolume > 0.1f) {
                    soundVolume -= 0.02f;
                    sound.setVolume(soundVolume, soundVolume);
                } else {
                    sound.stop(2);
                }
            }
        }
        this.velocity.setX(this.velocity.getX() * LINEAR_DAMPING);
        this.velocity.setZ(this.velocity.getZ() * LINEAR_DAMPING);
        // This axis is 90° from the heading, so `sideSpeed` is the sideways part of the velocity. 7%
        // of it is removed each step, or 10.5% while coasting, which gives the tyres grip.
        sideAngle = ((heading + 90.0f) / 180.0f) * (float) Math.PI;
        sideAxis = new Vector3((float) Math.sin(sideAngle), 0.0f, (float) Math.cos(sideAngle));
        sideSpeed = this.velocity.dot(sideAxis);
        sideVelocity = sideAxis.scaled(sideSpeed);
        this.velocity = this.velocity.subtract(sideVelocity.scaled(GRIP_DAMPING));
        if (!accelerating) {
            this.velocity = this.velocity.subtract(sideVelocity.scaled(ROLL_DRAG_COEFF));
        }
        position.setX(position.getX() + velocity.getX());
        position.setZ(position.getZ() + velocity.getZ());
        headingRadians = (heading / 180.0f) * (float) Math.PI;
        Vector3 headingAxis = new Vector3((float) Math.sin(headingRadians), 0.0f, (float) Math.cos(headingRadians));
        // Only the forward part of the velocity turns the wheels: 0.001 forward per update adds 4
        // degrees of spin.
        wheelSpin += this.velocity.dot(headingAxis) * 4000;

        stepCounter++;
        if (stepCounter % 3 == 0) {
            trail.copyFrom(position);
        }
        // Dust is checked every fifth update and needs some velocity component above 0.005 in
        // magnitude. A second puff is added while any sideways velocity remains.
        if (stepCounter % 5 == 0 && (velocity.getX() > 0.005f || velocity.getZ() > 0.005f || velocity.getX() < -0.005f || velocity.getZ() < -0.005f)) {
            spawnDust();
            // Resetting here restarts the count, so the every-third-update trail cadence is
            // counted from the last puff.
            stepCounter = 0;
            if (sideVelocity.length() >= 0.00001f) {
                spawnDust();
            }
        }
        particles.update();
        // Arena walls lie at ±2.55 in X and Z. The car bounces once its centre is within scale
        // (0.05) of a wall and it is moving toward it: at z 2.51 with positive vz, vz becomes
        // -0.55·vz. Position itself is not clamped.
        if (2.55f - position.getZ() <= scale && velocity.getZ() > 0.0f) {
            velocity.setZ(-velocity.getZ() * BOUNCE_DAMPING);
        }
        // Same rule for the -Z, -X and +X walls: z + 2.55 <= scale means z <= -2.5.
        if (-(-2.55f - position.getZ()) <= scale && velocity.getZ() < 0.0f) {
            velocity.setZ(-velocity.getZ() * BOUNCE_DAMPING);
        }
        if (-(-2.55f - position.getX()) <= scale && velocity.getX() < 0) {
            velocity.setX(-velocity.getX() * BOUNCE_DAMPING);
        }
        if (2.55f - position.getX() <= scale && velocity.getX() > 0.0f) {
            velocity.setX(-velocity.getX() * BOUNCE_DAMPING);
        }
        // Same normalization as heading, recomputed here for the fence tests.
        normalizedAngle = angle;
        if (normalizedAngle > 0) {
            normalizedAngle %= 360;
        } else {
            normalizedAngle = (normalizedAngle % 360) + 360;
        }
        for (int i = 0; i < fences.getFenceCount(); i++) { // For each fence...
            // The fence box is 0.3 long and 0.04 thick, and the car is treated as a 0.07 by 0.07
            // square. A fence at angle 90 runs along X; any other angle runs along Z.
            float interpenetration = 0.04f;
            carSize.set(0.07f, 0.05f, 0.07f);
            fencePosition.copyFrom(fences.getPosition(i));
            hitFence = false;
            if (fences.getAngle(i) == 90) {
                fenceExtent.set(0.3f, 0.0f, interpenetration);
            } else {
                fenceExtent.set(interpenetration, 0.0f, 0.3f);
            }
            // Box overlap between car and fence; for a fence along X it passes when |x - fx| <=
            // 0.185 and |z - fz| <= 0.055.
            if (position.getX() + carSize.getX() / 2.0f >= fencePosition.getX() - fenceExtent.getX() / 2.0f
                    && position.getX() - carSize.getX() / 2.0f <= fencePosition.getX() + fenceExtent.getX() / 2.0f
                    && position.getZ() - carSize.getZ() / 2.0f <= fencePosition.getZ() + fenceExtent.getZ() / 2.0f
                    && position.getZ() + carSize.getZ() / 2.0f >= fencePosition.getZ() - fenceExtent.getZ() / 2.0f) {
                if (fences.getAngle(i) == 90) {
                    // End hit: the car's centre is within 0.04 of the fence line and beyond 0.6 of
                    // the length from the fence's middle (|x - fx| > 0.18, so at most 0.185 here).
                    // It must also be moving into that end the way its heading points. Only vx is
                    // reflected; position is left alone.
                    if (position.getZ() <= fencePosition.getZ() + interpenetration && position.getZ() >= fencePosition.getZ() - interpenetration) {
                        if (normalizedAngle > 0 && normalizedAngle <= 180) {
                            if (position.getX() < fencePosition.getX() - (fenceExtent.getX() * 0.6f) && velocity.getX() > 0) {
                                velocity.setX(-velocity.getX() * BOUNCE_DAMPING);
                                hitFence = true;
                            }
                        } else if (normalizedAngle > 180 && normalizedAngle <= 360
                                && position.getX() > fencePosition.getX() + (fenceExtent.getX() * 0.6f) && velocity.getX() < 0) {
                            velocity.setX(-velocity.getX() * BOUNCE_DAMPING);
                            hitFence = true;
                        }
                    }
                    // Side hit: the car is moved to fz ± 0.055 (half the fence thickness plus half
                    // the car), and vz is reflected if it still points into the fence. It goes to
                    // the +Z side only when heading is in (90, 270] and z >= fz; otherwise it goes
                    // to the -Z side.
                    if (!hitFence) {
                        if (!(normalizedAngle <= 90 || normalizedAngle > 270 || position.getZ() < fencePosition.getZ())) {
                            if (normalizedAngle > 90 && normalizedAngle <= 270) {
                                position.setZ(fencePosition.getZ() + (fenceExtent.getZ() / 2.0f) + (carSize.getZ() * 0.5f));
                                if (velocity.getZ() < 0) {
                                    velocity.setZ(-velocity.getZ() * BOUNCE_DAMPING);
                                }
                            }
                        } else {
                            position.setZ(fencePosition.getZ() - (fenceExtent.getZ() / 2.0f) - (carSize.getZ() * 0.5f));
                            if (velocity.getZ() > 0) {
                                velocity.setZ(-velocity.getZ() * BOUNCE_DAMPING);
                            }
                        }
                    }
                } else {
                    // Same end test for a fence along Z, comparing z with fz ± 0.18 and reflecting
                    // vz.
                    if (position.getX() <= fencePosition.getX() + interpenetration && position.getX() >= fencePosition.getX() - interpenetration) {
                        if (normalizedAngle > 90 && normalizedAngle <= 270) {
                            if (position.getZ() > fencePosition.getZ() + (fenceExtent.getZ() * 0.6f) && velocity.getZ() < 0) {
                                velocity.setZ(-velocity.getZ() * BOUNCE_DAMPING);
                                hitFence = true;
                            }
                        } else if ((normalizedAngle <= 90 || normalizedAngle >= 270)
                                && position.getZ() < fencePosition.getZ() - (fenceExtent.getZ() * 0.6f) && velocity.getZ() > 0) {
                            velocity.setZ(-velocity.getZ() * BOUNCE_DAMPING);
                            hitFence = true;
                        }
                    }
                    if (!hitFence) {
                        // A heading in (0, 180], or a car left of the fence centre, puts it at fx
                        // - 0.055. Otherwise a heading in (180, 360] puts it at fx + 0.055. In
                        // either case vx is reflected if it still points into the fence.
                        if ((normalizedAngle > 0 && normalizedAngle <= 180) || position.getX() < fencePosition.getX()) {
                            position.setX(fencePosition.getX() - (fenceExtent.getX() / 2.0f) - (carSize.getX() * 0.5f));
                            if (velocity.getX() > 0) {
                                velocity.setX(-velocity.getX() * BOUNCE_DAMPING);
                            }
                        } else if (normalizedAngle > 180 && normalizedAngle <= 360) {
                            position.setX(fencePosition.getX() + (fenceExtent.getX() / 2.0f) + (carSize.getX() * 0.5f));
                            if (velocity.getX() < 0) {
                                velocity.setX(-velocity.getX() * BOUNCE_DAMPING);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the sound that update starts while accelerating, whatever its fade state.
     */
    public final void stopSound() {
        sound.stop(2);
    }
}
