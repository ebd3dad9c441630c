/*
 * Butter Knife binding for AddGuitarSingerFragment: it assigns the required RecyclerView from the
 * source view on construction and nulls it on unbind, after the superclass has handled the base
 * fields.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;

public class AddGuitarSingerFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AddGuitarSingerFragment target;

  @UiThread
  public AddGuitarSingerFragment_ViewBinding(AddGuitarSingerFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddGuitarSingerFragment target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
