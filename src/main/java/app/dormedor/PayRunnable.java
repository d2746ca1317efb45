/*
 * Holds everything one payment needs and calls PayTask.payV2 on whatever thread runs it, with the
 * loading indicator on. It then logs the result map and posts a PayResultRunnable to the
 * activity's UI thread.
 */
package app.dormedor;

import android.app.Activity;

import app.account.OrderItem;

import com.alipay.sdk.app.PayTask;
import com.pn.sdk.utils.Logger;

import java.util.Map;

/* Runs the Alipay payment off the UI thread */
final class PayRunnable implements Runnable {
    private static final String TAG = "DemoSDK AliPayHelper";

    /**
     * The activity both constructs the PayTask and supplies the UI thread that receives the
     * result.
     */
    final Activity activity;
    final String orderInfo;
    final OrderItem orderItem;
    /**
     * Unused in this class; PayResultRunnable reads it to get the amount.
     */
    final String decodeOrderInfo;

    PayRunnable(Activity activity, String orderInfo, OrderItem orderItem, String decodeOrderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.orderItem = orderItem;
        this.decodeOrderInfo = decodeOrderInfo;
    }

    @Override
    public void run() {
        Logger.notice(TAG, "aliPay>> 执行阿里支付");
        // 通过PayTask的对象的payV2()发起支付
        // orderInfo : 签名后的订单信息
        // showLoading : 是否显示支付过程中的等待loading
        Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);

        // 支付结果在result中
        Logger.error(TAG, "aliPay>> payV2 result: " + result.toString());

        // 子线程 → 主线程
        activity.runOnUiThread(new PayResultRunnable(this, result));
    }
}
