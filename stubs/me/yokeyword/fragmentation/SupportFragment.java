/* Stand-in for the unserved me.yokeyword.fragmentation library: a small working replacement written from this app's callers. */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with simple stack navigation on the support FragmentManager.
 * The screens of one container form a stack in the order they were added to the FragmentManager:
 * the last one not being removed is the top, the ones below it are hidden.
 */
public class SupportFragment extends Fragment {

    private boolean lazyInitDone;
    private Bundle lazySavedState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lazySavedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchLazyInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onSupportInvisible();
        } else {
            dispatchLazyInit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            dispatchLazyInit();
        }
    }

    /**
     * Calls onLazyInitView once, the first time the fragment is resumed, not hidden and visible
     * to the user.
     */
    private void dispatchLazyInit() {
        if (!lazyInitDone && isResumed() && !isHidden() && getUserVisibleHint()) {
            lazyInitDone = true;
            onLazyInitView(lazySavedState);
        }
    }

    /**
     * Called once, the first time the fragment is really visible.
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Called when another screen is started above this one, or when this one is hidden.
     */
    public void onSupportInvisible() {
    }

    /**
     * Back key sent by SupportActivity to the top screen; true means it was handled here.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Shows the fragment above this one, in the same container; this one stays below, hidden.
     */
    public void start(SupportFragment toFragment) {
        ensureArguments(toFragment);
        getFragmentManager().beginTransaction()
                .add(getId(), toFragment)
                .hide(this)
                .commitAllowingStateLoss();
    }

    /**
     * Shows the fragment in place of this one, which is removed.
     */
    public void startWithPop(SupportFragment toFragment) {
        ensureArguments(toFragment);
        getFragmentManager().beginTransaction()
                .add(getId(), toFragment)
                .remove(this)
                .commitAllowingStateLoss();
    }

    /**
     * Closes the top screen of this fragment's container and shows the one below it again.
     * Nothing happens when there is no screen below.
     */
    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        List<SupportFragment> stack = stackOf(fm, getId());
        if (stack.size() < 2) {
            return;
        }
        SupportFragment top = stack.get(stack.size() - 1);
        SupportFragment below = stack.get(stack.size() - 2);
        fm.beginTransaction()
                .remove(top)
                .show(below)
                .commitAllowingStateLoss();
    }

    /**
     * Adds the fragments as children in the container, shows the one at showPosition and hides
     * the rest.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            SupportFragment fragment = toFragments[i];
            ensureArguments(fragment);
            ft.add(containerId, fragment);
            if (i != showPosition) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows one child fragment and hides another.
     */
    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction().show(showFragment);
        if (hideFragment != null && hideFragment != showFragment) {
            ft.hide(hideFragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * The child fragment of exactly this class, or null.
     */
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null && fragment.getClass() == fragmentClass) {
                return fragmentClass.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Hides the soft keyboard of the activity's focused view, or of its window.
     */
    public void hideSoftInput() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        IBinder token = focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    /**
     * Started fragments always carry an arguments Bundle.
     */
    static void ensureArguments(SupportFragment fragment) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
    }

    /**
     * The screens of one container, bottom first, in the order they were added.
     */
    static List<SupportFragment> stackOf(FragmentManager fm, int containerId) {
        List<SupportFragment> stack = new ArrayList<>();
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof SupportFragment && fragment.getId() == containerId && !fragment.isRemoving()) {
                stack.add((SupportFragment) fragment);
            }
        }
        return stack;
    }
}
