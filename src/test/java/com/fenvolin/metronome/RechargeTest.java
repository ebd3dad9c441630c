package com.fenvolin.metronome;

import static com.fenvolin.metronome.AccountTest.click;
import static com.fenvolin.metronome.AccountTest.clip;
import static com.fenvolin.metronome.AccountTest.text;
import static com.fenvolin.metronome.AccountTest.toast;
import static com.fenvolin.metronome.TestApp.idle;
import static com.fenvolin.metronome.TestApp.latestDialog;
import static com.fenvolin.metronome.TestApp.top;
import static com.fenvolin.metronome.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.metronome.data.bean.user;
import com.fenvolin.metronome.util.FileUtil;
import com.fenvolin.metronome.util.UserUtil;
import com.fenvolin.metronome.view.MainActivity;
import com.fenvolin.metronome.view.fragment.AliPayFragment;
import com.fenvolin.metronome.view.fragment.RechargeFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** Job 11: recharge page (AliPayFragment) and the WeChat QR page it opens (RechargeFragment). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes the saved JPEG
public class RechargeTest {

    /**
     * The last toolbar child is cast to TextView, so this throws if the toolbar's final child is
     * anything else; the tests read the score label from it.
     */
    private static String menuText(ViewGroup toolbar) {
        return ((TextView) toolbar.getChildAt(toolbar.getChildCount() - 1)).getText().toString();
    }

    /**
     * Works only on a BitmapDrawable; QRCodeReader.decode throws when no QR code is found, so a
     * missing code fails the test instead of returning null.
     */
    private static String decodeQr(ImageView img) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Offset 0 and stride w lay the pixels out row after row, the packed ARGB layout that
        // RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }

    private static RechargeFragment chooseAndOpenQr(MainActivity activity, View pay, int amountId) {
        click(pay.findViewById(amountId));
        // Checking the selection first shows the tile click registered an amount; with none
        // chosen, the QR link only toasts and the wait below would time out.
        assertTrue(pay.findViewById(amountId).isSelected());
        click(pay.findViewById(R.id.goWeiChatQrTv));
        // Polls for up to 3000 ms; requiring a view lets callers look up child views straight
        // away.
        waitFor(() -> top(activity) instanceof RechargeFragment && top(activity).getView() != null, 3000);
        return (RechargeFragment) top(activity);
    }

    @Test
    public void chosenAmountOpensWeChatQrOfItsPayUrlWithUserIdCopied() throws Exception {
        UserUtil.setUserScore(40);
        AliPayFragment pay = AliPayFragment.newInstance();
        MainActivity activity = TestApp.startScreen(pay).get();
        View v = pay.getView();
        assertEquals("当前积分：40", menuText(pay.getWeightToolbar()));
        // The first-recharge tile is shown because this default user has no recharge flag set.
        assertEquals(View.VISIBLE, v.findViewById(R.id.newLayout).getVisibility());
        click(v.findViewById(R.id.payBtn));
        assertEquals("支付宝渠道暂时不可用！", toast());
        click(v.findViewById(R.id.goWeiChatQrTv));
        assertEquals("请先选择充值金额", toast());
        // Selecting the first-recharge tile here and then oneLayout below shows that selection is
        // single: picking another tile clears this one.
        click(v.findViewById(R.id.newLayout));

        RechargeFragment qr = chooseAndOpenQr(activity, v, R.id.oneLayout);
        assertFalse(v.findViewById(R.id.newLayout).isSelected());
        View r = qr.getView();
        assertEquals(qr.getString(R.string.topLayoutTvWeiChat), text(r, R.id.titleInfoTv));
        assertEquals(qr.getString(R.string.weiChatDes), text(r, R.id.stepInfoTv));
        assertEquals(qr.getString(R.string.rechargeOrderMoney, "1.00"), text(r, R.id.orderMoneyTv));
        assertEquals(UserUtil.getUserId(), text(r, R.id.userIdTv));
        assertEquals("wxp://PAY_CODE_PLACEHOLDER_2", decodeQr(r.findViewById(R.id.qrCodeImg)));
        // Both checks follow only the page opening, with no tap in between, so the QR page copies
        // the user id by itself.
        assertEquals(UserUtil.getUserId(), clip());
        assertEquals(qr.getString(R.string.copySuccess), toast());

        // nothing reports a payment: back on the recharge page the score is unchanged
        qr.pop();
        waitFor(() -> top(activity) == pay, 3000);
        // Going back leaves the score at the 40 set at the start.
        assertEquals(40, UserUtil.getUserScore());
    }

    @Test
    public void returningCustomerSavesQrAndOpensWeChatWithTheOrderRecorded() throws Exception {
        user recharged = new user();
        recharged.setFristRecharge(true);
        // The bean is saved before the screen starts, so the page reads the recharged flag when it
        // builds its view.
        UserUtil.saveUserToPre(recharged);
        AliPayFragment pay = AliPayFragment.newInstance();
        MainActivity activity = TestApp.startScreen(pay).get();
        View v = pay.getView();
        // the first-recharge offer is gone
        assertEquals(View.GONE, v.findViewById(R.id.newLayout).getVisibility());

        RechargeFragment qr = chooseAndOpenQr(activity, v, R.id.vipLayout);
        assertEquals(qr.getString(R.string.rechargeOrderMoney, "38.00"), text(qr.getView(), R.id.orderMoneyTv));
        click(qr.getView().findViewById(R.id.scanBtn));
        click(latestDialog().findViewById(R.id.confirm));
        // Polls for up to 5000 ms, since the save finishes some time after the click.
        waitFor(() -> "二维码保存成功...".equals(toast()), 5000);
        assertTrue(new File(FileUtil.getSdCardPath() + "/GuitarSpectrum/Cache/Temp/QrCode.jpg").length() > 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("weixin://", started.getDataString());

        File orders = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob"), "RechargeList.json");
        // The order row reaches the cloud table file some time after the save, so the test polls
        // for the file before reading it.
        waitFor(orders::exists, 3000);
        String json = new String(Files.readAllBytes(orders.toPath()), "UTF-8");
        // The amount is stored as "38.0" although the page shows "38.00"; passing json as the
        // message prints the whole table on failure.
        assertTrue(json, json.contains("\"payType\":\"1\"") && json.contains("\"payMoney\":\"38.0\"")
                && json.contains(UserUtil.getUserId()));
    }
}
