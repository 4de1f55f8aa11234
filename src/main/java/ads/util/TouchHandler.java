/*
 * Turns raw touch events into drag deltas and taps for a GestureListener. A down event records its
 * position and time, move events report drags after a distance threshold, and an up event reports
 * a tap when it is quick and close to the start. The constructor casts the context to Activity to
 * read the screen size.
 */
package ads.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public class TouchHandler {
  float screenHeight;
  float screenWidth;

  public interface GestureListener {
    void onDrag(float dMovX, float dMovY);

    void onSingleTapUp(MotionEvent e);
  }

  GestureListener listener;

  float lastX;
  float lastY;
  float downX;
  float downY;
  long downTime;

  public TouchHandler(Context context, GestureListener listener) {
    DisplayMetrics displaymetrics = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay()
        .getMetrics(displaymetrics);
    this.screenHeight = displaymetrics.heightPixels;
    this.screenWidth = displaymetrics.widthPixels;

    this.listener = listener;
  }

  /**
   * Treats value as 1/320ths of the screen height, so 5 on a 1280-pixel-high screen is 20 pixels.
   */
  private float scaleHeight(float value) {
    return value * this.screenHeight / 320;
  }

  private float scaleWidth(float value) {
    return value * this.screenWidth / 320;
  }

  boolean moved;

  public void onTouchEvent(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();

    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      this.downX = x;
      this.downY = y;
      this.downTime = System.currentTimeMillis();
      this.moved = false;
      this.lastX = x;
      this.lastY = y;
      break;
    case MotionEvent.ACTION_MOVE:
      double distance = MathUtil.distance(this.downX, this.downY, x,
          y);
      // Dragging starts only once the finger is 5 scaled units from the down point. lastX and
      // lastY update on every move, so the first delta covers only the latest step.
      if (!this.moved && distance >= scaleHeight(5)) {
        this.moved = true;
      }
      if (this.moved) {
        this.listener.onDrag(x - this.lastX, y - this.lastY);
      }
      this.lastX = x;
      this.lastY = y;
      break;
    case MotionEvent.ACTION_UP:
      long timePassed = System.currentTimeMillis() - this.downTime;
      // A tap needs the up event within 1000 ms and within 25 scaled units of the down point on
      // each axis. A drag that returns near its start still counts as a tap.
      if (timePassed <= 1000) {
        float dx = x - this.downX;
        float dy = y - this.downY;
        if (Math.abs(dx) <= scaleWidth(25)
            && Math.abs(dy) <= scaleHeight(25)) {
          this.listener.onSingleTapUp(event);
        }
      }
      break;
    }
  }
}
