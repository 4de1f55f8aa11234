package com.ralrozo.an.brainypanda;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The GL ES 2 surface the game draws on; touches go to the renderer on the UI thread.
 */
public class GameView extends GLSurfaceView {
    private GameRenderer renderer;

    public GameView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        // Each onSurfaceCreated restarts at the loading screen, so the context is kept on pause.
        setPreserveEGLContextOnPause(true);
    }

    @Override
    public void setRenderer(Renderer renderer) {
        this.renderer = (GameRenderer) renderer;
        super.setRenderer(renderer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        renderer.onTouch(event);
        return true;
    }
}
