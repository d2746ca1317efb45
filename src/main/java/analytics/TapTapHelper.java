/*
 * Wraps the TapTap bootstrap SDK for init, login and logout. Every call is gated on a non-empty
 * tap_clientid from ConfigReader, so an app without that key skips all of them silently. init
 * hands the SDK a TapConfig built from the application context and that client id. login switches
 * to the UI thread, registers a listener that turns the SDK's success, failure and cancel
 * callbacks into LoginListener results, and then starts the SDK login.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pn.sdk.utils.ConfigReader;
import com.pn.sdk.utils.Logger;

import com.tapsdk.bootstrap.TapBootstrap;
import com.tapsdk.bootstrap.account.TapLoginResultListener;
import com.tapsdk.bootstrap.exceptions.TapError;
import com.tds.common.entities.AccessToken;
import com.tds.common.entities.TapConfig;

/**
 * TapBootstrap SDK
 */
public class TapTapHelper {

    private static final String LogTAG = "AlraLor TapTapHelper";

    /**
     * 初始化TapTap SDK
     * @param mActivity 当前Activity
     */
    public static void init(Activity mActivity) {
        Logger.debug(LogTAG,"initTapTap()");

        //1.判断是否进行了TapTap配置
        boolean configTap = isConfigured();
        if (!configTap){
            return;
        }

        //2.开始进行TapTap的初始化
        String tapClientId = ConfigReader.getValue("tap_clientid");

        // The application context, not the Activity, goes into the SDK config.
        Context appCon = mActivity.getApplicationContext();
        TapConfig tapConfig = new TapConfig.Builder()
                .withAppContext(appCon) // 传入ApplicationContext
                .withClientId(tapClientId)
                .withRegionType(1)
                .build();
        TapBootstrap.init(mActivity, tapConfig);
    }


    /**
     * 登录TapTap账号
     */
    public static void login(final Activity mActivity, final LoginListener listener) {
        Logger.debug(LogTAG,"login()");
        //1.如果未配置TapTap，直接返回
        boolean configTap = isConfigured();
        // When TapTap is not configured, the listener is never called, so the caller receives no
        // result at all.
        if (!configTap){
            return;
        }

        //2.在主线程运行
        mActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                registerLoginResult(listener);
                TapBootstrap.login(mActivity, 0, new String[0]);
            }
        });
    }


    /**
     * 判断TapTap是否已配置好
     */
    private static boolean isConfigured() {
        Logger.debug(LogTAG,"isConfigTap()");

        //1.获取的tap ClientId 为空时，直接退出
        String tapClientId = ConfigReader.getValue("tap_clientid");
        if (TextUtils.isEmpty(tapClientId)){
            Logger.debug(LogTAG,"tapClientId is empty, not config tap");
            return false;
        }

        Logger.debug(LogTAG,"has tapClientId , config tap");
        return true;
    }


    /**
     * 登出当前TapTap账号
     */
    public static void logout() {
        Logger.debug(LogTAG,"logout()");

        //1.如果未配置TapTap，直接返回
        if (!isConfigured()){
            return;
        }

        //2.登出当前TapTap账号
        TapBootstrap.logout();
    }


    /**
     * 注册登录结果监听器
     */
    private static void registerLoginResult(final LoginListener listener) {
        Logger.debug(LogTAG,"registerLoginResult()");

        //1.如果未配置TapTap，直接返回
        if (!isConfigured()){
            return;
        }

        //2.登录注册回调
        TapBootstrap.registerLoginResultListener(new TapLoginResultListener() {
            @Override
            public void loginSuccess(AccessToken accessToken) {
                //TapTap 插件登录成功
                String openId = accessToken.getOpenId();
                // The open id is forwarded without an emptiness check.
                listener.onResult(true, openId, "");
            }

            @Override
            public void loginFail(TapError error) {
                String msg = "TapTap 登录失败！";
                if (error != null ) {
                    // With a TapError present, the default text is replaced; for example, code 5
                    // with detail "x" gives "Code: 5 x".
                    msg = "Code: "  + error.code + " " + error.getDetailMessage();
                }
                listener.onResult(false, "",  msg );
            }

            @Override
            public void loginCancel() {
                // Cancel is reported as a failure with an empty id, distinguishable from other
                // failures only by its message.
                listener.onResult(false, "", "TapTap 登录取消！");
            }
        });
    }
}
