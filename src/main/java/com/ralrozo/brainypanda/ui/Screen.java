/*
 * Contract for screens: forward touches, draw a frame and reset state.
 */
package com.ralrozo.brainypanda.ui;

import android.view.MotionEvent;

public interface Screen {

    public static int[] touchRegionIds = {
            100,
            200,
            300,
    };

    void onTouch(MotionEvent event);
    void draw();
    void reset();
}
