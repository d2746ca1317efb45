/*
 * Starts an Alipay payment for an order and reads the paid amount back out of the order string.
 * pay() decodes the order string, bundles the raw and decoded forms with the OrderItem into a
 * PayRunnable and runs it on a new thread. PayRunnable later posts the SDK result to
 * PayResultRunnable on the UI thread. On success that class calls getAmountFromOrderInfo on the
 * decoded string before calling the order's success hook.
 */
package app.dormedor;

import android.app.Activity;
import android.text.TextUtils;

import app.account.OrderItem;

import com.pn.sdk.utils.Logger;
import com.pn.sdk.utils.OrderInfoDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/* 支付启动类*/
public class AliPayHelper {
    private static final String TAG = "DemoSDK AliPayHelper";

    // 启动转到 alipay 进行支付, 结果回调 orderItem.detail
    public static void pay(final Activity activity, final String orderInfo, final OrderItem orderItem) {
        Logger.trace(TAG, "**--aliPay()--**");

        // The decoded copy is kept only for reading the amount after a success; PayTask receives
        // the undecoded orderInfo.
        final String decodeOrderInfo = OrderInfoDecoder.decode(orderInfo);
        Logger.debug(TAG, "aliPay>> decodeOrderInfo: " + decodeOrderInfo);
        Logger.debug(TAG, "aliPay>> orderInfo: " + orderInfo);
        // 支付任务
        PayRunnable payRunnable = new PayRunnable(activity, orderInfo, orderItem, decodeOrderInfo);

        // 在子线程中调起支付
        Thread payThread = new Thread(payRunnable);
        Logger.info(TAG, "aliPay>> payThread.start() 执行任务");
        // 执行payRunnable.run()
        payThread.start();

    }

    // 从orderInfo中提取支出金额
    static String getAmountFromOrderInfo(String orderInfo) {
        Logger.trace(TAG, "**--getAmountOrderInfo()--**");
        // Every exit returns this value, so callers get an empty string when the order string is
        // empty, lacks either key, or holds JSON that cannot be read.
        String amount = "";
        if (TextUtils.isEmpty(orderInfo)) {
            Logger.info(TAG, "getAmountOrderInfo()>>" + "orderInfo is empty!");
            return amount;
        }

        // Both keys are checked as plain substrings of the whole string before any splitting
        // happens.
        if (orderInfo.contains("total_amount") && orderInfo.contains("biz_content")) {
            String infos[] = orderInfo.split("&");
            if (infos == null) {
                Logger.error("getAmountOrderInfo()>>" + "infos is null!");
                return amount;
            }
            for (int i = 0; i<infos.length; i++) {
                Logger.info(TAG, "getAmountOrderInfo()>>infos["+i+"]" + infos[i]);
                if(infos[i].contains("biz_content"))
                {
                    try {
                        // Only the text between the first and second '=' of the biz_content pair
                        // is parsed as JSON; e.g.
                        // app_id=1&biz_content={"total_amount":"0.01"}&sign=x yields
                        // {"total_amount":"0.01"} and then the amount 0.01.
                        String biz_content = infos[i].split("=")[1];
                        Logger.info(TAG, "getAmountOrderInfo()>>biz_content: " + biz_content);
                        JSONObject bizContent = new JSONObject(biz_content);
                        amount = bizContent.getString("total_amount");
                        Logger.info(TAG, "getAmountOrderInfo()>>total_amount: " + amount);
                    } catch (JSONException e) {
                        Logger.info(TAG, "getAmountOrderInfo()>>" + "get total_amount error");
                        e.printStackTrace();
                    }
                    // The loop stops at the first pair containing biz_content, even when reading
                    // the amount from it failed.
                    return amount;
                }
            }
            Logger.info(TAG, "getAmountOrderInfo() end");
            return amount;
        }

        Logger.error("getAmountOrderInfo()>>" + "订单信息 不包含金额");
        return amount;

    }
}
