/*
 * Base for swipe-back fragments. On the first onCreateView it creates the optional presenter and
 * model, attaches them when the subclass implements MvpBaseView, inflates and caches the root
 * view, binds views, and wires the toolbar back button to pop. The first data load runs once, from
 * whichever of onCreateView or setUserVisibleHint first sees the fragment both visible and
 * inflated. It also manages a reusable loading dialog whose dismissal disposes the shared
 * subscription composite, and a single-permission request flow that reports through a stored
 * listener.
 */
package com.fenvolin.metronome.base.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.app.MyApp;
import com.fenvolin.metronome.base.mvp.MvpBaseModel;
import com.fenvolin.metronome.base.mvp.MvpBasePresenter;
import com.fenvolin.metronome.base.mvp.MvpBaseView;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.view.common.LoadingDialog;
import com.fenvolin.metronome.weight.WeightToolbar;

import io.reactivex.internal.subscriptions.ArrayCompositeSubscription;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.reactivestreams.Subscription;

public abstract class BaseFragment<P extends MvpBasePresenter, M extends MvpBaseModel> extends SwipeBackFragment {


    /**
     * Cached root view; later onCreateView calls reuse it instead of inflating again.
     */
    private View views;
    private boolean isLoad;//是否已加载过首次数据
    protected Context context;
    @Nullable
    @BindView(R.id.mWeightToolbar)
    WeightToolbar mWeightToolbar;
    public P mPresenter;
    public M mModel;
    protected ArrayCompositeSubscription mCompositeSubscription;
    private int subscriptionCount;
    private LoadingDialog dialog;

    protected OnRequestPermissionListener onRequestPermissionListener;

    /**
     * A return of 0 skips presenter creation, inflation, binding and the parent check.
     */
    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void onFirstLoadData();


    public interface OnRequestPermissionListener {
        public void onPermissionSuccess(int requestCode);

        public void onPermissionFailure(int requestCode);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs only when no root view has been cached yet, so presenter, model and bindings are
        // created once per instance.
        if (views == null && getLayoutId() != 0) {
            mPresenter =  createPresenter();
            mModel = createModel();
            // Fragment绑定presenter和model
            if (this instanceof MvpBaseView && mPresenter != null) {
                mPresenter.attachVM(this, mModel);
            }
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            views = inflater.inflate(getLayoutId(), container, false);
            // 自动 ( 代替 ) findViewById

            ButterKnife.bind(this, views);

            if (mWeightToolbar != null) {
                // 默认返回按钮事件
                mWeightToolbar.setOnNavigationOnClickListener(() -> pop());
            }


            initView(views);

            // Handles a fragment that is already visible when created; otherwise the load waits
            // for setUserVisibleHint.
            if (getUserVisibleHint() && !isLoad) {
                isLoad = true;
                onFirstLoadData();
            }
        }
        if (getLayoutId() != 0) {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
            ViewGroup parent = (ViewGroup) views.getParent();
            if (parent != null) {
                parent.removeView(views);
            }
        }
        return attachToSwipeBack(views);
    }

    @Nullable
    public WeightToolbar getWeightToolbar() {
        return mWeightToolbar;
    }


    /**
     * Default returns null, which makes onResume, onPause and onDestroy skip all presenter calls.
     */
    protected P createPresenter() {
        // 创建View之后,实例化Presenter
        return null;
    }

    protected M createModel() {
        // 创建View之后,实例化Model
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        hideSoftInput();// 隐藏软件盘
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requiring views keeps the load from running before initView; isLoad then blocks any
        // repeat.
        if (isVisibleToUser && !isLoad && views != null) {
            onFirstLoadData();
            isLoad = true;
        }
    }

    protected boolean isLoad() {
        return isLoad;
    }

    /**
     * Cancelling also fires the dismiss listener, so hiding the dialog disposes the pending
     * subscriptions.
     */
    public void hideWaitDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public void showWaitDialogs(int message, boolean cancelable) {
        showWaitDialogs(getString(message), cancelable);
    }


    public void showWaitDialogs(String message, boolean cancelable) {
        // With no network, only a toast appears and neither the dialog nor its listener is
        // created.
        if (!CommonUtil.isNetwork(getContext())) {
            ToastUtil.showMsg("请检查您的网络设置");
            return;
        }
        // Created once and then reused: later calls only change the text, so their cancelable flag
        // is ignored.
        if (dialog == null) {
            dialog = new LoadingDialog(getContext(), message);
            dialog.setCanceledOnTouchOutside(cancelable);
            // The listener is attached once, when the dialog is first created. Dismissing disposes
            // the whole composite and drops it, so a subscription added later gets a new one.
            dialog.setOnDismissListener(dialog -> {
                if (mCompositeSubscription != null) {
                    mCompositeSubscription.dispose();
                    mCompositeSubscription = null;
                }
            });
        }
        dialog.setText(message);
        // Keeps a second call from showing a dialog that is already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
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


    @Override
    public void onDestroy() {
        // Teardown order: dialog, then subscriptions, then the presenter, all before the framework
        // destroys the fragment.
        if (dialog != null)
            dialog.dismiss();
        if (mCompositeSubscription != null)//取消所有订阅
            mCompositeSubscription.dispose();
        if (mPresenter != null)//取消所有订阅
            mPresenter.detachVM();
        super.onDestroy();

    }

    /**
     * The listener is stored for the asynchronous result. Below Android M, or when the permission
     * is already granted, success is reported synchronously and no request is made.
     */
    protected void requestPermission(int requestCode, String permissions, OnRequestPermissionListener onRequestPermissionListener) {
        this.onRequestPermissionListener = onRequestPermissionListener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MyApp.getContext(), permissions) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{permissions}, requestCode);
            } else {
                onRequestPermissionListener.onPermissionSuccess(requestCode);
            }
        } else {
            onRequestPermissionListener.onPermissionSuccess(requestCode);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as for an interrupted request, calls neither callback. Only the
        // first entry is read, because a single permission is requested.
        if (onRequestPermissionListener == null || grantResults == null || grantResults.length <= 0) {
            return;
        }
        int result = grantResults[0];
        if (result == PackageManager.PERMISSION_GRANTED) {
            onRequestPermissionListener.onPermissionSuccess(requestCode);
        } else {
            onRequestPermissionListener.onPermissionFailure(requestCode);
        }
    }
}
