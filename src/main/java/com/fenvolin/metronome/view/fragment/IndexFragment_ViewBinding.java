/*
 * Connects IndexFragment to its layout: three views go into its fields, and the two buttons get
 * click listeners that call back into it. The button views are also kept here so unbind can detach
 * their listeners, since recommendBtn has no field on the fragment.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;

/**
 * Binds the views and sends deleteBtn clicks to onClick and recommendBtn clicks to onRecommendClick.
 * DebouncingOnClickListener ignores further clicks until the next frame.
 */
public class IndexFragment_ViewBinding extends BaseFragment_ViewBinding {
  private IndexFragment target;

  private View deleteBtnView;

  private View recommendBtnView;

  @UiThread
  public IndexFragment_ViewBinding(final IndexFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.searchEt, "field 'searchEt'", EditText.class);
    // deleteBtn is both stored on the fragment and wired to onClick, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn' and method 'onClick'");
    target.deleteBtn = view;
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recommendBtn, "method 'onRecommendClick'");
    recommendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecommendClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IndexFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw, and removing the listeners stops the
    // buttons from holding the fragment.
    this.target = null;

    target.recyclerView = null;
    target.searchEt = null;
    target.deleteBtn = null;

    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    recommendBtnView.setOnClickListener(null);
    recommendBtnView = null;

    super.unbind();
  }
}
