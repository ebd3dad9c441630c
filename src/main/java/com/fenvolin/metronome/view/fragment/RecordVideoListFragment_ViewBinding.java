/*
 * ButterKnife binding for RecordVideoListFragment. It assigns the list and empty-state views by id
 * when constructed, and unbind() clears them. A second unbind() throws.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;

public class RecordVideoListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private RecordVideoListFragment target;

  @UiThread
  public RecordVideoListFragment_ViewBinding(RecordVideoListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    // The empty-state view is used only for visibility changes, so the plain View lookup is
    // enough.
    target.noDataLayout = Utils.findRequiredView(source, R.id.noDataLayout, "field 'noDataLayout'");
  }

  @Override
  public void unbind() {
    RecordVideoListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields is what makes the guard above reject a repeated
    // unbind().
    this.target = null;

    target.recyclerView = null;
    target.noDataLayout = null;

    super.unbind();
  }
}
