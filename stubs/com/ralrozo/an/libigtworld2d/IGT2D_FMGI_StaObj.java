// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. Game info of a static body: plain, a mover (back and forth along x or y,
// or swinging about its centre) or a balloon that blasts when a dynamic body touches it.
package com.ralrozo.an.libigtworld2d;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.contacts.ContactEdge;

public class IGT2D_FMGI_StaObj extends IGT2D_FMGameInfo {
    private static final int NONE = 0, HORIZONTAL = 1, VERTICAL = 2, ROTATE = 3, BLAST = 4;

    IGT2D_STAOBJ_TYPE staObjType;
    private int motion = NONE;
    private float speed;
    private float range;
    private float sign = 1;
    private float direction = 1;
    private float startX;
    private float startY;
    private float startAngle;
    private float blastRadius;
    private float blastSpeed;

    IGT2D_FMGI_StaObj(IGT2D_Body body) {
        super(body);
    }

    /** The info as a StaObj, or null when it is of another kind. */
    public static IGT2D_FMGI_StaObj GetchildClass(IGT2D_GameInfo info) {
        return info instanceof IGT2D_FMGI_StaObj ? (IGT2D_FMGI_StaObj) info : null;
    }

    public void setStaObjType(IGT2D_STAOBJ_TYPE type) {
        staObjType = type;
    }

    /**
     * Touched by a dynamic body, the balloon goes (inactive, hidden) and pushes each dynamic body within
     * radius px away from its centre, at up to speed px/s, less with distance. a, b, c are not used here.
     */
    public void setStaObjBaloonBlastType(IGT2D_STAOBJ_BALOON_BLAST_TYPE type, float radius, float speed, float a,
                                         float b, float c) {
        motion = BLAST;
        blastRadius = radius;
        blastSpeed = speed;
    }

    /** Moves right (left if reversed) up to distance px from the start at speed px/s, then back; a, b unused. */
    public void setMovTypeHorizondal(float speed, float distance, float a, boolean reversed, boolean b) {
        setMover(HORIZONTAL, speed, distance, reversed ? -1 : 1);
    }

    /** Moves up (down if reversed) up to distance px from the start at speed px/s, then back; a, b unused. */
    public void setMovTypeVertical(float speed, float distance, float a, boolean reversed, boolean b) {
        setMover(VERTICAL, speed, distance, reversed ? -1 : 1);
    }

    /** Turns at speed degrees/s (negative: clockwise) up to range degrees from the start angle, then back. */
    public void setMovTypeRotate(float speed, float range) {
        setMover(ROTATE, Math.abs(speed), range, Math.signum(speed));
    }

    private void setMover(int motion, float speed, float range, float sign) {
        this.motion = motion;
        this.speed = speed;
        this.range = range;
        this.sign = sign;
        body.body.setType(BodyType.KINEMATIC);
    }

    /** Moves the body; the place is also where a mover starts from. */
    public void updateCenter(float x, float y) {
        startX = x;
        startY = y;
        body.setCenter(x, y);
    }

    /** Turns the body to angle degrees; the angle is also where a rotating mover starts from. */
    public void updateAngle(float angle) {
        startAngle = angle;
        body.setAngle(angle);
    }

    /** Run by IGTWorld2D.updateGame before each physics step. */
    void update() {
        Body b = body.body;
        if (motion == NONE || !b.isActive()) {
            return;
        }
        if (motion == BLAST) {
            for (ContactEdge ce = b.getContactList(); ce != null; ce = ce.next) {
                if (ce.contact.isTouching() && ce.other.getType() == BodyType.DYNAMIC) {
                    blast();
                    return;
                }
            }
            return;
        }
        float progress;
        if (motion == ROTATE) {
            progress = body.getAngle() - startAngle;
        } else if (motion == HORIZONTAL) {
            progress = body.getCenter().getFX() - startX;
        } else {
            progress = body.getCenter().getFY() - startY;
        }
        progress *= sign;
        if (progress >= range) {
            direction = -1;
        } else if (progress <= 0) {
            direction = 1;
        }
        float v = sign * direction * speed;
        if (motion == ROTATE) {
            b.setAngularVelocity((float) Math.toRadians(v));
        } else if (motion == HORIZONTAL) {
            b.setLinearVelocity(new Vec2(v / IGTWorld2D.PTM, 0));
        } else {
            b.setLinearVelocity(new Vec2(0, v / IGTWorld2D.PTM));
        }
    }

    private void blast() {
        Vec2 c = body.body.getPosition();
        for (IGT2D_Body other : body.world.bodies) {
            Body ob = other.body;
            if (ob.getType() != BodyType.DYNAMIC || !ob.isActive()) {
                continue;
            }
            Vec2 d = ob.getPosition().sub(c);
            float dist = d.length() * IGTWorld2D.PTM;
            if (dist > 0 && dist < blastRadius) {
                d.mulLocal(blastSpeed * (1 - dist / blastRadius) / dist);
                ob.setLinearVelocity(ob.getLinearVelocity().add(d));
            }
        }
        body.setActive(false);
        body.setVisible(false);
    }
}
