/*
 * Connects a ScrollImageCommentActivity to its layout. Four view fields are filled from a root
 * view, by default the window's decor view. The title, play and download views pass their clicks
 * to the activity's onClick through DebouncingOnClickListener. Every lookup is required and throws
 * if the id is missing or, for typed lookups, has the wrong type. The three click views are kept
 * here so unbind can detach their listeners and drop the field references; unbind may run only
 * once.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;

public class ScrollImageCommentActivity_ViewBinding implements Unbinder {
  private ScrollImageCommentActivity target;

  /**
   * Kept only so unbind can remove the click listeners set in the constructor.
   */
  private View singNameView;
  private View playBtnView;
  private View downBtnView;

  @UiThread
  public ScrollImageCommentActivity_ViewBinding(ScrollImageCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScrollImageCommentActivity_ViewBinding(final ScrollImageCommentActivity target,
      View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.guitarImg = Utils.findRequiredViewAsType(source, R.id.guitarImg, "field 'guitarImg'", ImageView.class);
    // singNameTv is looked up once and used as both a field and a click source, so the error text
    // names both.
    view = Utils.findRequiredView(source, R.id.singNameTv, "field 'singNameTv' and method 'onClick'");
    target.singNameTv = Utils.castView(view, R.id.singNameTv, "field 'singNameTv'", TextView.class);
    singNameView = view;
    // This debouncing comes on top of the double-click check inside onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.singDetailTv = Utils.findRequiredViewAsType(source, R.id.singDetailTv, "field 'singDetailTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.playBtn, "method 'onClick'");
    playBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.downBtn, "method 'onClick'");
    downBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScrollImageCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.guitarImg = null;
    target.singNameTv = null;
    target.singDetailTv = null;

    // Listeners are removed so the views no longer call back into the released activity.
    singNameView.setOnClickListener(null);
    singNameView = null;
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    downBtnView.setOnClickListener(null);
    downBtnView = null;
  }
}
