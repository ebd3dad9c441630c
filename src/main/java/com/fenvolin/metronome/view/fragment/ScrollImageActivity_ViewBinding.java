/*
 * Binds the views of a ScrollImageActivity to its fields, searching under a given root view or, by
 * default, the window's decor view, and clears them again in unbind. Most lookups are required and
 * throw if the id is absent or the view has the wrong type. freeView and previewView may be
 * missing and are then left null. unbind may run only once per binding object.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;

public class ScrollImageActivity_ViewBinding implements Unbinder {
  private ScrollImageActivity target;

  @UiThread
  public ScrollImageActivity_ViewBinding(ScrollImageActivity target) {
    // Searches the whole window, so the activity's content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScrollImageActivity_ViewBinding(ScrollImageActivity target, View source) {
    this.target = target;

    target.firstImg = Utils.findRequiredView(source, R.id.firstImg, "field 'firstImg'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.guitarImg = Utils.findRequiredViewAsType(source, R.id.guitarImg, "field 'guitarImg'", ImageView.class);
    target.stopBtn = Utils.findRequiredViewAsType(source, R.id.stopBtn, "field 'stopBtn'", ImageView.class);
    target.recordBtn = Utils.findRequiredViewAsType(source, R.id.recordBtn, "field 'recordBtn'", ImageView.class);
    target.stopRecordBtn = Utils.findRequiredViewAsType(source, R.id.stopRecordBtn, "field 'stopRecordBtn'", ImageView.class);
    target.backBtn = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.slowBtn = Utils.findRequiredView(source, R.id.slowBtn, "field 'slowBtn'");
    target.fastBtn = Utils.findRequiredView(source, R.id.fastBtn, "field 'fastBtn'");
    // Uses plain findViewById, unlike the lookups around it, so freeView is simply null when the
    // layout lacks this id.
    target.freeView = source.findViewById(R.id.freeView);
    target.rotateBtn = Utils.findRequiredView(source, R.id.rotateBtn, "field 'rotateBtn'");
    target.recordVideoBtn = Utils.findRequiredViewAsType(source, R.id.recordVideoBtn, "field 'recordVideoBtn'", ImageView.class);
    target.previewView = Utils.findOptionalViewAsType(source, R.id.previewView, "field 'previewView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScrollImageActivity target = this.target;
    // Clearing target before the fields makes a second unbind call fail here rather than null the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstImg = null;
    target.scrollView = null;
    target.guitarImg = null;
    target.stopBtn = null;
    target.recordBtn = null;
    target.stopRecordBtn = null;
    target.backBtn = null;
    target.slowBtn = null;
    target.fastBtn = null;
    target.freeView = null;
    target.rotateBtn = null;
    target.recordVideoBtn = null;
    target.previewView = null;
  }
}
