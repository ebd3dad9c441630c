/*
 * Attaches a HomeGuitarFragment to its layout. Six required views (the refresh layout, the scroll
 * view, the banner and three lists) are found in the source view and stored on the fragment. The
 * two more buttons get debounced listeners that call the fragment's onClick. unbind undoes all of
 * it and then calls the base class.
 */
package com.fenvolin.metronome.view.fragment.home;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;
import com.fenvolin.metronome.weight.FlyBanner;
import com.fenvolin.metronome.weight.refresh.BaseRefreshLayout;

public class HomeGuitarFragment_ViewBinding extends BaseFragment_ViewBinding {
  private HomeGuitarFragment target;

  /**
   * The two button views are held here, not on the fragment, only so unbind can detach their
   * listeners.
   */
  private View hotMoreBtnView;

  private View newMoreBtnView;

  @UiThread
  public HomeGuitarFragment_ViewBinding(final HomeGuitarFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if an id is absent or the view has a different class, so a
    // layout change shows up here as soon as the fragment binds.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", BaseRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.flyBanner = Utils.findRequiredViewAsType(source, R.id.flyBanner, "field 'flyBanner'", FlyBanner.class);
    target.starRecyclerView = Utils.findRequiredViewAsType(source, R.id.starRecyclerView, "field 'starRecyclerView'", RecyclerView.class);
    target.hotRecyclerView = Utils.findRequiredViewAsType(source, R.id.hotRecyclerView, "field 'hotRecyclerView'", RecyclerView.class);
    target.newRecyclerView = Utils.findRequiredViewAsType(source, R.id.newRecyclerView, "field 'newRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.hotMoreBtn, "method 'onClick'");
    hotMoreBtnView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has processed the
    // first, so a fast double tap does not start two fragments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.newMoreBtn, "method 'onClick'");
    newMoreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeGuitarFragment target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.scrollView = null;
    target.flyBanner = null;
    target.starRecyclerView = null;
    target.hotRecyclerView = null;
    target.newRecyclerView = null;

    hotMoreBtnView.setOnClickListener(null);
    hotMoreBtnView = null;
    newMoreBtnView.setOnClickListener(null);
    newMoreBtnView = null;

    super.unbind();
  }
}
