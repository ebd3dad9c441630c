/*
 * Wires a MyFragment to its layout: finds the required views under source, stores those the
 * fragment keeps as fields, and attaches one click listener per clickable view that forwards to
 * target.onClick with the clicked view. Views that only have a click handler are kept in private
 * fields here so that unbind can detach their listeners. unbind reverses everything and then lets
 * the base binding clear its own part, so it must run once, after which the views no longer refer
 * back to the fragment.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;

public class MyFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MyFragment target;

  /**
   * Each of these fifteen View fields holds a view whose listener unbind must clear; all of them
   * are set in the constructor.
   */
  private View messageRecordBtnView;

  private View scoreRecordBtnView;

  private View setBtnView;

  private View payTvView;

  private View feedbackTvView;

  private View updateTvView;

  private View freeBtnView;

  private View topBtnView;

  private View aboutTvView;

  private View backTvView;

  private View disclaimerTvView;

  private View uploadTvView;

  private View managerTvView;

  private View pushTvView;

  private View userIdLayoutView;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    super(target, source);

    this.target = target;

    // Reused for each view that needs both a field and a listener, so one lookup serves both.
    View view;
    // Throws with the quoted description if no view with that id is found, so a layout change
    // fails at bind time rather than later.
    target.integralTv = Utils.findRequiredViewAsType(source, R.id.integralTv, "field 'integralTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.messageRecordBtn, "field 'messageRecordBtn' and method 'onClick'");
    // Checks that the view found above is a TextView before storing it.
    target.messageRecordBtn = Utils.castView(view, R.id.messageRecordBtn, "field 'messageRecordBtn'", TextView.class);
    messageRecordBtnView = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself, so a fast
    // double tap reaches onClick once. Every view here sends the same onClick, which has to tell
    // them apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scoreRecordBtn, "field 'scoreRecordBtn' and method 'onClick'");
    target.scoreRecordBtn = Utils.castView(view, R.id.scoreRecordBtn, "field 'scoreRecordBtn'", TextView.class);
    scoreRecordBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Stored as a plain View with no listener.
    target.managerLayout = Utils.findRequiredView(source, R.id.managerLayout, "field 'managerLayout'");
    view = Utils.findRequiredView(source, R.id.setBtn, "field 'setBtn' and method 'onClick'");
    // Kept as an uncast View, since this field needs no TextView type.
    target.setBtn = view;
    setBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userIdTv = Utils.findRequiredViewAsType(source, R.id.userIdTv, "field 'userIdTv'", TextView.class);
    // From here on the views get a listener but no fragment field; the private field here is their
    // only reference.
    view = Utils.findRequiredView(source, R.id.payTv, "method 'onClick'");
    payTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedbackTv, "method 'onClick'");
    feedbackTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.updateTv, "method 'onClick'");
    updateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.freeBtn, "method 'onClick'");
    freeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.topBtn, "method 'onClick'");
    topBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aboutTv, "method 'onClick'");
    aboutTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backTv, "method 'onClick'");
    backTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.disclaimerTv, "method 'onClick'");
    disclaimerTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.uploadTv, "method 'onClick'");
    uploadTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.managerTv, "method 'onClick'");
    managerTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pushTv, "method 'onClick'");
    pushTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.userIdLayout, "method 'onClick'");
    userIdLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Must be called once: target is read and nulled first, so a second call fails fast instead of
   * clearing twice.
   */
  @Override
  public void unbind() {
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every fragment field set in the constructor, so the fragment stops holding views once
    // its view is gone.
    target.integralTv = null;
    target.messageRecordBtn = null;
    target.scoreRecordBtn = null;
    target.managerLayout = null;
    target.setBtn = null;
    target.userIdTv = null;

    // Detaching each listener breaks the link from the view back to the fragment through the
    // anonymous class.
    messageRecordBtnView.setOnClickListener(null);
    messageRecordBtnView = null;
    scoreRecordBtnView.setOnClickListener(null);
    scoreRecordBtnView = null;
    setBtnView.setOnClickListener(null);
    setBtnView = null;
    payTvView.setOnClickListener(null);
    payTvView = null;
    feedbackTvView.setOnClickListener(null);
    feedbackTvView = null;
    updateTvView.setOnClickListener(null);
    updateTvView = null;
    freeBtnView.setOnClickListener(null);
    freeBtnView = null;
    topBtnView.setOnClickListener(null);
    topBtnView = null;
    aboutTvView.setOnClickListener(null);
    aboutTvView = null;
    backTvView.setOnClickListener(null);
    backTvView = null;
    disclaimerTvView.setOnClickListener(null);
    disclaimerTvView = null;
    uploadTvView.setOnClickListener(null);
    uploadTvView = null;
    managerTvView.setOnClickListener(null);
    managerTvView = null;
    pushTvView.setOnClickListener(null);
    pushTvView = null;
    userIdLayoutView.setOnClickListener(null);
    userIdLayoutView = null;

    // The base binding's fields are cleared last, after this class's own.
    super.unbind();
  }
}
