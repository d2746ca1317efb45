package sdk.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.account.OrderItem;
import app.sdk.application.PnApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
    public void beforeRegistrationPaymentAndLoginOnlyLog() {
        WechatHelper.sendPayReq2("{\"prepayid\":\"p-1\"}", item);
        WechatHelper.requestWxLogin2("brand", (ok, openId, error) -> payResults.add(ok));
        assertEquals(0, payResults.size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWeChatInstalledPaymentFailsAndLoginTellsThePlayer() {
        assertEquals("wx-app", WechatHelper.getAppId2());
        WechatHelper.registerWithWx(RuntimeEnvironment.getApplication());
        WechatHelper.sendPayReq2("{\"prepayid\":\"p-1\"}", item);
        assertEquals("[false]", payResults.toString());
        WechatHelper.requestWxLogin2("brand", (ok, openId, error) -> payResults.add(ok));
        assertEquals("微信未安装!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, payResults.size());
    }
}
