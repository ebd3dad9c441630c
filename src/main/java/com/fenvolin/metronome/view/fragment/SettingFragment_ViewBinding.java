/*
 * Wires a SettingFragment to its inflated layout: the constructor finds the spinner and the
 * back-button wrapper in the source view, stores the spinner on the fragment and routes wrapper
 * clicks to the fragment's onClick. unbind reverses each step so the views can be released.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;

public class SettingFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SettingFragment target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View backBtnWrapperView;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    super(target, source);

    this.target = target;

    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_btn_wrapper, "method 'onClick'");
    backBtnWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;

    backBtnWrapperView.setOnClickListener(null);
    backBtnWrapperView = null;

    super.unbind();
  }
}
