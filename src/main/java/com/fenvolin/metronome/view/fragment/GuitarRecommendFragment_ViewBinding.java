/*
 * Looks up the toolbar, list and empty-state views of GuitarRecommendFragment in the inflated
 * layout and stores them in its fields, and unbind clears them again. The constructor lets the
 * base binding run first, and unbind clears these fields before the base class clears its own.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;
import com.fenvolin.metronome.weight.WeightToolbar;

public class GuitarRecommendFragment_ViewBinding extends BaseFragment_ViewBinding {
  private GuitarRecommendFragment target;

  @UiThread
  public GuitarRecommendFragment_ViewBinding(GuitarRecommendFragment target, View source) {
    super(target, source);

    this.target = target;

    // A missing or wrongly typed view makes ButterKnife throw, and the quoted field name appears
    // in that message.
    target.mWeightToolbar = Utils.findRequiredViewAsType(source, R.id.mWeightToolbar, "field 'mWeightToolbar'", WeightToolbar.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.noDataLayout = Utils.findRequiredView(source, R.id.noDataLayout, "field 'noDataLayout'");
  }

  @Override
  public void unbind() {
    GuitarRecommendFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeightToolbar = null;
    target.recycleView = null;
    target.noDataLayout = null;

    super.unbind();
  }
}
