// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. A body of an IGTWorld2D: design pixels, y up, degrees; ids count from 1
// in creation order.
package com.ralrozo.an.libigtworld2d;

import java.util.ArrayList;

import org.jbox2d.collision.shapes.ChainShape;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.FixtureDef;

public class IGT2D_Body {
    final IGTWorld2D world;
    final Body body;
    private final int id;
    private final IGT2D_BODY_TYPE type;
    private final IGT2DShape boundingShape = new IGT2DShape();
    private IGT2D_GameInfo gameInfo;
    private boolean visible = true;
    // Material of the shapes added so far and of those added later.
    private float density = 1;
    private float friction = 0.2f;
    private float restitution = 0;

    IGT2D_Body(IGTWorld2D world, Body body, int id, IGT2D_BODY_TYPE type) {
        this.world = world;
        this.body = body;
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public IGT2D_BODY_TYPE getType() {
        return type;
    }

    /** The game sets no user data. */
    public Object getUserData() {
        return null;
    }

    /** A w x h box centred on the body; it also becomes the bounding box. */
    public void addShapeAsBox(float w, float h) {
        PolygonShape box = new PolygonShape();
        box.setAsBox(w / 2 / IGTWorld2D.PTM, h / 2 / IGTWorld2D.PTM);
        addFixture(box);
        setBoundingShapeAsBox(w, h);
    }

    /** A circle of radius r centred on the body, which is placed at x, y; its square becomes the bounding box. */
    public void addShapeAsCircle(float x, float y, float r) {
        setCenter(x, y);
        CircleShape circle = new CircleShape();
        circle.m_radius = r / IGTWorld2D.PTM;
        addFixture(circle);
        setBoundingShapeAsBox(2 * r, 2 * r);
    }

    /** A convex polygon of n (3 to 8) points relative to the body; one with no area is left out. */
    public void addShapeAsPolygon(int n, IGT2DPoint points) {
        Vec2[] v = toVec2(n, points);
        boolean hasArea = false;
        for (int i = 0; i < n && !hasArea; i++) {
            for (int j = i + 1; j < n && !hasArea; j++) {
                for (int k = j + 1; k < n && !hasArea; k++) {
                    hasArea = Math.abs(Vec2.cross(v[j].sub(v[i]), v[k].sub(v[i]))) * IGTWorld2D.PTM * IGTWorld2D.PTM > 0.5f;
                }
            }
        }
        if (hasArea) {
            PolygonShape polygon = new PolygonShape();
            polygon.set(v, n);
            addFixture(polygon);
        }
    }

    /** An open line through n points relative to the body (the ground stands at 0, 0); repeated points are skipped. */
    public void addShapeAsPolyline(int n, IGT2DPoint points) {
        ArrayList<Vec2> line = new ArrayList<Vec2>();
        for (Vec2 p : toVec2(n, points)) {
            if (line.isEmpty() || p.sub(line.get(line.size() - 1)).length() * IGTWorld2D.PTM > 0.1f) {
                line.add(p);
            }
        }
        if (line.size() >= 2) {
            ChainShape chain = new ChainShape();
            chain.createChain(line.toArray(new Vec2[line.size()]), line.size());
            addFixture(chain);
        }
    }

    private static Vec2[] toVec2(int n, IGT2DPoint points) {
        Vec2[] v = new Vec2[n];
        for (int i = 0; i < n; i++) {
            v[i] = new Vec2(points.items[i].x / IGTWorld2D.PTM, points.items[i].y / IGTWorld2D.PTM);
        }
        return v;
    }

    void addFixture(Shape shape) {
        FixtureDef fd = new FixtureDef();
        fd.shape = shape;
        fd.density = density;
        fd.friction = friction;
        fd.restitution = restitution;
        body.createFixture(fd);
    }

    /** The box the game draws the body's image in; it takes no part in collisions. */
    public void setBoundingShapeAsBox(float w, float h) {
        boundingShape.box.size.width = w;
        boundingShape.box.size.height = h;
    }

    public IGT2DShape getBoundingShape() {
        return boundingShape;
    }

    public void attachGameInfo(IGT2D_GameInfo info) {
        gameInfo = info;
    }

    public IGT2D_GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setCenter(float x, float y) {
        body.setTransform(new Vec2(x / IGTWorld2D.PTM, y / IGTWorld2D.PTM), body.getAngle());
        body.setAwake(true);
    }

    public IGT2DPoint getCenter() {
        IGT2DPoint p = new IGT2DPoint();
        p.x = body.getPosition().x * IGTWorld2D.PTM;
        p.y = body.getPosition().y * IGTWorld2D.PTM;
        return p;
    }

    public void setAngle(float degrees) {
        body.setTransform(body.getPosition(), (float) Math.toRadians(degrees));
        body.setAwake(true);
    }

    public float getAngle() {
        return (float) Math.toDegrees(body.getAngle());
    }

    public void setLinearVelocity(float vx, float vy) {
        body.setLinearVelocity(new Vec2(vx / IGTWorld2D.PTM, vy / IGTWorld2D.PTM));
    }

    public IGT2DPoint getLinearVelocity() {
        IGT2DPoint p = new IGT2DPoint();
        p.x = body.getLinearVelocity().x * IGTWorld2D.PTM;
        p.y = body.getLinearVelocity().y * IGTWorld2D.PTM;
        return p;
    }

    /** Mass per square metre of JBox2D (10 design px), for all shapes, also those added later. */
    public void setDensity(float density) {
        this.density = density;
        for (Fixture f = body.getFixtureList(); f != null; f = f.getNext()) {
            f.setDensity(density);
        }
        body.resetMassData();
    }

    public void setFriction(float friction) {
        this.friction = friction;
        for (Fixture f = body.getFixtureList(); f != null; f = f.getNext()) {
            f.setFriction(friction);
        }
    }

    public void setRestitution(float restitution) {
        this.restitution = restitution;
        for (Fixture f = body.getFixtureList(); f != null; f = f.getNext()) {
            f.setRestitution(restitution);
        }
    }

    /** An inactive body takes no part in the physics: no contacts, no ray hits, no motion. */
    public void setActive(boolean active) {
        body.setActive(active);
    }

    public boolean isActive() {
        return body.isActive();
    }

    /** A flag for the game's drawing; the physics ignores it. */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
