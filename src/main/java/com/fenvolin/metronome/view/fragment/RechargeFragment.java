/*
 * Shows the QR code for one recharge order and helps the user pay it in the Alipay or WeChat app.
 * The order arrives as a serialized RechargePay under the "BEAN" argument. initView calls start(),
 * which fills the labels and builds mQRImage, and then copies the user id to the clipboard. The
 * scan button confirms through a dialog, then runs toScan: it copies the id again and saves the QR
 * image. The file is written on a worker thread; on the UI thread the image is added to the
 * gallery, the payment app is opened, and a recharge record is posted on another worker thread.
 */
package com.fenvolin.metronome.view.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvolin.metronome.R;
import com.fenvolin.metronome.base.view.BaseFragment;
import com.fenvolin.metronome.data.ApiUtil;
import com.fenvolin.metronome.data.bean.RechargeList;
import com.fenvolin.metronome.data.bean.RechargePay;
import com.fenvolin.metronome.util.CommonUtil;
import com.fenvolin.metronome.util.FileUtil;
import com.fenvolin.metronome.util.QRCodeUtil;
import com.fenvolin.metronome.util.ToastUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.util.ViewUtil;
import com.fenvolin.metronome.view.dialog.ConfirmDialog;
import com.fenvolin.metronome.weight.WeightToolbar;

import java.io.FileNotFoundException;

public class RechargeFragment extends BaseFragment {

    /**
     * Pay type 0 opens the first URI and pay type 1 opens the second, each with ACTION_VIEW in
     * intentToPayActivity.
     */
    private static final String ALIPAY_SCAN_URI = "alipayqr://platformapi/startapp?saId=10000007";
    private static final String WEICHAR_SCAN_URI = "weixin://";

    @BindView(R.id.stepInfoTv)
    TextView mStepInfoTv;
    @BindView(R.id.titleInfoTv)
    TextView mTitleInfoTv;
    @BindView(R.id.orderNoTv)
    TextView orderNoTv;
    @BindView(R.id.orderMoneyTv)
    TextView orderMoneyTv;
    @BindView(R.id.userIdTv)
    TextView userIdTv;
    @BindView(R.id.qrCodeImg)
    ImageView qrCodeImg;
    @BindView(R.id.mWeightToolbar)
    WeightToolbar mWeightToolbar;

    /**
     * Built by showScanPay. When it is null, onClick refuses to start the save-and-scan flow.
     */
    private Bitmap mQRImage;
    /**
     * Set in start() from the fragment arguments and read later by intentToPayActivity and
     * addRecharge, so start() must run before either of them.
     */
    private RechargePay mRechargePay;

    public static RechargeFragment newInstance() {
        return new RechargeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_recharge;
    }

    @Override
    protected void initView(View view) {
        // start() uses the bound views, so it has to run here, after binding, and not in the
        // constructor.
        start();
        toCopy(context);
        ToastUtil.showMsg(getString(R.string.copySuccess));
    }

    @Override
    protected void onFirstLoadData() {
    }

    public void start() {
        // Arguments must exist and hold a RechargePay under "BEAN". If the arguments are null this
        // line throws; if the key is missing, showScanPay throws on getPayType().
        mRechargePay = (RechargePay) getArguments().getSerializable("BEAN");
        showScanPay(mRechargePay);
    }

    public void toCopy(Context context) {
        String userId = UserUtil.getUserId();
        // With no user id, nothing is copied and the clipboard is left as it was.
        if (userId != null)
            copyUserId(context, userId);
    }

    private void copyUserId(Context context, String userId) {
        // ClipData and the content ClipboardManager exist from API 11 (Honeycomb). Older devices
        // fall back to the text-only android.text.ClipboardManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cm = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("userId", userId);
            cm.setPrimaryClip(mClipData);
        } else {
            android.text.ClipboardManager cm = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(userId);
        }
    }

    @OnClick({R.id.copyBtn, R.id.scanBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scanBtn:
                // Without a generated QR bitmap there is nothing to save, so the flow stops with
                // an error toast.
                if (mQRImage == null) {
                    ToastUtil.showMsg(getString(R.string.saveQrImgError));
                    return;
                }
                // The dialog callback receives no view id here and runs the whole copy, save and
                // open-app sequence.
                ConfirmDialog dialog = new ConfirmDialog(context, () -> toScan(context, mQRImage));
                dialog.setMessage(getString(R.string.saveQrImgInfo));
                dialog.setLeftVisiable(false);
                dialog.show();
                break;
            case R.id.copyBtn:
                toCopy(context);
                ToastUtil.showMsg(getString(R.string.copySuccess));
                break;
        }
    }

    public void toScan(Context context, Bitmap bitmap) {
        // Copies the id again so it is on the clipboard when the payment app opens after the save.
        toCopy(context);
        saveQrCodeImg(context, bitmap);
    }

    private void saveQrCodeImg(Context context, Bitmap currentQrCode) {
        // This progress toast appears before the null check, so a null bitmap shows it and then
        // the failure toast.
        ToastUtil.showMsg("正在为您保存二维码...");
        if (currentQrCode != null) {
            // Writing the file runs off the UI thread. The gallery insert, broadcast, toasts and
            // app launch are posted back with runOnUiThread, which requires the context to be an
            // Activity.
            new Thread(() -> {
                FileUtil.createMoreFiles("/GuitarSpectrum/Cache/Temp");
                FileUtil.saveFile(currentQrCode, "/GuitarSpectrum/Cache/Temp/QrCode.jpg");
                ((Activity) context).runOnUiThread(() -> {
                    try {
                        // insertImage reads the file back from the SD card path. A
                        // FileNotFoundException is only logged, and the broadcast and app launch
                        // still happen.
                        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                FileUtil.getSdCardPath() + "/GuitarSpectrum/Cache/Temp/QrCode.jpg", "QrCode.jpg", null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Asks the media scanner to index the saved file so gallery pickers can see
                    // it.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + FileUtil.getSdCardPath() + "/GuitarSpectrum/Cache/Temp/QrCode.jpg")));
                    ToastUtil.showMsg("二维码保存成功...");
                    // The payment app is opened only after the image is saved, so its scanner can
                    // pick the QR code from the gallery.
                    intentToPayActivity(context);
                    hideWaitDialog();
                });
            }).start();
        } else {
            ToastUtil.showMsg("二维码保存失败");
            hideWaitDialog();
        }
    }

    private void intentToPayActivity(Context context) {
        // Only pay types 0 and 1 launch an app. Any other value does nothing, and no recharge
        // record is posted.
        switch (mRechargePay.getPayType()) {
            case 0:
                Uri uri;
                try {
                    uri = Uri.parse(ALIPAY_SCAN_URI);
                    // startActivity throws when no app handles the scheme. The catch then shows a
                    // not-installed toast and skips addRecharge, so a record is posted only after
                    // a successful launch.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    addRecharge();
                } catch (Exception e) {
                    ToastUtil.showMsg("未安装支付宝");
                }
                break;
            case 1:
                try {
                    uri = Uri.parse(WEICHAR_SCAN_URI);
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    addRecharge();
                } catch (Exception e) {
                    ToastUtil.showMsg("未安装微信");
                }
                break;
        }
    }

    private void addRecharge() {
        // The API call runs on a worker thread. Pay type and money are sent as strings, for
        // example type 1 becomes "1".
        new Thread(() -> {
            if (mRechargePay != null) {
                RechargeList rechargeList = new RechargeList();
                rechargeList.setPayType(String.valueOf(mRechargePay.getPayType()));
                rechargeList.setPayMoney(String.valueOf(mRechargePay.getMoney()));
                rechargeList.setUserId(UserUtil.getUserId());
                ApiUtil.getInstance().addRrcharge(rechargeList);
            }
        }).start();
    }

    public void showScanPay(RechargePay rechargePay) {
        // The title and step text depend on pay type. Other values leave the layout's defaults but
        // still fill the money, user id and QR code.
        switch (rechargePay.getPayType()) {
            case 0:
                mTitleInfoTv.setText(getString(R.string.topLayoutTvAliPay));
                mWeightToolbar.setTitle(getString(R.string.topLayoutTvAliPay));
                mStepInfoTv.setText(getString(R.string.aliPayDes4));
                break;
            case 1:
                mTitleInfoTv.setText(getString(R.string.topLayoutTvWeiChat));
                mWeightToolbar.setTitle(getString(R.string.topLayoutTvWeiChat));
                mStepInfoTv.setText(getString(R.string.weiChatDes));
                break;
        }
        // The money is formatted by CommonUtil.doubleToString and inserted into the
        // rechargeOrderMoney format string.
        orderMoneyTv.setText(getString(R.string.rechargeOrderMoney, CommonUtil.doubleToString(rechargePay.getMoney())));
        userIdTv.setText(UserUtil.getUserId());
        // The QR code encodes getCurrUrl() as a 200dp square, converted to pixels for this
        // screen's density.
        mQRImage = QRCodeUtil.createQRImage(rechargePay.getCurrUrl(),
                ViewUtil.dip2px(context, 200f),
                ViewUtil.dip2px(context, 200f));
        qrCodeImg.setImageBitmap(mQRImage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
