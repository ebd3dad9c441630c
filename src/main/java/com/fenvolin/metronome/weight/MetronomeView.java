/*
 * Turns touches on a frame layout into callbacks on an OnActionListener: a quick tap near either
 * end of the view's long axis, or drag steps along that axis. onSizeChanged records the size and
 * end-zone width that onTouch reads, and each DOWN stores the time and point that later UP and
 * MOVE events are measured against. Every constructor makes the view its own touch listener, so
 * callers only need to set the listener.
 */
package com.fenvolin.metronome.weight;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * metronome view
 */
public class MetronomeView extends FrameLayout implements View.OnTouchListener {
    private int viewH;
    private int viewW;
    private int clickW = 0;

    /**
     * Anchor point of the current drag. It is set on DOWN and moved forward each time a move step
     * fires, so each step counts distance since the last step, not since the press.
     */
    private float currX;
    private float currY;
    private long downTime;

    /**
     * Longest time, in milliseconds from DOWN to UP, that still counts as a tap. How far the
     * finger travelled is not checked.
     */
    public static final int CLICK_TIME = 300;
    public static final int CLICK_MOVE_INTENCE = 40;

    public static final int LOCATION_TOP = 0;
    public static final int LOCATION_BOTTOM = 1;
    public static final int LOCATION_LEFT = 2;
    public static final int LOCATION_RIGHT = 3;

    public static final int MOVE_TOP = 4;
    public static final int MOVE_BOTTOM = 5;
    public static final int MOVE_LEFT = 6;
    public static final int MOVE_RIGHT = 7;

    private OnActionListener mOnActionListener;

    public MetronomeView(@NonNull Context context) {
        super(context);
        init();
    }

    public MetronomeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MetronomeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        long currTime = System.currentTimeMillis();
        float x;
        float y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Lets the parent keep its right to intercept this gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                downTime = currTime;
                currX = event.getX();
                currY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Tap zones lie along the long axis, and a square view takes the vertical branch.
                // Example: a 300×100 view gives clickW 100, so an UP at x 50 reports LEFT, at x
                // 250 reports RIGHT, and at x 150 reports nothing.
                if (currTime - downTime <= CLICK_TIME) {
                    x = event.getX();
                    y = event.getY();
                    if (viewW > viewH) {
                        if (x <= clickW) {
                            if (mOnActionListener != null) {
                                mOnActionListener.onClick(this, LOCATION_LEFT);
                            }
                        } else if (x > (viewW - clickW)) {
                            if (mOnActionListener != null) {
                                mOnActionListener.onClick(this, LOCATION_RIGHT);
                            }
                        }
                    } else {
                        if (y < clickW) {
                            if (mOnActionListener != null) {
                                mOnActionListener.onClick(this, LOCATION_TOP);
                            }
                        } else if (y > (viewH - clickW)) {
                            if (mOnActionListener != null) {
                                mOnActionListener.onClick(this, LOCATION_BOTTOM);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                if (viewW > viewH) {
                    // Each time the offset from the anchor reaches 40 px, one step fires and the
                    // anchor jumps to the finger. Example: from anchor 0, a MOVE at 45 fires
                    // MOVE_RIGHT and re-anchors at 45, a MOVE at 90 fires again, and a MOVE at 100
                    // fires nothing.
                    if ((x - currX) >= CLICK_MOVE_INTENCE) {
                        // move to right
                        if (mOnActionListener != null) {
                            mOnActionListener.onMove(MetronomeView.this, MOVE_RIGHT);
                        }
                        currX = x;
                    } else if ((x - currX) <= -CLICK_MOVE_INTENCE) {
                        if (mOnActionListener != null) {
                            mOnActionListener.onMove(MetronomeView.this, MOVE_LEFT);
                        }
                        currX = x;
                    }
                } else {
                    // A tall or square view counts only vertical travel. Downward is positive y,
                    // so it reports MOVE_BOTTOM.
                    if ((y - currY) >= CLICK_MOVE_INTENCE) {
                        // move to bottom
                        if (mOnActionListener != null) {
                            mOnActionListener.onMove(MetronomeView.this, MOVE_BOTTOM);
                        }
                        currY = y;
                    } else if ((y - currY) <= -CLICK_MOVE_INTENCE) {
                        if (mOnActionListener != null) {
                            mOnActionListener.onMove(MetronomeView.this, MOVE_TOP);
                        }
                        currY = y;
                    }
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own onTouchEvent still runs
        // for it.
        return false;
    }

    private void init() {
        setOnTouchListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewH = h;
        viewW = w;
        // The shorter side becomes the end-zone size, so each tap zone is a square at one end of
        // the long axis.
        clickW = Math.min(viewH, viewW);
    }

    /**
     * Receives this view plus a LOCATION_* constant for a tap or a MOVE_* constant for a drag
     * step.
     */
    public interface OnActionListener {
        void onClick(View view, int location);

        void onMove(View view, int location);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }
}
