/*
 * Passes the launching intent to the WeChat API object, which calls back onResp with the payment
 * response. onResp reports success as a boolean to WechatHelper.payCallback and then closes this
 * activity, which shows nothing of its own.
 */
package app.alralor.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.pn.sdk.utils.Logger;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import sdk.wechat.WechatHelper;

/**
 * WeChat starts this activity (by its fixed name, under the app's package) with the outcome of a
 * payment, and hands it on to the callback that WechatHelper.sendPayReq kept.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// The API object is built with WechatHelper's app id, and handleIntent dispatches to this
		// activity as the handler.
		WXAPIFactory.createWXAPI( this, WechatHelper.getAppId(), false ).handleIntent( getIntent(), this );
	}

	/**
	 * Requests from WeChat are ignored; only responses are acted on.
	 */
	@Override
	public void onReq( BaseReq req ) {
	}

	@Override
	public void onResp( BaseResp resp ) {
		Logger.info( "AlraLor WXPayEntryActivity", "onResp()>> type: " + resp.getType() + " errCode: " + resp.errCode );
		// Only pay responses reach the callback; any other type, or a missing callback, is dropped
		// after the log above.
		if ( resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && WechatHelper.payCallback != null ) {
			// Any errCode other than ERR_OK, cancel included, is reported as false.
			WechatHelper.payCallback.onResult( resp.errCode == BaseResp.ErrCode.ERR_OK );
		}
		// The activity finishes on every response, so it never stays on screen.
		finish();
	}
}
