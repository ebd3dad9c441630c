/*
 * Looks up the three views CommonListFragment annotates with @BindView in the inflated layout and
 * stores them in its fields; a required id that is missing makes the lookup throw. unbind nulls
 * those fields before the base class unbinds, and can run only once.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;
import com.fenvolin.metronome.weight.WeightToolbar;

public class CommonListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CommonListFragment target;

  @UiThread
  public CommonListFragment_ViewBinding(CommonListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mWeightToolbar = Utils.findRequiredViewAsType(source, R.id.mWeightToolbar, "field 'mWeightToolbar'", WeightToolbar.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.noDataLayout = Utils.findRequiredView(source, R.id.noDataLayout, "field 'noDataLayout'");
  }

  @Override
  public void unbind() {
    CommonListFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeightToolbar = null;
    target.recycleView = null;
    target.noDataLayout = null;

    super.unbind();
  }
}
