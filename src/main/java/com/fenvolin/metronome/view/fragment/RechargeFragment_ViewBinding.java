/*
 * ButterKnife view binding for RechargeFragment. The constructor looks up each required view by
 * id, assigns it to the fragment's fields, and puts click listeners on the copy and scan buttons
 * that forward to the fragment's onClick. unbind() reverses every step, and it may be called only
 * once.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;
import com.fenvolin.metronome.weight.WeightToolbar;

public class RechargeFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null only between construction and unbind(). unbind() uses it as a guard against a second
   * call.
   */
  private RechargeFragment target;

  /**
   * The button views are kept so unbind() can detach their listeners.
   */
  private View copyBtnView;
  private View scanBtnView;

  @UiThread
  public RechargeFragment_ViewBinding(final RechargeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has the
    // wrong type. The quoted text names the field in that error.
    target.mTitleInfoTv = Utils.findRequiredViewAsType(source, R.id.titleInfoTv, "field 'mTitleInfoTv'", TextView.class);
    target.orderNoTv = Utils.findRequiredViewAsType(source, R.id.orderNoTv, "field 'orderNoTv'", TextView.class);
    target.orderMoneyTv = Utils.findRequiredViewAsType(source, R.id.orderMoneyTv, "field 'orderMoneyTv'", TextView.class);
    target.userIdTv = Utils.findRequiredViewAsType(source, R.id.userIdTv, "field 'userIdTv'", TextView.class);
    target.qrCodeImg = Utils.findRequiredViewAsType(source, R.id.qrCodeImg, "field 'qrCodeImg'", ImageView.class);
    target.mStepInfoTv = Utils.findRequiredViewAsType(source, R.id.stepInfoTv, "field 'mStepInfoTv'", TextView.class);
    target.mWeightToolbar = Utils.findRequiredViewAsType(source, R.id.mWeightToolbar, "field 'mWeightToolbar'", WeightToolbar.class);
    view = Utils.findRequiredView(source, R.id.copyBtn, "method 'onClick'");
    copyBtnView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.scanBtn, "method 'onClick'");
    scanBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RechargeFragment target = this.target;
    // A second unbind() fails fast here and does not null out fields that may already belong to a
    // new binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleInfoTv = null;
    target.orderNoTv = null;
    target.orderMoneyTv = null;
    target.userIdTv = null;
    target.qrCodeImg = null;
    target.mStepInfoTv = null;
    target.mWeightToolbar = null;

    // Detaching the listeners drops their references to the fragment, so the views no longer keep
    // it alive.
    copyBtnView.setOnClickListener(null);
    copyBtnView = null;
    scanBtnView.setOnClickListener(null);
    scanBtnView = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
