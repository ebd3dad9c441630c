/*
 * Connects ManagerFragment's view fields and click handler to the inflated layout, and undoes that
 * on unbind. The constructor looks up each view by id and fails if a required one is missing. Taps
 * on the search button and on the root view go through debouncing listeners to target.onClick.
 * unbind clears the fields and listeners and then the base class's bindings; a second call throws.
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

public class ManagerFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ManagerFragment target;

    /**
     * Kept only so that unbind can detach their listeners.
     */
    private View viewSearchBtn;
    private View viewRootView;

    @UiThread
    public ManagerFragment_ViewBinding(final ManagerFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.searchEdit = Utils.findRequiredViewAsType(source, R.id.searchEdit, "field 'searchEdit'", EditText.class);
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        target.noDataLayout = Utils.findRequiredView(source, R.id.noDataLayout, "field 'noDataLayout'");
        view = Utils.findRequiredView(source, R.id.searchBtn, "method 'onClick'");
        viewSearchBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rootView, "method 'onClick'");
        viewRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ManagerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchEdit = null;
        target.recycleView = null;
        target.noDataLayout = null;

        // The listeners capture the fragment, so removing them stops these views from holding on
        // to it.
        viewSearchBtn.setOnClickListener(null);
        viewSearchBtn = null;
        viewRootView.setOnClickListener(null);
        viewRootView = null;

        super.unbind();
    }
}
