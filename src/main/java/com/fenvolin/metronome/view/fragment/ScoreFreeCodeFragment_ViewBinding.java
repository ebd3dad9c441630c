/*
 * Binds ScoreFreeCodeFragment's views and click handlers to its inflated layout and removes them
 * again. The constructor looks up codeEdit and commitBtn and fails if a required view is missing
 * or has the wrong type. It routes clicks on the button and the root view to the fragment's
 * onClick through debouncing listeners. unbind clears the fields and listeners and may run only
 * once.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;

public class ScoreFreeCodeFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ScoreFreeCodeFragment target;

  /**
   * Kept so unbind can detach the listeners it set.
   */
  private View commitBtnView;
  private View rootView;

  @UiThread
  public ScoreFreeCodeFragment_ViewBinding(final ScoreFreeCodeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.codeEdit, "field 'codeEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.commitBtn, "field 'commitBtn' and method 'onClick'");
    target.commitBtn = Utils.castView(view, R.id.commitBtn, "field 'commitBtn'", Button.class);
    commitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The root view has no field in the fragment; it is looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.rootView, "method 'onClick'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScoreFreeCodeFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeEdit = null;
    target.commitBtn = null;

    // Each listener is removed before its reference is dropped, so these views stop calling into
    // the unbound fragment.
    commitBtnView.setOnClickListener(null);
    commitBtnView = null;
    rootView.setOnClickListener(null);
    rootView = null;

    super.unbind();
  }
}
