/* Stand-in for the unserved me.yokeyword.fragmentation library: a small working replacement written from this app's callers. */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

/**
 * Activity hosting a stack of SupportFragments: loads the root screen and sends the back key to
 * the top screen.
 */
public class SupportActivity extends AppCompatActivity {

    /**
     * Adds the first screen to the container.
     */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        SupportFragment.ensureArguments(toFragment);
        getSupportFragmentManager().beginTransaction()
                .add(containerId, toFragment)
                .commitAllowingStateLoss();
    }

    /**
     * The top screen handles the back key first. If it does not, the top screen is closed, or the
     * activity finishes when it is the last one.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        SupportFragment top = topFragment(fm);
        if (top == null) {
            super.onBackPressed();
            return;
        }
        if (top.onBackPressedSupport()) {
            return;
        }
        if (SupportFragment.stackOf(fm, top.getId()).size() > 1) {
            top.pop();
        } else {
            finish();
        }
    }

    /**
     * The last added, visible SupportFragment of the activity.
     */
    private SupportFragment topFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && !fragment.isRemoving() && !fragment.isHidden()) {
                return (SupportFragment) fragment;
            }
        }
        return null;
    }
}
