/*
 * Binds the listView field of a MenuHelperDialog to the view with id listView inside the given
 * root, failing at once if it is missing, and clears the field again on unbind.
 */
package com.fenvolin.metronome.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;

public class MenuHelperDialog_ViewBinding implements Unbinder {
  private MenuHelperDialog target;

  @UiThread
  public MenuHelperDialog_ViewBinding(MenuHelperDialog target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuHelperDialog target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
