/*
 * Reports touches on a plain view as one of four quadrant codes. A quick tap gives the quadrant
 * under the finger, and a vertical drag gives the left or right half plus the drag's direction,
 * once per step of moveDistance pixels. onSizeChanged stores the size that getDirection splits at
 * its midlines. onTouch runs only after setOnTouchChangeListener, which also registers the view as
 * its own touch listener.
 */
package com.fenvolin.metronome.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchNumView extends View implements View.OnTouchListener {
    private int viewW;
    private int viewH;
    private float lastX;
    private float lastY;
    private int moveDistance = 10;

    public static final int LEFT_UP = 0;
    public static final int LEFT_DOWN = 1;
    public static final int RIGHT_UP = 2;
    public static final int RIGHT_DOWN = 3;

    private long lastClickTime = 0;

    private OnTouchChangeListener onTouchChangeListener;


    public TouchNumView(Context context) {
        super(context);
    }

    public TouchNumView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchNumView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMoveDistance(int moveDistance) {
        this.moveDistance = moveDistance;
    }

    public void setOnTouchChangeListener(OnTouchChangeListener onTouchChangeListener) {
        this.onTouchChangeListener = onTouchChangeListener;
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        long currTime;
        float x;
        float y;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastClickTime = System.currentTimeMillis();
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
                break;

            case MotionEvent.ACTION_UP:
                // 当快速点击时判断位置
                currTime = System.currentTimeMillis();
                // A tap is an UP within 200 ms of DOWN. The vertical sign comes from which half
                // holds the point: above the middle gives -1 (UP), otherwise 1 (DOWN). Example: in
                // a 200×200 view, a tap at (50, 150) reports LEFT_DOWN.
                if (currTime - lastClickTime <= 200) {
                    lastClickTime = currTime;
                    if (onTouchChangeListener != null) {
                        // 四等分
                        onTouchChangeListener.onTouchChange(getDirection((int) motionEvent.getX(), (int) motionEvent.getY() < viewH/2? -1: 1));
                    }
                }
                // onTouchUp fires on every UP, after any tap report.
                if (onTouchChangeListener != null) {
                    onTouchChangeListener.onTouchUp();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                x = motionEvent.getX();
                y = motionEvent.getY();
                // Only vertical travel since the last step counts, and x just picks the half.
                // Upward travel is negative, so it maps to an UP code.
                float distance = (y - lastY);
                if (Math.abs(distance) >= moveDistance) {
                    if (onTouchChangeListener != null) {
                        onTouchChangeListener.onTouchChange(getDirection((int) x, (int) distance));
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
        }
        // Returning true consumes DOWN, so this view keeps getting the MOVE and UP events of the
        // gesture.
        return true;
    }

    /**
     * x is compared with the horizontal midline, and only the sign of y is used. An x exactly on
     * the midline, or a y of 0, matches no branch and yields LEFT_UP.
     */
    private int getDirection(int x, int y) {
        if (x < viewW /2 && y < 0) {
            return LEFT_UP;
        } else if (x < viewW /2 && y > 0) {
            return LEFT_DOWN;
        } else if (x > viewW /2 && y < 0) {
            return RIGHT_UP;
        } else if (x > viewW /2 && y > 0) {
            return RIGHT_DOWN;
        }
        return LEFT_UP;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewW = w;
        viewH = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public interface OnTouchChangeListener {
        /**
         * 触摸变化时的回调方法
         */
        void onTouchChange(int type);

        void onTouchUp();
    }
}
