/*
 * Binds the fragment's commendBtn field to a Button found in the source view and routes its clicks
 * to the fragment's onClick through a debouncing listener. The constructor does all lookups and
 * wiring at once. unbind then clears the field, detaches the listener and calls the parent unbind.
 * It can run only once.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;

public class ScoreFreeRecommendFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ScoreFreeRecommendFragment target;

  private View commendBtnView;

  @UiThread
  public ScoreFreeRecommendFragment_ViewBinding(
      final ScoreFreeRecommendFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The lookup fails if the id is missing, and the description string names both the field and
    // the method for that error.
    view = Utils.findRequiredView(source, R.id.commendBtn, "field 'commendBtn' and method 'onClick'");
    target.commendBtn = Utils.castView(view, R.id.commendBtn, "field 'commendBtn'", Button.class);
    // The raw view is kept here so that unbind can detach the listener after target.commendBtn has
    // been nulled.
    commendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScoreFreeRecommendFragment target = this.target;
    // target is nulled on the first unbind, so any second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commendBtn = null;

    commendBtnView.setOnClickListener(null);
    commendBtnView = null;

    super.unbind();
  }
}
