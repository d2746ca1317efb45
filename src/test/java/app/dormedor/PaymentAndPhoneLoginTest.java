/*
 * Checks the Alipay helpers and the phone-login helper with callbacks that append to outcomes, so
 * each test compares the kind and order of results as one list string. Payment results pass from
 * PayRunnable through PayResultRunnable to the PayCallback held in the OrderItem's detail field.
 */
package app.dormedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.account.OrderItem;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentAndPhoneLoginTest {

    /**
     * biz_content carries total_amount as JSON, the only place getAmountFromOrderInfo takes an
     * amount from. The raw form feeds the runnables and the URL-encoded form feeds pay.
     */
    private static final String ORDER = "app_id=1&biz_content={\"total_amount\":\"6.00\",\"subject\":\"gem\"}&sign=s";

    private final List<String> outcomes = new ArrayList<>();
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private OrderItem orderItem() {
        OrderItem item = new OrderItem();
        item.productId = "gem";
        item.payload = "order-1";
        item.detail = new PayCallback() {
            @Override
            public void onFailure() {
                outcomes.add("failure");
            }

            @Override
            public void onSuccess() {
                outcomes.add("success");
            }
        };
        return item;
    }

    @Test
    public void aliPayRunsPayTaskOnAWorkerAndReportsAnUnpaidResult() throws Exception {
        AliPayHelper.pay(activity, URLEncoder.encode(ORDER, "UTF-8"), orderItem());
        // Polls for up to 300 rounds, and each round advances the main looper by 100 ms and gives
        // the worker 20 ms of real time, until a callback lands. The pay task comes back unpaid
        // here, so failure is expected.
        for (int i = 0; i < 300 && outcomes.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("[failure]", outcomes.toString());
    }

    @Test
    public void onlyResultStatus9000IsASuccess() {
        PayRunnable payRunnable = new PayRunnable(activity, ORDER, orderItem(), ORDER);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        // 6001 reports failure and 9000 reports success; running both on the same PayRunnable
        // shows that each result reaches the callback in turn.
        new PayResultRunnable(payRunnable, result).run();
        result.put("resultStatus", "9000");
        new PayResultRunnable(payRunnable, result).run();
        assertEquals("[failure, success]", outcomes.toString());
    }

    @Test
    public void amountComesFromBizContentOnly() {
        assertEquals("6.00", AliPayHelper.getAmountFromOrderInfo(ORDER));
        // A total_amount outside biz_content is ignored, and empty input gives an empty string
        // rather than null.
        assertEquals("", AliPayHelper.getAmountFromOrderInfo("app_id=1&total_amount=6.00"));
        assertEquals("", AliPayHelper.getAmountFromOrderInfo(""));
    }

    @Test
    public void phoneLoginNeedsAContextAndConfiguresThePageForTheOrientation() throws Exception {
        // A null context gives no helper, and later calls return the first instance even when
        // passed a different context.
        assertNull(LoginHelper.getInstance(null, null, "info"));
        LoginHelper helper = LoginHelper.getInstance(RuntimeEnvironment.getApplication(), null, "info");
        assertSame(helper, LoginHelper.getInstance(activity, null, "info"));

        // Orientation 0 puts the switch icon 5 pixels from the top and 1 puts it at 315, read from
        // its layout params.
        helper.requestLoginToken(0, "gateway", "key");
        assertEquals(5, switchIconTopMargin(helper));
        helper.requestLoginToken(1, "gateway", "key");
        assertEquals(315, switchIconTopMargin(helper));

        // Once a listener is given, a single request reports to it exactly once.
        LoginHelper.getInstance(activity, outcomes::add, "info").requestLoginToken(0, "gateway", "key");
        assertEquals(1, outcomes.size());
    }

    /**
     * Reads the private switchIcon field by reflection and returns its top margin.
     */
    private static int switchIconTopMargin(LoginHelper helper) throws Exception {
        Field switchIcon = LoginHelper.class.getDeclaredField("switchIcon");
        switchIcon.setAccessible(true);
        return ((RelativeLayout.LayoutParams) ((ImageView) switchIcon.get(helper)).getLayoutParams()).topMargin;
    }
}
