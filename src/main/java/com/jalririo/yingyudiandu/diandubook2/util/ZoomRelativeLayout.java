/*
 * A RelativeLayout that, once initZoom installs its touch listener, pans a zoomed view by moving
 * its scale pivot instead of translating it. Each one-finger move computes the finger's delta
 * since the previous event and passes it to setSelfPivot. That method scales the delta by a factor
 * that depends on the current scale, then clamps the pivot to the view bounds in the direction of
 * travel. The setSelfPivotClamped variants take an absolute pivot instead of a delta. At a scale
 * of exactly 1, all pivot methods leave the pivot alone and return false. The listener also
 * switches whether the parent may intercept touches.
 */
package com.jalririo.yingyudiandu.diandubook2.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * @obj: 缩放
 */
public class ZoomRelativeLayout extends RelativeLayout {

    /**
     * Set to this in every constructor; all pivot and scale reads and writes go through it.
     */
    private final View mOriView;
    /**
     * Kept within 0.1 to 1 by setZoomRate.
     */
    private float zoomRate = 1f;
    /**
     * When false, setSelfPivot returns true without moving the pivot, so the touch listener
     * returns false for move events.
     */
    private boolean canZoom = true;

    public ZoomRelativeLayout(Context context) {
        super(context);
        mOriView = this;
    }

    public ZoomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOriView = this;
    }

    public ZoomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mOriView = this;
    }

    /**
     * Must be called before touch panning works, because no constructor installs the listener.
     */
    public void initZoom() {
        this.setOnTouchListener(new MoveTouchListener());
        setZoomRate(1f);
    }

    /**
     * Reads only the X scale; setZoomScale always writes X and Y together, so X stands for both.
     */
    public float getZoomScale() {
        return this.getScaleX();
    }

    public void setZoomScale(float scale) {
        this.setScaleX(scale);
        this.setScaleY(scale);
    }

    /**
     * The last pointer position, overwritten on every move so that deltas are incremental, and
     * reset to 0 on ACTION_UP.
     */
    private double downX = 0;
    private double downY = 0;


    /**
     * 设置缩放中心点
     *
     * @param dx
     * @param dy
     */
    public boolean setSelfPivot(float dx, float dy) {

        //not zoom,make sure scroller can scroll
        if (!canZoom) {
            return true;
        }
        //1:x,2:y
        int[] orien = getDirections(dx, dy);
        // At a scale of exactly 1 there is nothing to pan, so the pivot is left unchanged and
        // false is returned.
        if (mOriView.getScaleX() == 1) {
            return false;
        }
        float xPivot = 0, yPivot = 0;
        // The delta is divided by the scale and multiplied by 2.8 below 1.8x, or by 1.8 otherwise.
        // For example, dx=10 at scale 1.4 gives 10/1.4*2.8=20, and at scale 2 it gives 10/2*1.8=9.
        if (mOriView.getScaleX() < 1.80) {
            xPivot = (dx / mOriView.getScaleX() * 2.8f);
            yPivot = (dy / mOriView.getScaleY() * 2.8f);
        } else {
            xPivot = (dx / mOriView.getScaleX() * 1.8f);
            yPivot = (dy / mOriView.getScaleY() * 1.8f);
        }

        float targetX = mOriView.getPivotX() + xPivot;
        float targetY = mOriView.getPivotY() + yPivot;

        boolean state = false;
        // X is clamped only on the side the move heads toward. A leftward move below 0 becomes 0,
        // and a rightward move past the width becomes the width; both return false. Any unclamped
        // X returns true. Y clamping never affects the result.
        if (orien[0] == 'l') {
            if (targetX < 0) {
                targetX = 0;
            } else {
                state = true;
            }
        } else if (orien[0] == 'r' && targetX > mOriView.getWidth()) {
            targetX = mOriView.getWidth();
        } else {
            state = true;
        }

        // Y is clamped to 0 or to the height only in the direction of travel.
        if (orien[1] == 't') {
            if (targetY < 0) {
                targetY = 0;
            }
        } else if (orien[1] == 'b') {
            if (targetY > mOriView.getHeight()) {
                targetY = mOriView.getHeight();
            }
        }
        mOriView.setPivotX(targetX);
        mOriView.setPivotY(targetY);
        return state;
    }

    /**
     * 设置缩放中心点
     */
    public boolean setSelfPivotClamped(float xPivot, float yPivot) {
        //1:x,2:y
        int[] orien = getDirections(xPivot, yPivot);
        // The directions come from the sign of the absolute pivot. A negative value counts as 'l'
        // or 't' and is clamped to 0, and a positive value beyond the bounds is clamped to the
        // width or height.
        if (mOriView.getScaleX() == 1) {
            return false;
        }
        float targetX = xPivot;
        float targetY = yPivot;

        boolean state = false;
        if (orien[0] == 'l') {
            if (targetX < 0) {
                targetX = 0;
            } else {
                state = true;
            }
        } else if (orien[0] == 'r' && targetX > mOriView.getWidth()) {
            targetX = mOriView.getWidth();
        } else {
            state = true;
        }

        if (orien[1] == 't') {
            if (targetY < 0) {
                targetY = 0;
            }
        } else if (orien[1] == 'b') {
            if (targetY > mOriView.getHeight()) {
                targetY = mOriView.getHeight();
            }
        }

        mOriView.setPivotX(targetX);
        mOriView.setPivotY(targetY);
        return state;
    }

    /**
     * Same as setSelfPivotClamped except that Y is passed through without clamping.
     */
    public boolean setSelfPivotClampedX(float xPivot, float yPivot) {
        //1:x,2:y
        int[] orien = getDirections(xPivot, yPivot);
        if (mOriView.getScaleX() == 1) {
            return false;
        }
        float targetX = xPivot;
        float targetY = yPivot;

        boolean state = false;
        if (orien[0] == 'l') {
            if (targetX < 0) {
                targetX = 0;
            } else {
                state = true;
            }
        } else if (orien[0] == 'r' && targetX > mOriView.getWidth()) {
            targetX = mOriView.getWidth();
        } else {
            state = true;
        }

        mOriView.setPivotX(targetX);
        // Y is applied as passed, even if it lies outside the view.
        mOriView.setPivotY(targetY);
        return state;
    }

    /**
     * 获取移动方向
     *
     * @param dx
     * @param dy
     */
    private int getOrientation(float dx, float dy) {
        // Picks the dominant axis, with ties going to the vertical axis; the return value is a
        // character code.
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? 'r' : 'l';
        } else {
            return dy > 0 ? 'b' : 't';
        }
    }

    /**
     * A zero delta counts as 'l' or 't'.
     */
    private int[] getDirections(float dx, float dy) {
        return new int[]{dx > 0 ? 'r' : 'l',
                dy > 0 ? 'b' : 't'};
    }

    /**
     * Handles only single-pointer events. Multi-touch events are still consumed, because the
     * method returns true.
     */
    private class MoveTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            final int pointCnt = event.getPointerCount();
            if (pointCnt == 1) {
                // Every single-pointer event asks the parent not to intercept the gesture.
                ZoomRelativeLayout.this.getParent().requestDisallowInterceptTouchEvent(true);
                if (action == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (action == MotionEvent.ACTION_UP) {
                    ZoomRelativeLayout.this.requestDisallowInterceptTouchEvent(false);
                    downX = 0;
                    downY = 0;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    ZoomRelativeLayout.this.requestDisallowInterceptTouchEvent(true);
                    float x = event.getX();
                    float y = event.getY();
                    // The delta is the previous position minus the current one, so dragging the
                    // finger right gives a negative dx.
                    float dx = (float) (downX - x);
                    float dy = (float) (downY - y);
                    downX = x;
                    downY = y;

                    // When the pivot moved freely along X, returning false lets the view's own
                    // onTouchEvent also handle the event.
                    if (setSelfPivot(dx, dy)) {
                        return false;
                    }

                    // At scale 1, setSelfPivot returns false (when zooming is allowed), so a
                    // mostly vertical move reaches this point and hands interception back to the
                    // parent.
                    int orientation = getOrientation(dx, dy);
                    if (orientation == 't' || orientation == 'b') {
                        if (mOriView.getScaleX() == 1) {
                            ZoomRelativeLayout.this.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
            }
            return true;
        }
    }

    public void setCanZoom(boolean canZoom) {
        this.canZoom = canZoom;
    }

    /**
     * Clamps the rate to 0.1 to 1; for example, 1.5 becomes 1 and 0.05 becomes 0.1.
     */
    public void setZoomRate(float zoomRate) {
        if (zoomRate > 1f) {
            this.zoomRate = 1f;
        } else if (zoomRate < 0.1f) {
            this.zoomRate = 0.1f;
        } else {
            this.zoomRate = zoomRate;
        }
    }
}
