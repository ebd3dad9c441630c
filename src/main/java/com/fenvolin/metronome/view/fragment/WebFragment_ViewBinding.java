/*
 * Binds a WebFragment's progress bar and WebView from the source view into its fields, throwing if
 * either id is missing or has another type. unbind nulls both fields, and a second unbind throws.
 */
package com.fenvolin.metronome.view.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;
import com.fenvolin.metronome.weight.BaseProgress;

public class WebFragment_ViewBinding extends BaseFragment_ViewBinding {
  private WebFragment target;

  @UiThread
  public WebFragment_ViewBinding(WebFragment target, View source) {
    super(target, source);

    this.target = target;

    target.webProgress = Utils.findRequiredViewAsType(source, R.id.webViewProgress, "field 'webProgress'", BaseProgress.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's callbacks null-check webProgress because the field becomes null here.
    target.webProgress = null;
    target.webView = null;

    super.unbind();
  }
}
