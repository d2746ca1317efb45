/*
 * Sends game analytics events from static methods to GameAnalytics (the tapdb key), AppsFlyer,
 * AppLog (the Toutiao key), Kochava, Facebook and Firebase. initialThirdParty reads ConfigReader
 * keys, sets the per-SDK enabled flags and caches the Firebase instance. Every other method reads
 * those shared statics, so initialThirdParty should run first; until it does, only the Facebook
 * and Firebase calls can go out. evtTrack can first apply a once-only check. It then lets
 * mapAndTrackStandard turn known names into each network's standard events, and sends any other
 * name as a custom event to Facebook, AppsFlyer, AppLog and Firebase.
 */
package analytics;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import app.sdk.application.PnApplication;
import com.pn.sdk.utils.AccountStore;
import com.pn.sdk.utils.ConfigReader;
import com.pn.sdk.utils.Logger;
import com.pn.sdk.utils.PnUtils;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.base.Tracker;
import analytics.core.GameAnalytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DataHelper {

    /**
     * Set by initialThirdParty. While it is still null, setLevel and didSignIn fetch an instance
     * from FirebaseAnalytics.getInstance instead.
     */
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * These four flags start false and only initialThirdParty writes them. Each one gates its
     * SDK's calls in the methods below, except paymentSuccessForToutiao, which is public and does
     * not check its flag.
     */
    private static boolean tapdbEnabled = false;
    private static boolean appsFlyerEnabled = false;
    private static boolean toutiaoEnabled = false;
    private static boolean kochavaEnabled = false;

    /**
     * 玩家支付成功时添加统计数据。
     */
    public static void paymentSuccess(Activity context, final String product, final float price, final String orderId, final String currency,
                                       final String payType) {
        Logger.info("AlraLor DataHelper", "**----paymentSuccess()----**");
        // Free and negative-priced purchases return here before any network is called, Kochava
        // included.
        if (price <= 0) {
            Logger.debug("AlraLor DataHelper", "price <= 0 , return!");
            return;
        }
        if (tapdbEnabled) {
            Logger.debug("SDK", String.format(Locale.CHINA, "TapDB.onChargeOnlySuccess(%s, %s, %s, %s)", product, String.valueOf(price), orderId,
                    currency));
            // GameAnalytics takes price times 100, cast to long, so a price of 1.5 is sent as 150.
            // The pay channel is fixed to "google", and the order id goes first.
            GameAnalytics.recordCharge(orderId, product, (long) (price * 100), currency, "google");
        }

        if (appsFlyerEnabled) {
            Logger.debug("SDK", String.format(Locale.CHINA, "AppsFlyerLib.trackEvent(%s, %s, %s, %s)", product, String.valueOf(price), orderId,
                    currency));
            Map<String, Object> eventValues = new HashMap<>();
            // AppsFlyer gets the float price as revenue, the same fixed "google" content type, the
            // product id and the currency. The order id is not included.
            eventValues.put(AFInAppEventParameterName.REVENUE, price);
            eventValues.put(AFInAppEventParameterName.CONTENT_TYPE, "google");
            eventValues.put(AFInAppEventParameterName.CONTENT_ID, product);
            eventValues.put(AFInAppEventParameterName.CURRENCY, currency);
            AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, eventValues);
        }
        if (toutiaoEnabled) {
            // 字节跳动
            Logger.debug("AlraLor DataHelper", "paymentSuccess()>> 巨量统计（头条）");
            // Toutiao receives the price truncated to a whole number; see
            // paymentSuccessForToutiao.
            paymentSuccessForToutiao(product, price, orderId, currency, payType);
        }
        // Kochava gets the price, currency and product name. The order id and pay type are not
        // sent.
        if (kochavaEnabled) {
            // 6: purchase event
            Tracker.sendEvent(new Tracker.Event(6)
                                      .setPrice(price)
                                      .setCurrency(currency)
                                      .setName(product)
            );
        }
    }

    /**
     * 级别通关
     */
    public static void setLevel(int level) {
        Logger.info("AlraLor DataHelper", "setLevel() level:" + level);
        if (tapdbEnabled) {
            GameAnalytics.setLevel(level);
        }
        if (appsFlyerEnabled) {
            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put(AFInAppEventParameterName.LEVEL, level);
            AppsFlyerLib.getInstance().logEvent(PnApplication.appContext, AFInAppEventType.LEVEL_ACHIEVED, eventValues);
        }
        if (toutiaoEnabled) {
            GameReportHelper.onEventUpdateLevel(level);
        }
        // Facebook and Firebase are called whatever the flags say. FacebookHelper itself returns
        // early when no Facebook app id is configured.
        FacebookHelper.getInstance().trackLevel(PnApplication.appContext, level);

        Bundle params = new Bundle();
        // The int level is widened to long for Firebase's LEVEL parameter. The cached instance is
        // used after initialThirdParty has run; before that, one is fetched from the application
        // context.
        params.putLong(FirebaseAnalytics.Param.LEVEL, level);
        (firebaseAnalytics == null ? FirebaseAnalytics.getInstance(PnApplication.appContext) : firebaseAnalytics)
                .logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
        // Kochava takes the level as a decimal string, so level 12 is sent as "12".
        if (kochavaEnabled) {
            // 5: level complete event
            Tracker.sendEvent(new Tracker.Event(5)
                                      .setLevel(String.format("%d", level)));
        }
    }

    /**
     * 设定游戏当前所登录的区服
     */
    public static void setServer(String serverID) {
        Logger.debug("AlraLor DataHelper", "setServer() svrid:" + serverID);
        // Only GameAnalytics records the server; no other network is told about it.
        if (tapdbEnabled) {
            GameAnalytics.setServer(serverID);
        }
    }

    public static void didSignIn(Activity context) {
        Logger.debug("AlraLor DataHelper", "didSignIn");
        // The GameAnalytics user id comes from AccountStore's identifier and its name from the
        // uid. The name is set only after an identifier has been set, so a uid with an empty
        // identifier is never sent.
        if (tapdbEnabled) {
            Logger.debug("AlraLor DataHelper", "TabDB didSignIn");
            String account = AccountStore.getInstance().getIdentifier();
            String displayName = AccountStore.getInstance().getUid();
            if (!TextUtils.isEmpty(account)) {
                Logger.debug("AlraLor DataHelper", "TabDB didSignIn,identifier: " + account);
                // 游戏开发商使用自己开发的用户注册及登录系统，可以在当前游戏帐号所对应的ID确定后，
                // 使用该用户帐号ID来设定
                GameAnalytics.setUserId(account);
                if (!TextUtils.isEmpty(displayName)) {
                    Logger.debug("AlraLor DataHelper", "TabDB didSignIn,uid: " + displayName);
                    GameAnalytics.setName(displayName);
                }
            } else {
                Logger.debug("AlraLor DataHelper", "TabDB didSignIn not setUser!");
            }
        }
        if (appsFlyerEnabled) {
            Logger.debug("AlraLor DataHelper", "Appsflyer didSignIn");
            Map<String, Object> eventValues = new HashMap<>();
            // AppsFlyer's registration event carries an empty registration method.
            eventValues.put(AFInAppEventParameterName.REGISTRATION_METHOD, "");
            Logger.debug("AlraLor DataHelper", "didSignIn: AFInAppEventType.COMPLETE_REGISTRATION");
            AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, eventValues);
        }
        if (toutiaoEnabled) {
            Logger.debug("AlraLor DataHelper", "Toutiao didSignIn");
            // The register event needs a non-empty login type. The user unique id is set only when
            // an identifier exists. The login event at the end is sent either way, with an empty
            // method.
            String loginType = AccountStore.getInstance().getLoginType();
            if (!TextUtils.isEmpty(loginType)) {
                GameReportHelper.onEventRegister(loginType, true);
                Logger.debug("AlraLor DataHelper", "toutiao not didSignIn onEventRegister");
            } else {
                Logger.debug("AlraLor DataHelper", "loginType is empty! toutiao not didSignIn onEventRegister");
            }

            String userId = AccountStore.getInstance().getIdentifier();

            if (!TextUtils.isEmpty(userId)) {
                AppLog.setUserUniqueID(userId);
            } else {
                Logger.debug("AlraLor DataHelper", "Toutiao didSignIn not setUserUniqueID!");
            }
            GameReportHelper.onEventLogin("", true);
        }
        // Facebook's registration event is skipped whenever EventHelper.trackOnce returns true for
        // it. The Firebase LOGIN event below is logged on every call with no parameters.
        FacebookHelper.getInstance().trackRegistration(context);
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, null);
        } else {
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.LOGIN, null);
        }

        if (kochavaEnabled) {
            // 8: registration complete event
            Tracker.sendEvent(new Tracker.Event(8));
        }
    }

    /**
     * Sends one event by name. With inOneYear set, a name not starting with "dup" goes through
     * EventHelper.trackOnce first, and the call ends if that returns true: "dupspend_1" skips this
     * check, while "stdlevel" does not. Names that mapAndTrackStandard recognises stop there; all
     * other names become custom events.
     */
    public static void evtTrack(Activity activity, String origEvtName, boolean inOneYear) {
        Logger.info("AlraLor DataHelper", "--evtTrack()-- evtName: " + origEvtName);

        String evtName = origEvtName;

        // 年度统计（以 dup 开头的事件除外）
        if (inOneYear && !(!origEvtName.isEmpty() && origEvtName.startsWith("dup"))) {
            if (EventHelper.getInstance(activity).trackOnce(activity, evtName)) {
                Logger.debug("AlraLor DataHelper", "evtTrack>> 取消统计：" + evtName);
                return;
            }
        }

        // 标准计算
        if (mapAndTrackStandard(activity, evtName)) {
            return;
        }

        Logger.debug("AlraLor DataHelper", "begin evtTrack...");

        // facebook 支持自定义事件，若无则添加
        FacebookHelper.getInstance().trackAchievement(activity, evtName);
        if (appsFlyerEnabled) {
            Map<String, Object> eventValues = new HashMap<>();
            Logger.debug("AlraLor DataHelper", "appflyer evtTrack: " + evtName);
            // The AppsFlyer event has the raw name and an empty value map.
            AppsFlyerLib.getInstance().logEvent(activity, evtName, eventValues);
        }
        if (toutiaoEnabled) {
            Logger.debug("AlraLor DataHelper", "Toutiao evtTrack" + evtName);

            // AppLog gets the raw name with an empty JSON params object.
            AppLog.onEventV3(evtName, new JSONObject());
        }
        // 谷歌
        Logger.debug("AlraLor DataHelper", "firebase evtTrack -start- " + evtName);
        Bundle params = new Bundle();
        // Unlike setLevel, this always fetches the Firebase instance from the activity instead of
        // using the cached field, and sends an empty Bundle.
        FirebaseAnalytics.getInstance(activity).logEvent(evtName, params);
        Logger.debug("AlraLor DataHelper", "firebase evtTrack -end- " + evtName);

        Logger.debug("AlraLor DataHelper", "evtTrack end");
    }

    /**
     * 通告第三方初始化一些第三方系统
     */
    public static void initialThirdParty(String channelID) {
        Logger.debug("AlraLor DataHelper", "initialThirdParty");

        // Each SDK is switched on by its own config key, and a missing or empty key leaves it off.
        // channelID is used only in GameAnalytics.init.
        String tapDBAppKey = ConfigReader.get("tapdb");
        if (TextUtils.isEmpty(tapDBAppKey)) {
            Logger.error("AlraLor DataHelper", "tapdb not config...");
            tapdbEnabled = false;
        } else {
            String tapDBDomain = ConfigReader.get("tapdb_host");
            Logger.debug("AlraLor DataHelper", "tapdbDomain: " + tapDBDomain);
            if (!TextUtils.isEmpty(tapDBDomain)) {
                Logger.debug("AlraLor DataHelper", "tapdb setHost: " + tapDBDomain);
                // The host override is applied before GameAnalytics.init. With no tapdb_host, nothing
                // is overridden.
                GameAnalytics.setHost(tapDBDomain);
            }
            Logger.debug("AlraLor DataHelper", "tapdb init...");
            tapdbEnabled = true;
            // init TapDB
            GameAnalytics.init(PnApplication.appContext, tapDBAppKey, channelID, null);
        }

        // AppsFlyer only needs this key to be present. This method does not pass the key value to
        // AppsFlyerLib.
        String afAppKey = ConfigReader.get("appflyer");

        if (TextUtils.isEmpty(afAppKey)) {
            Logger.error("AlraLor DataHelper", "appflyer not config...");
            appsFlyerEnabled = false;
        } else {
            Logger.debug("AlraLor DataHelper", "appflyer 可用...");
            appsFlyerEnabled = true;
        }

        // Cached on every call; Firebase has no config key here.
        firebaseAnalytics = FirebaseAnalytics.getInstance(PnApplication.appContext);
        // 初始化巨量统计（头条）
        String toutiaoAppId = ConfigReader.get("toutiao_appid");
        if (TextUtils.isEmpty(toutiaoAppId)) {
            Logger.error("AlraLor DataHelper", "toutiao_appid not config...");
            toutiaoEnabled = false;
        } else {
            toutiaoEnabled = true;
            // The AppLog channel comes from the shared "channel" config key, not from the
            // channelID argument. Without it, AppLog.init is skipped.
            String toutiaoChannel = ConfigReader.get("channel");
            if (TextUtils.isEmpty(toutiaoChannel)) {
                Logger.error("AlraLor DataHelper", "toutiao_channel not config...");
            } else {
                Logger.debug("AlraLor DataHelper", "初始化头条");

                InitConfig config = new InitConfig(toutiaoAppId, toutiaoChannel);
                config.setUriConfig(0);
                // Turn on methods that support game data collection
                config.setEnablePlay(true);
                // Debug logging follows PnUtils.isPrivateTrackLogEnabled and is set before
                // AppLog.init below.
                if (PnUtils.isPrivateTrackLogEnabled()) {
                    // Open debug logs
                    AppLog.setEnableLog(true);
                } else {
                    // Turn off debug logs
                    AppLog.setEnableLog(false);
                }
                AppLog.init(PnApplication.appContext, config);

                Logger.debug("AlraLor DataHelper", "初始化头条结束");
            }

        }

        Logger.debug("AlraLor DataHelper", "facebook >> Version：" + FacebookSdk.getSdkVersion());
        String kochavaAndroidAPPGuid = ConfigReader.get("kochava_android");
        // Only this branch writes kochavaEnabled, and only to true. A missing guid leaves the flag
        // as it was.
        if (!TextUtils.isEmpty(kochavaAndroidAPPGuid)) {
            Logger.debug("AlraLor DataHelper", "初始化Kochava");
            kochavaEnabled = true;
            Tracker.configure(new Tracker.Configuration(PnApplication.appContext)
                                      .setAppGuid(kochavaAndroidAPPGuid)
            );
        }

    }

    /**
     * Each of the three transferred helpers runs EventHelper.trackOnce on the name it is given and
     * skips the send when that returns true. The check runs even when the network's flag is off.
     */
    private static void evtTrackTransferredAppsFlyer(Activity context, String evtName) {
        Logger.debug("AlraLor DataHelper", "evtTrackTransferredAppsFlyer:" + evtName);
        if (EventHelper.getInstance(context).trackOnce(context, evtName)) {
            Logger.debug("AlraLor DataHelper", "evtTrackTransferredAppsFlyer>> 取消统计：" + evtName);
            return;
        }
        if (appsFlyerEnabled) {
            Logger.debug("AlraLor DataHelper", "evtTrack AppsFlyer: " + evtName);
            Map<String, Object> eventValues = new HashMap<>();
            AppsFlyerLib.getInstance().logEvent(context, evtName, eventValues);
        }
    }

    /**
     * Firebase has no enabled flag, so this sends with null params whenever trackOnce lets the
     * name through.
     */
    private static void evtTrackTransferredFirebase(Activity activity, String evtName) {
        Logger.debug("AlraLor DataHelper", "evtTrackTransferredFirebase:" + evtName);
        if (EventHelper.getInstance(activity).trackOnce(activity, evtName)) {
            Logger.debug("AlraLor DataHelper", "evtTrackTransferredFirebase>> 取消统计：" + evtName);
            return;
        }
        Logger.debug("AlraLor DataHelper", "evtTrack firebase: " + evtName);
        FirebaseAnalytics.getInstance(activity).logEvent(evtName, null);
    }

    /**
     * Same pattern for AppLog, with an empty JSON params object.
     */
    private static void evtTrackTransferredToutiao(Activity activity, String evtName) {
        Logger.debug("AlraLor DataHelper", "evtTrackTransferredToutiao:" + evtName);
        if (EventHelper.getInstance(activity).trackOnce(activity, evtName)) {
            Logger.debug("AlraLor DataHelper", "evtTrackTransferredToutiao>> 取消统计：" + evtName);
            return;
        }
        if (toutiaoEnabled) {
            Logger.debug("AlraLor DataHelper", "evtTrack Toutiao: " + evtName);
            AppLog.onEventV3(evtName, new JSONObject());
        }
    }

    /**
     * Returns true when the name was mapped and sent, which tells evtTrack to stop. The substring
     * rules come first: any name containing "stdspend", such as "a_stdspend_5", matches. A name
     * containing both stdspend and dupspend takes the stdspend branch. Other names must match a
     * case exactly.
     */
    private static boolean mapAndTrackStandard(Activity activity, String evtName) {
        if (!evtName.isEmpty() && evtName.contains("stdspend")) {
            // Facebook gets a fixed event and then the raw name, each through its own trackOnce
            // check. AppsFlyer, Firebase and AppLog get only the raw name.
            FacebookHelper.getInstance().trackTransferred(activity, "Donate");
            FacebookHelper.getInstance().trackTransferred(activity, evtName);

            evtTrackTransferredAppsFlyer(activity, evtName);
            evtTrackTransferredFirebase(activity, evtName);
            evtTrackTransferredToutiao(activity, evtName);
            return true;
        } else if (!evtName.isEmpty() && evtName.contains("dupspend")) {
            // dupspend names take the same path with a different fixed Facebook event.
            FacebookHelper.getInstance().trackTransferred(activity, "FindLocation");
            FacebookHelper.getInstance().trackTransferred(activity, evtName);

            evtTrackTransferredAppsFlyer(activity, evtName);
            evtTrackTransferredFirebase(activity, evtName);
            evtTrackTransferredToutiao(activity, evtName);
            return true;
        }
        // Each exact case sends one name per network: a Facebook event, an "af_" AppsFlyer name
        // and a Firebase name, while AppLog always gets the original name. For "stdlevel",
        // AppsFlyer gets "af_add_to_cart", Firebase gets "add_to_cart" and AppLog gets "stdlevel".
        switch (evtName) {
            case "stdlevel":
                // 转换facebook内置事件
                FacebookHelper.getInstance().trackTransferred(activity, AppEventsConstants.EVENT_NAME_ADDED_TO_CART);
                evtTrackTransferredAppsFlyer(activity, "af_add_to_cart");
                evtTrackTransferredFirebase(activity, "add_to_cart");
                evtTrackTransferredToutiao(activity, evtName);
                return true;
            case "stdexhausted":
                // 转换facebook内置事件
                FacebookHelper.getInstance().trackTransferred(activity, AppEventsConstants.EVENT_NAME_VIEWED_CONTENT);
                evtTrackTransferredAppsFlyer(activity, "af_content_view");
                evtTrackTransferredFirebase(activity, "select_content");
                evtTrackTransferredToutiao(activity, evtName);
                return true;
            case "stdstaminapurchase":
                // 转换facebook内置事件
                FacebookHelper.getInstance().trackTransferred(activity, AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT);
                evtTrackTransferredAppsFlyer(activity, "af_initiated_checkout");
                evtTrackTransferredFirebase(activity, "set_checkout_option");
                evtTrackTransferredToutiao(activity, evtName);
                return true;
            case "stdrechargeprompt":
                // 转换facebook内置事件
                FacebookHelper.getInstance().trackTransferred(activity, AppEventsConstants.EVENT_NAME_SEARCHED);
                evtTrackTransferredAppsFlyer(activity, "af_search");
                evtTrackTransferredFirebase(activity, "search");
                evtTrackTransferredToutiao(activity, evtName);
                return true;
            case "stdrecharge":
                // 转换facebook内置事件
                FacebookHelper.getInstance().trackTransferred(activity, AppEventsConstants.EVENT_NAME_SPENT_CREDITS);
                evtTrackTransferredAppsFlyer(activity, "af_spent_credits");
                evtTrackTransferredFirebase(activity, "spend_virtual_currency");
                evtTrackTransferredToutiao(activity, evtName);
                return true;
            case "stdhour3":
                FacebookHelper.getInstance().trackTransferred(activity, AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST);
                evtTrackTransferredAppsFlyer(activity, "af_add_to_wishlist");
                evtTrackTransferredFirebase(activity, "add_to_wishlist");
                evtTrackTransferredToutiao(activity, evtName);
                return true;
            case "stdhour1":
                // 添加支付
                FacebookHelper.getInstance().trackTransferred(activity, AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO);
                evtTrackTransferredAppsFlyer(activity, "af_add_payment_info");
                evtTrackTransferredFirebase(activity, "add_payment_info");
                evtTrackTransferredToutiao(activity, evtName);
                return true;
            case "stdmonthly":
                // 创建订阅
                FacebookHelper.getInstance().trackTransferred(activity, AppEventsConstants.EVENT_NAME_SUBSCRIBE);
                evtTrackTransferredAppsFlyer(activity, "af_share");
                evtTrackTransferredFirebase(activity, "share");
                evtTrackTransferredToutiao(activity, evtName);
                return true;
            case "stdrate":
                FacebookHelper.getInstance().trackTransferred(activity, AppEventsConstants.EVENT_NAME_RATED);
                evtTrackTransferredAppsFlyer(activity, "af_rate");
                evtTrackTransferredFirebase(activity, "post_score");
                evtTrackTransferredToutiao(activity, evtName);
                return true;
            case "stdtransaction":
                // From here on, the Facebook names are plain strings rather than
                // AppEventsConstants values.
                FacebookHelper.getInstance().trackTransferred(activity, "AdClick");
                evtTrackTransferredAppsFlyer(activity, "af_ad_click");
                evtTrackTransferredFirebase(activity, "view_item");
                evtTrackTransferredToutiao(activity, evtName);
                return true;
            case "stdlackofdiamonds":
                FacebookHelper.getInstance().trackTransferred(activity, "Schedule");
                evtTrackTransferredAppsFlyer(activity, "af_customer_segment");
                evtTrackTransferredFirebase(activity, "view_item_list");
                evtTrackTransferredToutiao(activity, evtName);
                return true;
            default:
                // Unmapped names return false, so evtTrack logs them as custom events.
                return false;
        }
    }

    /**
     * Does not check toutiaoEnabled; paymentSuccess calls it only when the flag is set.
     */
    public static void paymentSuccessForToutiao(String product, float price, String orderId, String currency, String payType) {
        Logger.info("**--paymentSuccessForToutiao()--**");
        // Any exception is logged and swallowed, so paymentSuccess still goes on to Kochava.
        try {
            // The product goes in as both name and type, with quantity 1 and a fixed "¥" currency
            // symbol. The price is cast to int, so 6.5 is sent as 6.
            GameReportHelper.onEventPurchase("", product, product,
                    1, payType, "¥", true, (int) price);
        } catch (Exception e) {
            Logger.error("AlraLor DataHelper", "paymentSuccessForToutiao has exception: ");
            e.printStackTrace();
        }
    }
}
