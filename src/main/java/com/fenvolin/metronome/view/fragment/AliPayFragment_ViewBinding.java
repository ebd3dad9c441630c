/*
 * Connects the payment fragment to its layout. It finds each required view, stores the ones the
 * fragment declares as fields, and routes clicks from all eight views to the fragment's onClick
 * through debouncing listeners. The views that get listeners are also kept here so unbind can
 * detach them. Unbind clears the fragment's fields, removes every listener and then lets the base
 * class unbind.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;

public class AliPayFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AliPayFragment target;

  /**
   * Held only so unbind can remove the listener from this view; the same holds for the other view
   * fields below.
   */
  private View payBtnView;

  private View newLayoutView;

  private View goWeiChatQrTvView;

  private View oneLayoutView;

  private View twoLayoutView;

  private View fiveLayoutView;

  private View tenLayoutView;

  private View vipLayoutView;

  @UiThread
  public AliPayFragment_ViewBinding(final AliPayFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, so a layout missing any of these views fails at
    // bind time rather than on first click.
    view = Utils.findRequiredView(source, R.id.payBtn, "field 'payBtn' and method 'onClick'");
    target.payBtn = Utils.castView(view, R.id.payBtn, "field 'payBtn'", Button.class);
    payBtnView = view;
    // DebouncingOnClickListener drops clicks that follow too closely, then forwards to the
    // fragment's single onClick, which tells views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.newLayout, "field 'newLayout' and method 'onClick'");
    target.newLayout = view;
    newLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goWeiChatQrTv, "field 'goWeiChatQrTv' and method 'onClick'");
    target.goWeiChatQrTv = Utils.castView(view, R.id.goWeiChatQrTv, "field 'goWeiChatQrTv'", TextView.class);
    goWeiChatQrTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These layouts have no matching field in the fragment; they are bound only to receive clicks
    // and to fill moneyLayouts.
    view = Utils.findRequiredView(source, R.id.oneLayout, "method 'onClick'");
    oneLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.twoLayout, "method 'onClick'");
    twoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fiveLayout, "method 'onClick'");
    fiveLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tenLayout, "method 'onClick'");
    tenLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vipLayout, "method 'onClick'");
    vipLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The order matches the fragment's BindViews list, so the six entries line up with the amount
    // choices.
    target.moneyLayouts = Utils.listOf(
        Utils.findRequiredView(source, R.id.newLayout, "field 'moneyLayouts'"), 
        Utils.findRequiredView(source, R.id.oneLayout, "field 'moneyLayouts'"), 
        Utils.findRequiredView(source, R.id.twoLayout, "field 'moneyLayouts'"), 
        Utils.findRequiredView(source, R.id.fiveLayout, "field 'moneyLayouts'"), 
        Utils.findRequiredView(source, R.id.tenLayout, "field 'moneyLayouts'"), 
        Utils.findRequiredView(source, R.id.vipLayout, "field 'moneyLayouts'"));
  }

  @Override
  public void unbind() {
    AliPayFragment target = this.target;
    // Calling unbind twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payBtn = null;
    target.newLayout = null;
    target.goWeiChatQrTv = null;
    target.moneyLayouts = null;

    // Listeners are detached so the views no longer call into the fragment after unbind.
    payBtnView.setOnClickListener(null);
    payBtnView = null;
    newLayoutView.setOnClickListener(null);
    newLayoutView = null;
    goWeiChatQrTvView.setOnClickListener(null);
    goWeiChatQrTvView = null;
    oneLayoutView.setOnClickListener(null);
    oneLayoutView = null;
    twoLayoutView.setOnClickListener(null);
    twoLayoutView = null;
    fiveLayoutView.setOnClickListener(null);
    fiveLayoutView = null;
    tenLayoutView.setOnClickListener(null);
    tenLayoutView = null;
    vipLayoutView.setOnClickListener(null);
    vipLayoutView = null;

    // The base binding is unbound last, after this class has cleared its own fields.
    super.unbind();
  }
}
