// Stand-in for the maker's physics library com.ralrozo.an.libigtworld2d (JNI wrapper of a native 2-D engine,
// can't be had), built on JBox2D. Game info of a dynamic (or ground) body: the bodies it touches now.
package com.ralrozo.an.libigtworld2d;

import java.util.ArrayList;

import org.jbox2d.dynamics.contacts.ContactEdge;

public class IGT2D_FMGI_DynObj extends IGT2D_FMGameInfo {
    private final ArrayList<IGT2D_Body> hitBodies = new ArrayList<IGT2D_Body>();

    IGT2D_FMGI_DynObj(IGT2D_Body body) {
        super(body);
    }

    /** The info as a DynObj, or null when it is of another kind. */
    public static IGT2D_FMGI_DynObj GetchildClass(IGT2D_GameInfo info) {
        return info instanceof IGT2D_FMGI_DynObj ? (IGT2D_FMGI_DynObj) info : null;
    }

    /** Collects the bodies in touch with this one after the last step; getHitBodyByIdx reads them. */
    public int getHitBodiesCount() {
        hitBodies.clear();
        for (ContactEdge ce = body.body.getContactList(); ce != null; ce = ce.next) {
            IGT2D_Body other = (IGT2D_Body) ce.other.getUserData();
            if (ce.contact.isTouching() && !hitBodies.contains(other)) {
                hitBodies.add(other);
            }
        }
        return hitBodies.size();
    }

    public IGT2D_Body getHitBodyByIdx(int i) {
        return hitBodies.get(i);
    }
}
