/*
 * Fills the activity's six view fields from the inflated layout and clears them again on unbind.
 * The one-argument constructor uses the window's decor view as the search root. Each lookup fails
 * if the id is absent or the view has the wrong type.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;

public class ScrollImageRecordActivity_ViewBinding implements Unbinder {
  private ScrollImageRecordActivity target;

  @UiThread
  public ScrollImageRecordActivity_ViewBinding(ScrollImageRecordActivity target) {
    // The activity's whole window hierarchy is searched, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScrollImageRecordActivity_ViewBinding(ScrollImageRecordActivity target, View source) {
    this.target = target;

    // ButterKnife's required lookups throw IllegalStateException, naming the field, when a view id
    // is missing or has the wrong class.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.guitarImg = Utils.findRequiredViewAsType(source, R.id.guitarImg, "field 'guitarImg'", ImageView.class);
    target.backBtn = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.stopBtn = Utils.findRequiredViewAsType(source, R.id.stopBtn, "field 'stopBtn'", ImageView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.whyBtn = Utils.findRequiredView(source, R.id.whyBtn, "field 'whyBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ScrollImageRecordActivity target = this.target;
    // A second unbind throws, because the first one nulls the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.guitarImg = null;
    target.backBtn = null;
    target.stopBtn = null;
    target.timeTv = null;
    target.whyBtn = null;
  }
}
