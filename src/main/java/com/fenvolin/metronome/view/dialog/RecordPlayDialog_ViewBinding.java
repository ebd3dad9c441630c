/*
 * Wires RecordPlayDialog's views and clicks. The constructors find the five bound views by id
 * under the given root and assign them to the dialog's fields. They also attach debouncing click
 * listeners to the play and delete buttons that forward to the dialog's onClick. unbind() nulls
 * the fields and removes both listeners.
 */
package com.fenvolin.metronome.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;

public class RecordPlayDialog_ViewBinding implements Unbinder {
  private RecordPlayDialog target;

  /**
   * Kept so unbind can detach the click listeners; the delete button has no field on the dialog
   * itself.
   */
  private View playBtnView;
  private View deleteBtnView;

  @UiThread
  public RecordPlayDialog_ViewBinding(RecordPlayDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordPlayDialog_ViewBinding(final RecordPlayDialog target, View source) {
    this.target = target;

    View view;
    target.currTimeTv = Utils.findRequiredViewAsType(source, R.id.currTimeTv, "field 'currTimeTv'", TextView.class);
    target.totalTimeTv = Utils.findRequiredViewAsType(source, R.id.totalTimeTv, "field 'totalTimeTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.playBtn, "field 'playBtn' and method 'onClick'");
    target.playBtn = Utils.castView(view, R.id.playBtn, "field 'playBtn'", ImageView.class);
    playBtnView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until a posted re-enable runs
    // on the main thread, so a fast double tap is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteBtn, "method 'onClick'");
    deleteBtnView = view;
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
    RecordPlayDialog target = this.target;
    // Calling unbind twice throws; after the first call the views no longer call back into the
    // dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currTimeTv = null;
    target.totalTimeTv = null;
    target.nameTv = null;
    target.mProgressBar = null;
    target.playBtn = null;

    playBtnView.setOnClickListener(null);
    playBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }
}
