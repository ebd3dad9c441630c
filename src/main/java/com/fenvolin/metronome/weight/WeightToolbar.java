/*
 * Builds a header bar from XML attributes: a Toolbar for the background and optional back arrow, a
 * title TextView laid over it, and optional right-hand text. initialize reads the attributes into
 * fields and then calls initView, which builds the child views from those fields, so the fields
 * must be set first. Callers can later add right-aligned text or image items and replace the
 * title. A back-arrow tap is passed to the OnNavigationOnClickListener, if one is set.
 */
package com.fenvolin.metronome.weight;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.app.MyApp;
import com.fenvolin.metronome.util.ViewUtil;

/**
 *  weight toolbar
 */
public class WeightToolbar extends FrameLayout {

    private Context mContext;

    /**
     * Bar height in pixels. It is also the height of right-side items and the side of a menu
     * image.
     */
    private int height;

    private boolean isNavigationIcon = true;
    private String title;
    private int viewBackground;
    private String rightTv;

    private Toolbar toolbar;
    private TextView titleTv;

    private OnNavigationOnClickListener mOnNavigationOnClickListener;

    /**
     * Item padding in dp. It is public and not final, so a change affects only views built after
     * it.
     */
    public static int PADDING = 12;

    public WeightToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, -1);
    }

    public WeightToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    private void initialize(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.WeightToolbar);
        // indices into R.styleable.WeightToolbar
        title = typedArray.getString(R.styleable.WeightToolbar_wtTitle);
        // Defaults when an attribute is absent: 50 dp height, main_color background, and a back
        // arrow shown.
        height = typedArray.getDimensionPixelSize(R.styleable.WeightToolbar_wtHeight, dip2px(50f));
        viewBackground = typedArray.getResourceId(R.styleable.WeightToolbar_wtViewBackground, R.color.main_color);
        rightTv = typedArray.getString(R.styleable.WeightToolbar_wtRightText);
        isNavigationIcon = typedArray.getBoolean(R.styleable.WeightToolbar_wtNavigationIcon, true);
        // Recycling before initView is fine, because every value has already been copied into
        // fields.
        typedArray.recycle();
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void initView() {
        toolbar = new Toolbar(mContext);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        toolbar.setLayoutParams(layoutParams);
        toolbar.setBackgroundResource(viewBackground);
        addView(toolbar);

        titleTv = new TextView(mContext);
        titleTv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleTv.setGravity(Gravity.CENTER_VERTICAL);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        titleTv.setText(title);
        titleTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        // Added after the toolbar, so the title is drawn on top of it.
        addView(titleTv);

        if (isNavigationIcon) {
            toolbar.setNavigationIcon(ContextCompat.getDrawable(mContext, R.mipmap.ic_arrow_back));
            toolbar.setNavigationOnClickListener(v -> {
                if (mOnNavigationOnClickListener != null) {
                    mOnNavigationOnClickListener.navigationOnClickListener();
                }
            });
            // With the arrow shown, the title is shifted right by the toolbarHeight dimension to
            // clear the icon. Otherwise it gets the 12 dp item padding.
            titleTv.setPadding((int) mContext.getResources().getDimension(R.dimen.toolbarHeight), 0, 0, 0);
        } else {
            titleTv.setPadding(dip2px(PADDING), 0, 0, 0);
        }
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        if (!TextUtils.isEmpty(rightTv)) {
            TextView tv = new TextView(mContext);
            tv.setLayoutParams(params);

            // The margin is set after setLayoutParams but still applies, since tv holds this same
            // params object. Example: a 1080 px screen at density 3 gives 1080 - 420 = 660 px, so
            // the text spans from there to the right edge.
            params.leftMargin = ViewUtil.getScreenWidth(MyApp.getContext()) - ViewUtil.dip2px(MyApp.getContext(), 140);
            tv.setGravity(Gravity.RIGHT);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            tv.setText(rightTv);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            tv.setPadding(dip2px(PADDING), 0, dip2px(PADDING), 0);
            addView(tv);
        }
    }

    /**
     * Each call adds another TextView at the same right-hand spot as the XML right text,
     * vertically centred, and returns it.
     */
    public View setMenuTv(final String text) {
        TextView tv = new TextView(mContext);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        tv.setLayoutParams(params);

        params.leftMargin = ViewUtil.getScreenWidth(MyApp.getContext()) - ViewUtil.dip2px(MyApp.getContext(), 140);
        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        tv.setText(text);
        tv.setPadding(dip2px(PADDING), 0, dip2px(PADDING), 0);
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));

        addView(tv);
        return tv;
    }

    public View setMenuImg(int resImg) {
        ImageView img = new ImageView(mContext);
        LayoutParams params =
                new LayoutParams(height, height);
        int itemPadding = dip2px(PADDING);
        img.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        img.setImageResource(resImg);
        img.setScaleType(ImageView.ScaleType.CENTER);
        // A square image whose left edge sits one height in from the screen's right side, so it is
        // flush right when the bar spans the screen width. Example: a height of 150 px on a 1080
        // px screen gives a margin of 930.
        params.leftMargin = ViewUtil.getScreenWidth(this.getContext()) - height;
        addView(img, params);
        return img;
    }

    public void setOnNavigationOnClickListener(OnNavigationOnClickListener onNavigationOnClickListener) {
        this.mOnNavigationOnClickListener = onNavigationOnClickListener;
    }

    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 50 dp at density 2.75 gives
        // 137.5 + 0.5, so 138.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setTitle(String title) {
        // A null title is ignored and the current text stays.
        if (title != null) {
            titleTv.setText(title);
        }
    }

    public interface OnNavigationOnClickListener {
        void navigationOnClickListener();
    }


}
