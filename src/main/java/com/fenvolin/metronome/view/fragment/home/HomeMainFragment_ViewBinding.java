/*
 * Binds HomeMainFragment's view fields to views in its inflated layout, and routes clicks on eight
 * drawer entries to its onClick. The constructor looks each view up by id and assigns five fields
 * on the target. It then puts a debouncing click listener on each of the eight clickable views and
 * keeps each view in its own field. unbind reverses this: it nulls the target's fields, removes
 * every listener and drops the held views. It may be called only once.
 */
package com.fenvolin.metronome.view.fragment.home;

import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment_ViewBinding;

public class HomeMainFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * The bound fragment; it becomes null once unbind has run, which is how a second unbind is
     * detected.
     */
    private HomeMainFragment target;

    /**
     * Views whose click listeners are set in the constructor, kept only so unbind can remove those
     * listeners.
     */
    private View view7f0800a6;
    private View view7f08009b;
    private View view7f0800bc;
    private View view7f080095;
    private View view7f0800bf;
    private View view7f080096;
    private View view7f080094;
    private View view7f080090;

    @UiThread
    public HomeMainFragment_ViewBinding(HomeMainFragment target, View source) {
        // The superclass binding runs before this class fills in HomeMainFragment's fields.
        super(target, source);
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing from the layout.
        // For the typed lookups it also throws if the view is of another class, since
        // HomeMainFragment uses these views as RadioGroup and DrawerLayout.
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mRadioGroup'", RadioGroup.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.titleTv = Utils.findRequiredView(source, R.id.titleTv, "field 'titleTv'");
        target.leftDrawerView = Utils.findRequiredView(source, R.id.leftDrawerView, "field 'leftDrawerView'");
        target.searchTv = Utils.findRequiredView(source, R.id.searchTv, "field 'searchTv'");
        // One reused local: each id is looked up, stored in its own field, then given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.myRecordBtn, "method 'onClick'");
        view7f0800a6 = view;
        // DebouncingOnClickListener ignores a tap that arrives before the previous click has
        // finished being handled, so a quick double tap does not push the same screen twice. All
        // eight listeners pass the clicked view to onClick, which picks its branch by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.myVideoBtn, "method 'onClick'");
        view7f08009b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.feedbackTv, "method 'onClick'");
        view7f0800bc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.commendTv, "method 'onClick'");
        view7f080095 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.updateTv, "method 'onClick'");
        view7f0800bf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.disclaimerTv, "method 'onClick'");
        view7f080096 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.aboutTv, "method 'onClick'");
        view7f080094 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.myCollectBtn, "method 'onClick'");
        view7f080090 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        HomeMainFragment target = this.target;
        // this.target is nulled just below, so a repeated unbind fails here instead of touching
        // views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these lets the fragment's views be collected once the layout is gone.
        target.mRadioGroup = null;
        target.drawerLayout = null;
        target.titleTv = null;
        target.leftDrawerView = null;
        target.searchTv = null;

        // Removing each listener drops the anonymous class that holds the target, so these views
        // no longer keep the fragment reachable.
        view7f0800a6.setOnClickListener(null);
        view7f0800a6 = null;
        view7f08009b.setOnClickListener(null);
        view7f08009b = null;
        view7f0800bc.setOnClickListener(null);
        view7f0800bc = null;
        view7f080095.setOnClickListener(null);
        view7f080095 = null;
        view7f0800bf.setOnClickListener(null);
        view7f0800bf = null;
        view7f080096.setOnClickListener(null);
        view7f080096 = null;
        view7f080094.setOnClickListener(null);
        view7f080094 = null;
        view7f080090.setOnClickListener(null);
        view7f080090 = null;

        // The superclass releases its own bindings last, after this class has cleared everything
        // it set.
        super.unbind();
    }
}
