/*
 * Butter Knife binding for AddGuitarMainFragment: the superclass binds the base fields, then this
 * class assigns the tab layout, toolbar and pager from the source view, failing if any is missing
 * or of the wrong type. unbind nulls them all before delegating to the superclass.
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

public class AddGuitarMainFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AddGuitarMainFragment target;

  @UiThread
  public AddGuitarMainFragment_ViewBinding(AddGuitarMainFragment target, View source) {
    super(target, source);

    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.mWeightToolbar = Utils.findRequiredViewAsType(source, R.id.mWeightToolbar, "field 'mWeightToolbar'", WeightToolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    AddGuitarMainFragment target = this.target;
    // A second unbind fails fast instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.mWeightToolbar = null;
    target.viewPager = null;

    super.unbind();
  }
}
