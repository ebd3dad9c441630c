/*
 * Connects a ToolsFragment to its layout by finding four buttons in the source view and pointing
 * each one's click listener at the fragment's single onClick, which tells them apart by view id.
 * Each button is also kept in a field so unbind can remove its listener; the views are not stored
 * on the fragment itself.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;

public class ToolsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ToolsFragment target;

  private View guitarTunView;

  private View guitarBearView;

  private View usedChordBtnView;

  private View guitarLearnBtnView;

  @UiThread
  public ToolsFragment_ViewBinding(final ToolsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each findRequiredView call throws an exception naming the missing id if the layout lacks
    // that button, so all four ids must exist in the layout.
    view = Utils.findRequiredView(source, R.id.guitarTun, "method 'onClick'");
    guitarTunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guitarBear, "method 'onClick'");
    guitarBearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.usedChordBtn, "method 'onClick'");
    usedChordBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guitarLearnBtn, "method 'onClick'");
    guitarLearnBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ToolsFragment target = this.target;
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    guitarTunView.setOnClickListener(null);
    guitarTunView = null;
    guitarBearView.setOnClickListener(null);
    guitarBearView = null;
    usedChordBtnView.setOnClickListener(null);
    usedChordBtnView = null;
    guitarLearnBtnView.setOnClickListener(null);
    guitarLearnBtnView = null;

    // The base class clears its own bindings last, after this class has dropped its references.
    super.unbind();
  }
}
