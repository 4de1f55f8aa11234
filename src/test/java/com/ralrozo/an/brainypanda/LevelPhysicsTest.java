package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralrozo.an.brainypanda.model.PandaJumpController;
import com.ralrozo.an.brainypanda.world.PackMenu;
import com.ralrozo.an.libigtworld2d.IGT2D_BODY_TYPE;
import com.ralrozo.an.libigtworld2d.IGT2D_Body;
import com.ralrozo.an.libigtworld2d.IGT2D_FMGI_DynObj;

import org.junit.Test;

/**
 * The physics under a level: pack 1, level 2 reads world/w1.rube (one box, dynamic, at y 100) and
 * its ground (a line at y 70) into the level's world; the level's frames step it.
 */
public class LevelPhysicsTest extends LevelHarness {
    @Override
    protected void seed(PreferenceStore prefs) {
        prefs.putBoolean("pack_unlocked_status_0_level_unlocked_status1", false, true);
    }

    @Test
    public void boxFallsAndRestsOnTheGround() {
        openMap();
        tap(210, 150);
        runUntilScreen(102, 300);
        // the loading screen: the world is built but not stepped yet
        IGT2D_Body box = null;
        for (IGT2D_Body body : PackMenu.getGameState().world.getBodiesArray()) {
            if (body.getType() == IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_DYNAMIC && body.getId() != PandaJumpController.pandaBodyId) {
                box = body;
            }
        }
        assertNotNull(box);
        assertEquals(100, box.getCenter().getFY(), 0.5f);

        frames(120);
        // 16 high: its centre rests 8 above the ground line, still
        assertEquals(78, box.getCenter().getFY(), 1);
        assertEquals(455, box.getCenter().getFX(), 1);
        assertEquals(0, box.getLinearVelocity().getFY(), 0.5f);
        IGT2D_FMGI_DynObj info = IGT2D_FMGI_DynObj.GetchildClass(box.getGameInfo());
        boolean onGround = false;
        for (int i = 0; i < info.getHitBodiesCount(); i++) {
            onGround |= info.getHitBodyByIdx(i).getType() == IGT2D_BODY_TYPE.IGT2D_BODY_TYPE_GROUND;
        }
        assertTrue(onGround);
    }
}
