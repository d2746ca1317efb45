/*
 * Checks payment and login in WechatHelper when no WeChat app is installed, and how
 * WXPayEntryActivity handles a pay answer. OrderItem.paymentConfig and the login listener both
 * append to payResults, so each test compares one list of outcomes. setUp clears the static api
 * field so every test starts unregistered, and it puts the wx_appid that getAppId returns.
 */
package sdk.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.account.OrderItem;
import app.alralor.wxapi.WXPayEntryActivity;
import app.sdk.application.PnApplication;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WechatHelperTest {

    private final List<Boolean> payResults = new ArrayList<>();
    private final OrderItem item = new OrderItem();

    @Before
    public void setUp() throws Exception {
        Field api = WechatHelper.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, null);
        item.productId = "gem";
        item.payload = "order-1";
        item.quantity = 1;
        item.paymentConfig = payResults::add;
        PnApplication.configMap.put("wx_appid", "wx-app");
    }

    @After
    public void tearDown() {
        PnApplication.configMap.remove("wx_appid");
    }

    @Test
    public void beforeRegistrationPaymentOnlyLogsAndLoginFails() {
        // Before registerWithWx, the pay request produces no callback, and login reports false
        // without a toast.
        WechatHelper.sendPayReq("{\"prepayid\":\"p-1\"}", item);
        assertEquals(0, payResults.size());
        WechatHelper.requestWxLogin("brand", (ok, openId, error) -> payResults.add(ok));
        assertEquals("[false]", payResults.toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWeChatInstalledPaymentFailsAndLoginTellsThePlayerAndTheListener() {
        assertEquals("wx-app", WechatHelper.getAppId());
        // After registering, a device without WeChat makes payment report false, and login both
        // toasts that WeChat is not installed and reports false.
        WechatHelper.registerWithWx(RuntimeEnvironment.getApplication());
        WechatHelper.sendPayReq("{\"prepayid\":\"p-1\"}", item);
        assertEquals("[false]", payResults.toString());
        WechatHelper.requestWxLogin("brand", (ok, openId, error) -> payResults.add(ok));
        assertEquals("微信未安装!", ShadowToast.getTextOfLatestToast());
        assertEquals("[false, false]", payResults.toString());
    }

    @Test
    public void weChatsPayAnswerReachesTheKeptCallback() {
        // The entry activity answers through the static payCallback, so the test sets it directly.
        WechatHelper.payCallback = item.paymentConfig;
        Application app = RuntimeEnvironment.getApplication();
        for (int errCode : new int[] {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            // WeChat answers as its SDK sends: the response's bundle, addressed to the entry activity.
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = app.getPackageName();
            args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
            args.bundle = new Bundle();
            args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
            resp.toBundle(args.bundle);
            MMessageActV2.send(app, args);
            // The started intent carries the response bundle, and WXPayEntryActivity built from it
            // must finish itself after handling it.
            Intent answer = shadowOf(app).getNextStartedActivity();
            assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get().isFinishing());
        }
        // ERR_OK reaches the callback as true and ERR_USER_CANCEL as false.
        assertEquals("[true, false]", payResults.toString());
    }
}
