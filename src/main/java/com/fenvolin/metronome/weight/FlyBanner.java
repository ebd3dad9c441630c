/*
 * Image carousel built from a ViewPager added in code. setImagesUrl copies the URLs, rebuilds
 * every page and jumps to the first. A main-thread Runnable then advances one page every
 * PLAY_DELAY milliseconds, wrapping from the last page to the first. Paging runs only with more
 * than one image and while the view is attached: detaching cancels it and attaching starts it
 * again. Each page loads its image through ImageUtil and reports taps by position to the listener.
 */
package com.fenvolin.metronome.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvolin.metronome.util.glide.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: one page per image URL, turning to the next page every few seconds while the view
 * is attached. A tap on an image reports its position.
 */
public class FlyBanner extends FrameLayout {

    /**
     * 4000 ms between page turns.
     */
    private static final long PLAY_DELAY = 4000; // 翻页间隔

    private ViewPager viewPager;
    private BannerAdapter adapter;
    /**
     * Always replaced by a copy, so later changes to the caller's list do not reach the adapter,
     * which reads this field directly.
     */
    private List<String> imagesUrl = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int count = imagesUrl.size();
            // With one image or none the task stops without reposting.
            if (count > 1) {
                // With 3 images the pages go 0, 1, 2, then (2 + 1) % 3 = 0 back to the first.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
                handler.postDelayed(this, PLAY_DELAY);
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public FlyBanner(Context context) {
        super(context);
        init(context);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the images, goes back to the first one and restarts the automatic paging.
     */
    public void setImagesUrl(List<String> urls) {
        imagesUrl = new ArrayList<>(urls);
        adapter.notifyDataSetChanged();
        // false jumps to the first page without the scroll animation.
        viewPager.setCurrentItem(0, false);
        startPlay();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void startPlay() {
        // Any pending turn is cancelled first, so repeated calls never leave two timers running.
        handler.removeCallbacks(playTask);
        if (imagesUrl.size() > 1) {
            handler.postDelayed(playTask, PLAY_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imagesUrl.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The position captured here is the page index reported to the listener.
            imageView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageUtil.loadImg(getContext(), imageView, imagesUrl.get(position));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * POSITION_NONE for every page makes notifyDataSetChanged remove and recreate them all, so
         * no page keeps a stale image.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // New URLs rebuild every page.
            return POSITION_NONE;
        }
    }
}
