/*
 * Binds ScoreFreeMainFragment's toolbar, tab layout and view pager from the inflated view, failing
 * if any of them is missing or has the wrong type. unbind sets those fields back to null and may
 * run only once. No click listeners are involved.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;
import com.fenvolin.metronome.weight.WeightToolbar;

public class ScoreFreeMainFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ScoreFreeMainFragment target;

  @UiThread
  public ScoreFreeMainFragment_ViewBinding(ScoreFreeMainFragment target, View source) {
    super(target, source);

    this.target = target;

    // The returned views are typed, so the fragment can use them without casting.
    target.mWeightToolbar = Utils.findRequiredViewAsType(source, R.id.mWeightToolbar, "field 'mWeightToolbar'", WeightToolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ScoreFreeMainFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeightToolbar = null;
    target.tabLayout = null;
    target.viewPager = null;

    super.unbind();
  }
}
