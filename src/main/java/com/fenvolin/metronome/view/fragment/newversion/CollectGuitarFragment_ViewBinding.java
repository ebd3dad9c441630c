/*
 * Looks up CollectGuitarFragment's search box, list and clear button in the inflated layout and
 * assigns them to its fields, then nulls those fields on unbind.
 */
package com.fenvolin.metronome.view.fragment.newversion;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;

public class CollectGuitarFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CollectGuitarFragment target;

  @UiThread
  public CollectGuitarFragment_ViewBinding(CollectGuitarFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not an EditText.
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.searchEt, "field 'searchEt'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // deleteBtn is typed as a plain View, so no cast check is made.
    target.deleteBtn = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn'");
  }

  @Override
  public void unbind() {
    CollectGuitarFragment target = this.target;
    // Calling unbind a second time throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEt = null;
    target.recyclerView = null;
    target.deleteBtn = null;

    // This binding's fields are cleared before the parent binding clears its own.
    super.unbind();
  }
}
