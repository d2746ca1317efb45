/*
 * Runs on the UI thread with the map returned by PayTask and reads its status through PayResult.
 * On status 9000 it records the payment through DataHelper, using the amount from the decoded
 * order info, and then calls the order's success hook. Any other status calls the failure hook.
 */
package app.dormedor;

import android.text.TextUtils;

import analytics.DataHelper;
import com.pn.sdk.utils.Logger;

import java.util.Map;

class PayResultRunnable implements Runnable {
    private static final String TAG = "DemoSDK AliPayHelper";

    final PayRunnable payRunnable;
    final Map result;

    PayResultRunnable(PayRunnable payRunnable, Map result) {
        this.payRunnable = payRunnable;
        this.result = result;
    }

    @Override
    public void run() {
        PayResult payResult = new PayResult(result);
        payResult.getResult();

        // Only status 9000 counts as success; with no OrderItem a success is just logged, so no
        // amount is read, nothing is recorded and no callback runs.
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为“9000”则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // 支付成功
            Logger.info(TAG, "aliPay>> 支付成功！payResult: " + payResult);

            // 支付成功后的步骤
            if (payRunnable.orderItem != null) {

                // 提取支付金额
                String amount = AliPayHelper.getAmountFromOrderInfo(payRunnable.decodeOrderInfo);
                // 埋点
                DataHelper.paymentSuccess(payRunnable.activity, payRunnable.orderItem.productId,
                        Float.valueOf(amount),
                        payRunnable.orderItem.payload,
                        "cn",
                        "alipay");

                // 调用回调
                payRunnable.orderItem.detail.onSuccess();
            }

        } else {
            // 支付失败
            Logger.error(TAG,"aliPay>> 支付失败！" + payResult);
            // A missing status also lands here, because TextUtils.equals treats null as unequal to
            // 9000.
            if (payRunnable.orderItem != null) {
                payRunnable.orderItem.detail.onFailure();
            }
        }
    }
}
