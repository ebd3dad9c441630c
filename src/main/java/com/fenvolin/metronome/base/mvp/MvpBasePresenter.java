/*
 * Generic presenter base that holds a view and a model of any types. attachVM is expected after
 * construction and detachVM at teardown. Subscriptions registered through addSubscription live in
 * one shared fixed-size composite that detachVM disposes all at once. Lifecycle hooks are empty
 * defaults for subclasses to override.
 */
package com.fenvolin.metronome.base.mvp;

import android.content.Intent;
import android.os.Bundle;

import io.reactivex.internal.subscriptions.ArrayCompositeSubscription;

import org.reactivestreams.Subscription;

public abstract class MvpBasePresenter<M, V> {


    public M mModel;
    public V mView;
    private ArrayCompositeSubscription mCompositeSubscription;
    private int subscriptionCount;

    /**
     * Plain assignment with no checks; either argument may be null.
     */
    public void attachVM(V view, M model) {
        this.mView = view;
        this.mModel = model;
    }

    /**
     * Disposes every stored subscription first, so none keeps running after the view and model
     * references are cleared.
     */
    public void detachVM() {
        this.unSubscribe();
        mView = null;
        mModel = null;

    }


    /**
     * 添加订阅对象
     *
     * @param subscription
     */
    public void addSubscription(Subscription subscription) {
        if (null == mCompositeSubscription) {
            mCompositeSubscription = new ArrayCompositeSubscription(100);
        }
        // Each subscription takes the next of the 100 slots, so the earlier ones keep running;
        // past 100 the slots are reused from the first.
        mCompositeSubscription.setResource(subscriptionCount++ % mCompositeSubscription.length(), subscription);
    }

    /**
     * 取消订阅请求
     */
    private void unSubscribe() {
        if (this.mCompositeSubscription != null) {
            this.mCompositeSubscription.dispose();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public abstract void onResume(Intent data, Bundle outState);
}
