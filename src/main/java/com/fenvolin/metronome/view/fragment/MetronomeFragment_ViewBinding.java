/*
 * Binds MetronomeFragment's view fields and click handlers to the views under a given root view,
 * using Butter Knife's Utils lookups, and undoes all of it in unbind. The constructor looks up
 * each view by id, assigns twenty fields on the fragment, and attaches a debouncing click listener
 * to ten views. Each of those listeners forwards to target.onClick. The ten clickable views are
 * also kept in fields here so that unbind can detach their listeners before clearing everything
 * and handing off to the base binding's unbind. The constructor must run on the UI thread, and
 * unbind may be called only once per instance.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;
import com.fenvolin.metronome.weight.MetronomeView;
import com.fenvolin.metronome.weight.WeightToolbar;

public class MetronomeFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Fragment being bound. The constructor sets it and unbind nulls it, and unbind treats null as
   * the sign that it has already run.
   */
  private MetronomeFragment target;

  /**
   * The ten View fields from here on hold the clicked views only so that unbind can remove their
   * listeners. Of these, only controlBtn is also stored on the fragment.
   */
  private View controlBtnView;

  private View metronomeInfoView;

  private View audioBtnView;

  private View usdBtnView;

  private View effectBtnView;

  private View backBackTvView;

  private View goodTvView;

  private View aboutTvView;

  private View privateTvView;

  private View updateTvView;

  @UiThread
  public MetronomeFragment_ViewBinding(final MetronomeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source, using the quoted description
    // in its message. The typed variants also throw if the view is not of the given class, so
    // every id listed here must exist in the fragment's layout with a matching type.
    target.mWeightToolbar = Utils.findRequiredViewAsType(source, R.id.mWeightToolbar, "field 'mWeightToolbar'", WeightToolbar.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    // rightMenuLayout is taken as a plain View, so any view type under that id is accepted.
    target.rightMenuLayout = Utils.findRequiredView(source, R.id.rightMenuLayout, "field 'rightMenuLayout'");
    // The field and id names differ here: mRadioGroup is bound to R.id.radioGroup.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mRadioGroup'", RadioGroup.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", MetronomeView.class);
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.leftLayout, "field 'leftLayout'", MetronomeView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", MetronomeView.class);
    target.rightLayout = Utils.findRequiredViewAsType(source, R.id.rightLayout, "field 'rightLayout'", MetronomeView.class);
    target.currTotalTv = Utils.findRequiredViewAsType(source, R.id.currTotalTv, "field 'currTotalTv'", TextView.class);
    target.speedTv = Utils.findRequiredViewAsType(source, R.id.speedTv, "field 'speedTv'", TextView.class);
    target.noteTv = Utils.findRequiredViewAsType(source, R.id.noteTv, "field 'noteTv'", TextView.class);
    target.noteNumTv = Utils.findRequiredViewAsType(source, R.id.noteNumTv, "field 'noteNumTv'", TextView.class);
    // controlBtn is both a field and a click source. It is found once as a plain View, cast to
    // ImageButton for the field, and the same View is kept for unbinding.
    view = Utils.findRequiredView(source, R.id.controlBtn, "field 'controlBtn' and method 'onClick'");
    target.controlBtn = Utils.castView(view, R.id.controlBtn, "field 'controlBtn'", ImageButton.class);
    controlBtnView = view;
    // Every listener forwards to the single target.onClick, which must tell the views apart by id.
    // After one click, the debouncing wrapper ignores further clicks until a re-enable posted to
    // the main thread runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.soundRadioGroup = Utils.findRequiredViewAsType(source, R.id.soundRadioGroup, "field 'soundRadioGroup'", RadioGroup.class);
    target.usedRadioGroup = Utils.findRequiredViewAsType(source, R.id.usedRadioGroup, "field 'usedRadioGroup'", RadioGroup.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ImageView.class);
    target.topImage = Utils.findRequiredViewAsType(source, R.id.topImage, "field 'topImage'", ImageView.class);
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.leftImage, "field 'leftImage'", ImageView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.rightImage, "field 'rightImage'", ImageView.class);
    target.bottomImage = Utils.findRequiredViewAsType(source, R.id.bottomImage, "field 'bottomImage'", ImageView.class);
    // From here on, the views are bound for clicks only; no fragment field receives them.
    view = Utils.findRequiredView(source, R.id.metronomeInfo, "method 'onClick'");
    metronomeInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audioBtn, "method 'onClick'");
    audioBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.usdBtn, "method 'onClick'");
    usdBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.effectBtn, "method 'onClick'");
    effectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backBackTv, "method 'onClick'");
    backBackTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goodTv, "method 'onClick'");
    goodTvView = view;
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
    view = Utils.findRequiredView(source, R.id.privateTv, "method 'onClick'");
    privateTvView = view;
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
  }

  @Override
  public void unbind() {
    // The local copy lets the field be nulled first, so a second call finds null and throws.
    MetronomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment must not touch these fields after unbind, because every one of them is null
    // from here on.
    target.mWeightToolbar = null;
    target.drawerLayout = null;
    target.rightMenuLayout = null;
    target.mRadioGroup = null;
    target.topLayout = null;
    target.leftLayout = null;
    target.bottomLayout = null;
    target.rightLayout = null;
    target.currTotalTv = null;
    target.speedTv = null;
    target.noteTv = null;
    target.noteNumTv = null;
    target.controlBtn = null;
    target.soundRadioGroup = null;
    target.usedRadioGroup = null;
    target.rootView = null;
    target.topImage = null;
    target.leftImage = null;
    target.rightImage = null;
    target.bottomImage = null;

    // Each anonymous listener captures target, so a view still holding one would keep the fragment
    // reachable; that is why every listener is removed before its View field is dropped.
    controlBtnView.setOnClickListener(null);
    controlBtnView = null;
    metronomeInfoView.setOnClickListener(null);
    metronomeInfoView = null;
    audioBtnView.setOnClickListener(null);
    audioBtnView = null;
    usdBtnView.setOnClickListener(null);
    usdBtnView = null;
    effectBtnView.setOnClickListener(null);
    effectBtnView = null;
    backBackTvView.setOnClickListener(null);
    backBackTvView = null;
    goodTvView.setOnClickListener(null);
    goodTvView = null;
    aboutTvView.setOnClickListener(null);
    aboutTvView = null;
    privateTvView.setOnClickListener(null);
    privateTvView = null;
    updateTvView.setOnClickListener(null);
    updateTvView = null;

    // Base cleanup runs last, after this subclass has released everything it set.
    super.unbind();
  }
}
