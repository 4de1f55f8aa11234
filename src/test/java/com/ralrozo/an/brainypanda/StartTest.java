/*
 * Runs up to 3000 frames from launch until screen 100, the main menu. Each screen change is
 * printed with its frame index, so a failure shows the last screen reached.
 */
package com.ralrozo.an.brainypanda;

import static org.junit.Assert.assertEquals;

import com.ralrozo.brainypanda.ui.GameScene;

import org.junit.Test;

public class StartTest extends GameHarness {
    @Test
    public void loadingScreenPassesToMainMenu() {
        int last = -1;
        for (int i = 0; i < 3000 && GameScene.getCurrentScreen() != 100; i++) {
            frame();
            if (GameScene.getCurrentScreen() != last) {
                last = GameScene.getCurrentScreen();
                System.out.println("screen " + last + " (frame " + i + ")");
            }
        }
        assertEquals(100, GameScene.getCurrentScreen());
    }
}
