// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. The world: design pixels of a 480x320 screen, y up, degrees, seconds;
// gravity 100 px/s^2 down. 10 px make one JBox2D metre.
package com.ralrozo.an.libigtworld2d;

import java.util.ArrayList;
import java.util.HashSet;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.shapes.ChainShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;
import org.jbox2d.dynamics.joints.RevoluteJointDef;
import org.jbox2d.dynamics.joints.RopeJointDef;

public class IGTWorld2D {
    static final float PTM = 10;
    private static final float SCREEN_W = 480, SCREEN_H = 320;

    final World world = new World(new Vec2(0, -100 / PTM));
    final ArrayList<IGT2D_Body> bodies = new ArrayList<IGT2D_Body>();
    private IGT2D_Body[] bodyArray = new IGT2D_Body[0];
    private final int width;
    private final int height;
    private IGT2D_WORLD_STATE state = IGT2D_WORLD_STATE.IGT2D_WORLD_STATE_BUILDING;
    private boolean paused;
    private float drawScaleMin = 0;
    private float drawScaleMax = Float.MAX_VALUE;
    private int velocityIterations = 8;
    private int positionIterations = 3;
    private SoundCallback soundCallback;
    // Contacts begun in this step, and the impacts they made, played after the step.
    private final HashSet<Contact> newContacts = new HashSet<Contact>();
    private final ArrayList<Integer> impactSounds = new ArrayList<Integer>();
    private final ArrayList<Float> impactImpulses = new ArrayList<Float>();

    /** width x height: the screen in device pixels, for getDrawScaleY (0 x 0: no stretch). */
    IGTWorld2D(int width, int height) {
        this.width = width;
        this.height = height;
        world.setContactListener(new ContactListener() {
            public void beginContact(Contact contact) {
                newContacts.add(contact);
            }

            public void endContact(Contact contact) {
                newContacts.remove(contact);
            }

            public void preSolve(Contact contact, Manifold oldManifold) {
            }

            public void postSolve(Contact contact, ContactImpulse impulse) {
                if (newContacts.remove(contact)) {
                    float max = 0;
                    for (int i = 0; i < impulse.count; i++) {
                        max = Math.max(max, impulse.normalImpulses[i]);
                    }
                    addImpact(contact.getFixtureA().getBody(), max * PTM);
                    addImpact(contact.getFixtureB().getBody(), max * PTM);
                }
            }
        });
    }

    private void addImpact(Body b, float impulse) {
        IGT2D_GameInfo info = ((IGT2D_Body) b.getUserData()).getGameInfo();
        if (info != null && !info.sounds.isEmpty()) {
            impactSounds.add(info.nextSound());
            impactImpulses.add(impulse);
        }
    }

    void destroy() {
        paused = true;
        soundCallback = null;
        bodies.clear();
        bodyArray = new IGT2D_Body[0];
    }

    public IGT2D_Body CreateBody(IGT2D_BODY_TYPE type) {
        BodyDef bd = new BodyDef();
        bd.type = type == IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_DYNAMIC ? BodyType.DYNAMIC : BodyType.STATIC;
        Body b = world.createBody(bd);
        IGT2D_Body body = new IGT2D_Body(this, b, bodies.size() + 1, type);
        b.setUserData(body);
        bodies.add(body);
        bodyArray = bodies.toArray(new IGT2D_Body[bodies.size()]);
        return body;
    }

    /**
     * Joins a and b at anchorA / anchorB (px, relative to each body). Revolute: refAngle, and limits lower..upper
     * (degrees) when they differ, a motor when maxMotorTorque (kg px^2/s^2) > 0, turning at motorSpeed degrees/s.
     * Rope: keeps the anchors at most maxLength px apart.
     */
    public void createJoint(IGT2D_JOINT_TYPE type, IGT2D_Body a, IGT2D_Body b, IGT2DPoint anchorA, IGT2DPoint anchorB,
                            boolean collideConnected, float refAngle, float lower, float upper, float maxMotorTorque,
                            float motorSpeed, float maxLength) {
        if (a == null || b == null) {
            return;
        }
        Vec2 localA = new Vec2(anchorA.x / PTM, anchorA.y / PTM);
        Vec2 localB = new Vec2(anchorB.x / PTM, anchorB.y / PTM);
        if (type == IGT2D_JOINT_TYPE.IGT2D_JOINT_TYPE_REVOLUTE) {
            RevoluteJointDef jd = new RevoluteJointDef();
            jd.bodyA = a.body;
            jd.bodyB = b.body;
            jd.collideConnected = collideConnected;
            jd.localAnchorA.set(localA);
            jd.localAnchorB.set(localB);
            jd.referenceAngle = (float) Math.toRadians(refAngle);
            jd.enableLimit = lower != upper;
            jd.lowerAngle = (float) Math.toRadians(lower);
            jd.upperAngle = (float) Math.toRadians(upper);
            jd.enableMotor = maxMotorTorque > 0;
            jd.maxMotorTorque = maxMotorTorque / (PTM * PTM);
            jd.motorSpeed = (float) Math.toRadians(motorSpeed);
            world.createJoint(jd);
        } else {
            RopeJointDef jd = new RopeJointDef();
            jd.bodyA = a.body;
            jd.bodyB = b.body;
            jd.collideConnected = collideConnected;
            jd.localAnchorA.set(localA);
            jd.localAnchorB.set(localB);
            jd.maxLength = maxLength / PTM;
            world.createJoint(jd);
        }
    }

    /** All bodies in creation order: the body with id i is at index i - 1. */
    public IGT2D_Body[] getBodiesArray() {
        return bodyArray;
    }

    public IGT2D_Body getBodyByIdx(int i) {
        return bodies.get(i);
    }

    public int getNumBodies() {
        return bodies.size();
    }

    /**
     * Casts a ray from line[0] to line[1] (an IIGT2DPoint.cast() handle) and returns the first active body it
     * meets, with the hit point written into hitOut; null (hitOut untouched) when it meets none.
     */
    public IGT2D_Body rayCast(IGT2DPoint line, IGT2DPoint hitOut) {
        Vec2 p1 = new Vec2(line.items[0].x / PTM, line.items[0].y / PTM);
        Vec2 p2 = new Vec2(line.items[1].x / PTM, line.items[1].y / PTM);
        if (p1.equals(p2)) {
            return null;
        }
        final Fixture[] hit = new Fixture[1];
        final Vec2 hitPoint = new Vec2();
        world.raycast((fixture, point, normal, fraction) -> {
            hit[0] = fixture;
            hitPoint.set(point);
            return fraction;
        }, p1, p2);
        if (hit[0] == null) {
            return null;
        }
        hitOut.x = hitPoint.x * PTM;
        hitOut.y = hitPoint.y * PTM;
        return (IGT2D_Body) hit[0].getBody().getUserData();
    }

    public void setState(IGT2D_WORLD_STATE state) {
        this.state = state;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Adds the frame of the 480x320 screen as a ground body: body #0 (id 1) when called first. */
    public void fitScreen() {
        IGT2D_Body frame = CreateBody(IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_GROUND);
        ChainShape loop = new ChainShape();
        loop.createLoop(new Vec2[] {new Vec2(0, 0), new Vec2(SCREEN_W / PTM, 0),
                new Vec2(SCREEN_W / PTM, SCREEN_H / PTM), new Vec2(0, SCREEN_H / PTM)}, 4);
        frame.addFixture(loop);
    }

    public void setDrawScaleYMinMax(float min, float max) {
        drawScaleMin = min;
        drawScaleMax = max;
    }

    /** How much taller than the screen the 480x320 design is drawn, so that it keeps its shape when stretched to the screen's width. */
    public float getDrawScaleY() {
        float scale = width > 0 && height > 0 ? width / (float) height / (SCREEN_W / SCREEN_H) : 1;
        return Math.max(drawScaleMin, Math.min(drawScaleMax, scale));
    }

    /** LOW (the only level) solves with 6 velocity and 2 position iterations a step instead of 8 and 3. */
    public void setWorldDetailLevel(IGT2D_WORLD_DETAIL detail) {
        velocityIterations = 6;
        positionIterations = 2;
    }

    public void setSoundCallback(SoundCallback callback) {
        soundCallback = callback;
    }

    /** The game logic of the library: static movers move and balloons blast. Called before updatePhysics. */
    public void updateGame(float dt) {
        for (IGT2D_Body b : bodyArray) {
            if (b.getGameInfo() instanceof IGT2D_FMGI_StaObj) {
                ((IGT2D_FMGI_StaObj) b.getGameInfo()).update();
            }
        }
    }

    /** Steps a running, unpaused world by dt seconds (at most 1/30), then plays the impacts of the step. */
    public void updatePhysics(float dt) {
        if (state != IGT2D_WORLD_STATE.IGT2D_WORLD_STATE_RUNNING || paused) {
            return;
        }
        world.step(Math.min(dt, 1 / 30f), velocityIterations, positionIterations);
        newContacts.clear();
        for (int i = 0; i < impactSounds.size(); i++) {
            if (soundCallback != null) {
                soundCallback.play(IGT2D_SOUND_OP.IGT2D_SOUND_OP_PLAY, impactSounds.get(i), impactImpulses.get(i));
            }
        }
        impactSounds.clear();
        impactImpulses.clear();
    }
}
