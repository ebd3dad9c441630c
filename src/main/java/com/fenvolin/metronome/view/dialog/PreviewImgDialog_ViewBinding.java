/*
 * Binds and releases the four views of PreviewImgDialog. The constructors look each one up by id
 * in the given root view and assign it to the dialog's field, and unbind() clears them again.
 */
package com.fenvolin.metronome.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;

public class PreviewImgDialog_ViewBinding implements Unbinder {
  private PreviewImgDialog target;

  @UiThread
  public PreviewImgDialog_ViewBinding(PreviewImgDialog target) {
    // With no root given, lookups search the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewImgDialog_ViewBinding(PreviewImgDialog target, View source) {
    this.target = target;

    // findRequiredView throws an exception naming the field when the id is missing from the
    // layout.
    target.deleteBtn = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn'");
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.authorTv = Utils.findRequiredViewAsType(source, R.id.authorTv, "field 'authorTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewImgDialog target = this.target;
    // A second unbind call throws, since target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteBtn = null;
    target.img = null;
    target.mProgressBar = null;
    target.authorTv = null;
  }
}
