/* Stand-in for the unserved me.yokeyword.fragmentation_swipeback library: a small working replacement written from this app's callers (no swipe gesture). */
package me.yokeyword.fragmentation_swipeback;

import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * SupportFragment with a swipe-back switch. The stand-in keeps the switch only and draws no
 * swipe gesture.
 */
public class SwipeBackFragment extends SupportFragment {

    private boolean swipeBackEnable = true;

    public void setSwipeBackEnable(boolean enable) {
        this.swipeBackEnable = enable;
    }

    /**
     * Returns the fragment's view unchanged.
     */
    public View attachToSwipeBack(View view) {
        return view;
    }
}
