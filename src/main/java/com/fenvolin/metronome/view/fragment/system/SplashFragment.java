/*
 * Runs the launch screen in full-screen mode, then moves through a fixed sequence of steps. On
 * first launch it first shows a privacy agreement dialog that cannot be dismissed. Next it asks
 * for storage permission, and when that is granted it asks for phone-state permission. After that
 * it fetches the list from the server and replaces itself with MetronomeFragment. A phone-state
 * denial still continues. A storage denial or a failed fetch shows a toast and finishes the
 * activity after one second.
 */
package com.fenvolin.metronome.view.fragment.system;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.util.HttpCallback;
import com.fenvolin.metronome.util.SharedPreferencesUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.ViewUtil;
import com.fenvolin.metronome.view.WebVesActivity;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;
import com.fenvolin.metronome.view.fragment.MetronomeFragment;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class SplashFragment extends BaseFragment implements BaseFragment.OnRequestPermissionListener {

    private SharedPreferencesUtil mSharedPreferencesUtil;

    /**
     * 读写内存权限
     */
    private static final int READ_EXTERNAL_STORAGE_REQUEST = 1;
    /**
     * 读写电话状态
     */
    private static final int READ_PHONE_REQUEST = 2;


    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_splash;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Full screen is turned on before the layout is inflated, and toMainPage and intoWebView
        // turn it off again.
        ViewUtil.isFull((Activity) context, true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void initView(View view) {
        setSwipeBackEnable(false);

        mSharedPreferencesUtil = new SharedPreferencesUtil();

        checkVest();
    }

    @Override
    protected void onFirstLoadData() {

    }

    private void checkVest() {
        startApp();
    }

    private void startApp() {
        if (mSharedPreferencesUtil.getIsFirstToApp()) {
            // The left button is hidden and the dialog cannot be cancelled, so the only way on is
            // the right button. The click id is ignored. The first launch requests
            // WRITE_EXTERNAL_STORAGE, while later launches request READ_EXTERNAL_STORAGE, and both
            // use the same request code.
            ConfirmDialog privateAgreementDialog = new ConfirmDialog(context,
                    id -> requestPermission(READ_EXTERNAL_STORAGE_REQUEST, Manifest.permission.WRITE_EXTERNAL_STORAGE, this));
            privateAgreementDialog.setRightText(getString(R.string.commit));
            privateAgreementDialog.setLeftVisiable(false);
            privateAgreementDialog.setCanceledOnTouchOutside(false);
            privateAgreementDialog.setCancelable(false);
            privateAgreementDialog.setTitle(getString(R.string.private_agreement_title));
            privateAgreementDialog.setMessage(getString(R.string.private_info));
            privateAgreementDialog.show();
        } else {
            requestPermission(READ_EXTERNAL_STORAGE_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE, this);
        }
    }

    @Override
    public void onPermissionSuccess(int requestCode) {
        // A granted storage request starts the phone-state request, and a granted phone-state
        // request starts the fetch.
        switch (requestCode) {
            case READ_EXTERNAL_STORAGE_REQUEST:
                requestPermission(READ_PHONE_REQUEST, Manifest.permission.READ_PHONE_STATE, this);
                break;
            case READ_PHONE_REQUEST:
                getGuitarList();
                break;
        }
    }


    @Override
    public void onPermissionFailure(int requestCode) {
        switch (requestCode) {
            case READ_PHONE_REQUEST:
                getGuitarList();
                break;
            // Any other denial, which here means the storage request, ends the app.
            default:
                ToastUtil.showMsg("缺少权限，无法初始化数据");
                onFinish();
                break;
        }
    }

    private void getGuitarList() {
        // The returned data is not read here. Success only moves on, and failure closes the
        // screen.
        ApiUtil.getInstance().getGuitarList(1000, new HttpCallback() {
            @Override
            public <T> void success(T msg) {
                toMainPage();
            }

            @Override
            public <T> void failure(T msg) {
                hideWaitDialog();
                ToastUtil.showMsg("数据获取失败，请检查您的网络设置");
                onFinish();
            }
        });
    }


    private void toMainPage() {
        hideWaitDialog();
        ViewUtil.isFull((Activity) context, false);
        // The first-launch flag is cleared only after a successful fetch, so the agreement dialog
        // shows again if an earlier step fails.
        mSharedPreferencesUtil.setIsFirstToApp(false);
        // startWithPop replaces the splash, so pressing back does not return to it.
        startWithPop(MetronomeFragment.newInstance());
    }


    /**
     * This turns full screen off, opens the URL in WebVesActivity and then closes this screen's
     * activity.
     */
    private void intoWebView(String url) {
        hideWaitDialog();
        ViewUtil.isFull((Activity) context, false);
        Intent intent = new Intent(context, WebVesActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        onFinish();
    }

    private void onFinish() {
        // Observable.timer emits on RxJava's computation scheduler, so finish is called from that
        // thread one second later.
        Observable.timer(1000, TimeUnit.MILLISECONDS).subscribe(aLong -> ((Activity) context).finish());
        hideWaitDialog();
    }


}
