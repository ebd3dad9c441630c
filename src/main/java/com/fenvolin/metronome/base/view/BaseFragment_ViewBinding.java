/*
 * Binds the optional toolbar to its fragment. The constructor looks the view up by id in the
 * inflated source and assigns it, leaving null when it is absent. unbind clears the field and the
 * target, and throws if called twice.
 */
package com.fenvolin.metronome.base.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.weight.WeightToolbar;

public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  @UiThread
  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    target.mWeightToolbar = Utils.findOptionalViewAsType(source, R.id.mWeightToolbar, "field 'mWeightToolbar'", WeightToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeightToolbar = null;
  }
}
