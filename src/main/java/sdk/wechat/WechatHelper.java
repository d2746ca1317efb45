/*
 * Connects the app's payment and login flows to the WeChat SDK through static methods.
 * registerWithWx reads the app id from configuration, then creates and registers the shared API
 * handle. sendPayReq turns a JSON order body into a PayReq and hands it to WeChat, and
 * requestWxLogin sends an authorization request. Failures found before hand-off are reported at
 * once: payment failures go to the order's callback and login failures to the listener.
 */
package sdk.wechat;

import android.content.Context;
import android.text.TextUtils;

import analytics.LoginListener;
import app.account.OrderItem;
import com.pn.sdk.utils.ConfigReader;
import com.pn.sdk.utils.ErrorReporter;
import com.pn.sdk.utils.Logger;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one shared WeChat API handle, so registerWithWx must run before payment or login requests.
 * While it has not run, a payment request only logs and returns, and a login request fails.
 */
public class WechatHelper {
	
	/**
	 * Only the callback of the latest payment request is kept. Each call to sendPayReq replaces
	 * it.
	 */
	public static WxPayCallback payCallback;

	private static IWXAPI api;
	
	/**
	 * Returns an empty string, never null, when wx_appid is missing or empty, so registerWithWx
	 * still creates a handle.
	 */
	public static String getAppId() {
		Logger.trace( "AlraLor WechatHelper", "**--getAppId()--**" );
		String appId = ConfigReader.get( "wx_appid" );
		if ( TextUtils.isEmpty( appId )) {
			Logger.warn( "AlraLor WechatHelper", "getAppId()>> not config wx appId , please check! return empty!" );
			return "";
		}
		Logger.debug( "AlraLor WechatHelper", "appId :" + appId );
		return appId;
	}
	
	public static void registerWithWx( Context act ) {
		Logger.trace( "AlraLor WechatHelper", "**--regToWx()--**" );
		String appId = getAppId();
		// Replaces any earlier handle, so a second call registers again with the id read now.
		api = WXAPIFactory.createWXAPI( act, appId, false );
		Logger.info( "AlraLor WechatHelper", "registerApp appId: " + appId );
		api.registerApp(appId);
	}
	
	public static void sendPayReq( String body, OrderItem itemInfo ) {
		Logger.trace( "AlraLor WechatHelper", "**--sendPayReq--**" );
		String text = "sendPayReq()>> end ";
		if ( null == api ) {
			text = "sendPayReq()>> api is null , return!";
		} 
		else {
			// The callback is stored before the install check and before parsing, so both failure
			// paths below can report through it; itemInfo must be non-null here.
			payCallback = itemInfo.paymentConfig;
			if ( api.isWXAppInstalled() ) {
				PayReq req = new PayReq();
				try {
					// Fields missing from the body stay unset on the request, except package,
					// which defaults to "Sign=WXPay".
					JSONObject jsObj = new JSONObject( body );
					if ( jsObj.has("appid") ) {
						req.appId = jsObj.getString( "appid" );
					}
					if ( jsObj.has("partnerid") ) {
						req.partnerId = jsObj.getString( "partnerid" );
					}
					if ( jsObj.has("prepayid") ) {
						req.prepayId = jsObj.getString( "prepayid" );
					}
					if ( jsObj.has("package") ) {
						req.packageValue =  jsObj.getString( "package" );
					}
					else {
						req.packageValue =  "Sign=WXPay";
					}
					if ( jsObj.has("noncestr") ) {
						req.nonceStr =  jsObj.getString( "noncestr" );
					}
					if ( jsObj.has("timestamp")  ) {
						req.timeStamp =  jsObj.getString( "timestamp" );
					}
					if ( jsObj.has("sign") ) {
						req.sign = jsObj.getString( "sign" );
					}
				} catch ( JSONException e ) {
					// A malformed body fails the payment and returns before the closing log line.
					e.printStackTrace();
					if ( payCallback != null ) {
						payCallback.onResult( false );
					}
					return;
				}
				
				// productId, payload and quantity travel as productid, orderid and amount in a
				// JSON string on the request.
				JSONObject extData = new JSONObject();
				try {
					extData.put( "productid", itemInfo.productId);
					extData.put( "orderid", itemInfo.payload);
					extData.put( "amount", itemInfo.quantity);
				} catch ( JSONException e ) {
					e.printStackTrace();
				}
				req.extData = extData.toString();
				Logger.info( "AlraLor WechatHelper", "sendPayReq()>> extData: " + req.extData );
				// Only the hand-off happens here; this path fires no callback.
				api.sendReq(req);
			} else {
				// Without the app installed, the callback gets false if one is set.
				if ( payCallback != null ) {
					Logger.info( "AlraLor WechatHelper", "WXApp not installed , notity!" );
					payCallback.onResult( false );
				}
				text = "WXApp not installed , return!";
			}
		}
		Logger.info( "AlraLor WechatHelper", text );
	}
	
	/**
	 * Each failure before hand-off calls the listener with false, an empty second argument and a
	 * message; after a successful hand-off the listener is not called here.
	 */
	public static void requestWxLogin( String brand, LoginListener listener ) {
		Logger.trace( "AlraLor WechatHelper", "**--requestWxLogin()--**" );
		if ( null == api ) {
			Logger.info( "AlraLor WechatHelper", "requestWxLogin()>> api is null , return!" );
			listener.onResult( false, "", "requestWxLogin()>> api is null" );
			return;
		}
		if ( !api.isWXAppInstalled() ) {
			Logger.info( "AlraLor WechatHelper", "WXApp not installed , return!!" );
    		ErrorReporter.report( "微信未安装!" );
    		listener.onResult( false, "", "微信未安装!" );
    		return;
    	}
		Logger.info( "AlraLor WechatHelper", "实例化 SendAuth.Req" );
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// brand is sent as the request's state value.
		req.state = brand;
		// The result only tells whether the request was handed to WeChat, not whether login
		// succeeded; a request that was not handed on fails the login.
		boolean reqResult = api.sendReq(req);
		Logger.info( "AlraLor WechatHelper", "requestWxLogin()>> reqResult: " + reqResult );
		if ( !reqResult ) {
			listener.onResult( false, "", "requestWxLogin()>> sendReq failed" );
		}
	}
}
