/*
 * A plain holder of public fields, with no constructor or checks, so any field stays null or zero
 * until a caller sets it.
 */
package app.account;

import app.dormedor.PayCallback;
import sdk.wechat.WxPayCallback;

/**
 * One purchase: the product, the order payload and quantity, and the callbacks that hear the
 * outcome (paymentConfig for WeChat Pay, detail for Alipay).
 */
public class OrderItem {
    public String productId;
    public String payload;
    public int quantity;
    public WxPayCallback paymentConfig;
    public PayCallback detail;
}
