/*
 * Receives a payment outcome; WechatHelper passes false for failures before hand-off.
 */
package sdk.wechat;

public interface WxPayCallback {
	void onResult(boolean success);
}
