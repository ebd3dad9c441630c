/*
 * Looks up the recycler view, the empty-state view and the toolbar in the source view by id and
 * assigns them to the fragment's fields. Typed lookups cast the recycler view and the toolbar.
 * unbind nulls all three fields once and then calls the parent unbind.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;
import com.fenvolin.metronome.weight.WeightToolbar;

public class ScoreListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ScoreListFragment target;

  @UiThread
  public ScoreListFragment_ViewBinding(ScoreListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    // noDataLayout needs no cast because the field is a plain View.
    target.noDataLayout = Utils.findRequiredView(source, R.id.noDataLayout, "field 'noDataLayout'");
    target.mWeightToolbar = Utils.findRequiredViewAsType(source, R.id.mWeightToolbar, "field 'mWeightToolbar'", WeightToolbar.class);
  }

  @Override
  public void unbind() {
    ScoreListFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.noDataLayout = null;
    target.mWeightToolbar = null;

    super.unbind();
  }
}
