/*
 * Binds the search field, list and clear button of the search fragment on top of the base
 * fragment's bindings. The base constructor runs first, and unbind clears this class's fields
 * before delegating to the base unbind.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;

public class SearchGuitarFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SearchGuitarFragment target;

  @UiThread
  public SearchGuitarFragment_ViewBinding(SearchGuitarFragment target, View source) {
    super(target, source);

    this.target = target;

    target.searchEt = Utils.findRequiredViewAsType(source, R.id.searchEt, "field 'searchEt'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.deleteBtn = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn'");
  }

  @Override
  public void unbind() {
    SearchGuitarFragment target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEt = null;
    target.recyclerView = null;
    target.deleteBtn = null;

    // The base bindings are released last, after this class's own fields.
    super.unbind();
  }
}
