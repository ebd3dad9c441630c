/*
 * Custom view that draws a filled bar in the main colour from the left edge across progress
 * percent of its width; setProgress stores the value and asks for a redraw.
 */
package com.fenvolin.metronome.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.fenvolin.metronome.R;

/**
 * Thin horizontal progress line: the left progress percent of the width is painted in the main
 * colour. The height comes from the layout.
 */
public class BaseProgress extends View {

    private Paint paint;
    /**
     * Starts at 0, so nothing is drawn until setProgress is called.
     */
    private int progress;

    public BaseProgress(Context context) {
        super(context);
        init();
    }

    public BaseProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.main_color));
    }

    /**
     * @param progress 0..100
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Float division keeps fractions: width 250 and progress 33 give a bar 82.5 px wide.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
