/*
 * Binds HomeVideoFragment's refresh layout and list view by id, failing if either is missing or of
 * another type. unbind clears them and throws if called a second time.
 */
package com.fenvolin.metronome.view.fragment.home;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;
import com.fenvolin.metronome.weight.refresh.BaseRefreshLayout;

public class HomeVideoFragment_ViewBinding extends BaseFragment_ViewBinding {
    private HomeVideoFragment target;

    @UiThread
    public HomeVideoFragment_ViewBinding(HomeVideoFragment target, View source) {
        super(target, source);
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", BaseRefreshLayout.class);
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HomeVideoFragment target = this.target;
        // target is nulled right after this check, so a repeated unbind fails fast instead of
        // clearing fields on a fragment that was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recycleView = null;

        super.unbind();
    }
}
