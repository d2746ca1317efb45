/*
 * Wraps the Facebook SDK for login and app-event logging through one lazily created shared
 * instance. The constructor reads the app id from a string resource and creates the
 * CallbackManager that login registers its callback on. The host must forward activity results to
 * onActivityResult for that callback to fire. Every tracking method logs through an
 * AppEventsLogger bound to the app id and returns early when the id is empty. trackRated,
 * trackTransferred and trackRegistration also skip their event when EventHelper.trackOnce returns
 * true.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.sdk.application.PnApplication;
import com.pn.sdk.utils.Logger;
import com.pn.sdk.utils.ResourceUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookHelper {

    /**
     * Created on the first getInstance call, then returned by every later call.
     */
    private static FacebookHelper instance;
    private CallbackManager callbackManager;
    private String appId;

    /**
     * Needs PnApplication.appContext to be set and a facebook_appid string resource to exist
     * before first use.
     */
    private FacebookHelper() {
        // A blank resource string turns off every tracking method and makes onActivityResult
        // ignore results.
        appId = PnApplication.appContext.getString(ResourceUtils.getResourceId("facebook_appid", "string"));
        callbackManager = CallbackManager.Factory.create();
    }

    public static FacebookHelper getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new FacebookHelper();
            return instance;
        }
    }

    public void trackRated() {
        if (TextUtils.isEmpty(appId)) {
            Logger.debug("AlraLor FacebookHelper", "facebookAppId is empty, appEventNameRated return! ");
            return;
        }
        Logger.debug("AlraLor FacebookHelper", "appEventNameRated");
        if (EventHelper.getInstance(PnApplication.appContext).trackOnce(PnApplication.appContext, AppEventsConstants.EVENT_NAME_RATED)) {
            Logger.debug("AlraLor FacebookHelper", "appEventNameRated>> 取消统计：" + AppEventsConstants.EVENT_NAME_RATED);
            return;
        }
        // Logged with a value of 0.0 and no parameters.
        AppEventsLogger.newLogger(PnApplication.appContext, appId, null).logEvent(AppEventsConstants.EVENT_NAME_RATED, 0.0, null);
    }

    /*
    FacebookHelper登录使用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("AlraLor FacebookHelper", "requestCode:" + requestCode);
        // Results are dropped while there is no app id or the SDK is not initialized.
        if (TextUtils.isEmpty(appId) || !FacebookSdk.isInitialized()) {
            Logger.error("AlraLor FacebookHelper",
                    "onActivityResult facebookAppId is empty, or facebook not initialized! facebookAppId: " + appId);
            return;
        }
        // Only Facebook's login and share request codes reach the CallbackManager; any other code
        // is logged and ignored.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()
                || requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()) {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            Logger.error("not facebook login or share ,return");
        }
    }

    /*
    facebook登录
     */
    public void login(final Activity activity, final LoginListener listener) {

        Logger.debug("AlraLor FacebookHelper", "facebook login");

        //检查是否已有用户登录
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An unexpired token with a cached Profile returns the profile id at once. An unexpired
        // token with no Profile falls through to a fresh login flow.
        boolean isLoggedInFb = accessToken != null && !accessToken.isExpired();
        if (isLoggedInFb) {
            //直接获取用户信息,可用于整合
            Profile currentProfile = Profile.getCurrentProfile();
            if (currentProfile != null) {
                listener.onResult(true, currentProfile.getId(), "");
                return;
            }
        }

        //没有用户登录
        //注册回调
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) { //成功
                Logger.debug("AlraLor FacebookHelper", "facebook login onSuccess");
                if (loginResult == null || loginResult.getAccessToken() == null) {
                    //回调到主界面，通知到游戏
                    Logger.error("AlraLor FacebookHelper", "loginResult is null ,return!");
                    // A result with no token is reported as a failure and also logs out of
                    // Facebook.
                    listener.onResult(false, "", "Facebook获取AccessToken异常！");
                    FacebookHelper.this.logout();
                } else {
                    String facebookUserId = loginResult.getAccessToken().getUserId();
                    Logger.debug("AlraLor FacebookHelper", "userId: " + facebookUserId);
                    //回调到主界面，通知到游戏
                    listener.onResult(true, facebookUserId, "");
                }
            }

            @Override
            public void onCancel() { //取消登录
                Logger.debug("AlraLor FacebookHelper", "Facebook login onCancel");
                //回调到主界面，通知到游戏
                listener.onResult(false, "", "");
            }

            @Override
            public void onError(FacebookException error) { //异常
                Logger.error("AlraLor FacebookHelper", "Fabcebook onError: " + error.toString());
                if (error != null) {
                    listener.onResult(false, "", error.getMessage());
                } else {
                    listener.onResult(false, "", "Facebook 登录错误！");
                }
                // After an error, any current token is cleared by logging out.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
            }
        });
        // Only the public_profile read permission is requested.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    /*
    facebook登出
     */
    public void logout() {
        Logger.debug("AlraLor FacebookHelper", "facebook logout");
        LoginManager.getInstance().logOut();
    }

    /*
    FacebookHelper统计，转换facebook事件名称<p>
    eventName需要转换的原始eventName
     */
    public void trackTransferred(Activity activity, String eventName) {
        if (TextUtils.isEmpty(appId)) {
            Logger.debug("AlraLor FacebookHelper", "facebookAppId is empty, evtTrackTransferred return! ");
            return;
        }
        Logger.debug("AlraLor FacebookHelper", "evtTrackTransferred:" + eventName);
        // The once-only check runs on the name actually sent. Fixed names such as "Donate" from
        // mapAndTrackStandard are therefore subject to it too.
        if (EventHelper.getInstance(activity).trackOnce(activity, eventName)) {
            Logger.debug("AlraLor FacebookHelper", "evtTrackTransferred>> 取消统计：" + eventName);
            return;
        }
        AppEventsLogger.newLogger(activity, appId, null).logEvent(eventName);
    }

    /*
    FacebookHelper统计，完成注册
     */
    public void trackRegistration(Context context) {
        if (TextUtils.isEmpty(appId)) {
            Logger.debug("AlraLor FacebookHelper", "facebookAppId is empty, completedRegistration return! ");
            return;
        }
        Logger.debug("AlraLor FacebookHelper", "completedRegistration");
        // Registration uses a literal event name rather than an AppEventsConstants value.
        if (EventHelper.getInstance(context).trackOnce(context, "fb_mobile_complete_registration")) {
            Logger.debug("AlraLor FacebookHelper", "completedRegistration>> 取消统计：fb_mobile_complete_registration");
            return;
        }
        AppEventsLogger.newLogger(context, appId, null).logEvent("fb_mobile_complete_registration");
    }

    /*
    FacebookHelper统计，用户自身的级别统计到facebook<p>
    level用户级别
     */
    public void trackLevel(Context context, Integer level) {
        if (TextUtils.isEmpty(appId)) {
            Logger.debug("AlraLor FacebookHelper", "facebookAppId is empty, trackLevel return! ");
            return;
        }
        Logger.debug("AlraLor FacebookHelper", "trackAccount level:" + level);
        // The level is unboxed and sent as the event's value to sum. It skips trackOnce, so every
        // call is logged.
        AppEventsLogger.newLogger(context, appId, null).logEvent("fb_mobile_level_achieved", level);
    }

    /*
    FacebookHelper统计，成就解锁
     */
    public void trackAchievement(Activity activity, String eventName) {
        if (TextUtils.isEmpty(appId)) {
            Logger.debug("AlraLor FacebookHelper", "facebookAppId is empty, evtUnlockedAchievement return! ");
            return;
        }
        Logger.debug("AlraLor FacebookHelper", "evtUnlockedAchievement: " + eventName);
        Logger.debug("AlraLor FacebookHelper", "facebook evtUnlockedAchievement");
        // One logger sends the generic achievement event and then the caller's name, with no
        // trackOnce check.
        AppEventsLogger logger = AppEventsLogger.newLogger(activity, appId, null);
        logger.logEvent("fb_mobile_achievement_unlocked");
        logger.logEvent(eventName);
    }

}
