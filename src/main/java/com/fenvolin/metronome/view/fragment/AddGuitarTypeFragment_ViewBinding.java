/*
 * Binds the fragment's required list view from the inflated layout after the base binding runs,
 * and clears it again on unbind; findRequiredViewAsType fails if the view is missing or is not a
 * RecyclerView.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;

public class AddGuitarTypeFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AddGuitarTypeFragment target;

  @UiThread
  public AddGuitarTypeFragment_ViewBinding(AddGuitarTypeFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddGuitarTypeFragment target = this.target;
    // A second unbind throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
