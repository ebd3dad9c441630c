/*
 * ButterKnife binding for RecordListFragment. It assigns the list and empty-state views from the
 * layout by id, and unbind() clears them exactly once.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;

public class RecordListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private RecordListFragment target;

  @UiThread
  public RecordListFragment_ViewBinding(RecordListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    // noDataLayout is only shown or hidden, so it is bound as a plain View and needs no type
    // check.
    target.noDataLayout = Utils.findRequiredView(source, R.id.noDataLayout, "field 'noDataLayout'");
  }

  @Override
  public void unbind() {
    RecordListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind() fail with the exception above.
    this.target = null;

    target.recyclerView = null;
    target.noDataLayout = null;

    super.unbind();
  }
}
