/*
 * Static helpers used across the SDK for reading package metadata, device identifiers,
 * Prefs-backed settings and translated UI text. initDeviceIds writes "deviceId" and "oaid" into
 * Prefs, and getDeviceId and getOaid only read those keys back, so the getters return "" (or an
 * older value) until the asynchronous lookups have stored something. recordActivity and
 * finishAllActivities share one list of weakly held activities. getTranslatedText and formatText
 * share a per-language translation cache. Many helpers read PnApplication.appContext, so that must
 * be set before they are called.
 */
package com.pn.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import app.sdk.application.PnApplication;
import com.pn.sdk.firebase.FcmUtils;
import app.webfragment.BaseFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PnUtils {

    /**
     * Filled by recordActivity and emptied only by finishAllActivities, which clears the whole
     * list. Weak references keep the list from holding an activity in memory after the system is
     * done with it.
     */
    private static ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<>();
    /**
     * Holds the key-to-text table for the language translateCacheLangId. A key found here is
     * returned while that is still the current langid. The table is rebuilt when a key is missing
     * from it or the language changed.
     */
    private static JSONObject translateCache;
    /**
     * Language id that translateCache was built for. While translateCache is null the cache branch
     * in getTranslatedText is skipped, so the first lookup always parses the stored translations.
     */
    private static String translateCacheLangId;

    /**
     * Any value other than portrait, including an undefined orientation, is reported as landscape.
     */
    public static int getScreenOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Walks the wrapper chain from the view's context through each base context until it reaches
     * an Activity. Returns null for a null view, or when the chain ends at a context that is not a
     * ContextWrapper without passing an Activity.
     */
    public static Activity findActivity(View view) {
        if (view != null) {
            Context context = view.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return null;
    }

    /**
     * Translates the key first, then fills MessageFormat placeholders. For example, translated
     * text "Hi {0}" with args ["Ann"] gives "Hi Ann". Any exception, including a null args array
     * or a malformed pattern, returns "".
     */
    public static String formatText(String key, Object[] args) {
        try {
            Logger.i("AlraLor PnUtils", "getTextTranslate(包含占位)：" + args.toString());
            return MessageFormat.format(getTranslatedText(key), args);
        } catch (Exception e) {
            Logger.e("AlraLor PnUtils", "getTextTranslate(包含占位)：发生异常 " + e.toString());
            return "";
        }
    }

    /**
     * A null activity is ignored. Otherwise a weak reference is appended so finishAllActivities
     * can close the activity later.
     */
    public static void recordActivity(Activity activity) {
        if (activity != null) {
            WeakReference<Activity> activityRef = new WeakReference<>(activity);
            activityRefs.add(activityRef);
        }
    }

    /**
     * Starts two independent identifier lookups and returns before either finishes. The
     * advertising id is fetched on a new thread because getAdvertisingIdInfo blocks. The callback
     * runs on that thread with the id, or with "" on failure. The OAID request is started on the
     * calling thread, and its listener stores "oaid" whenever the library reports.
     */
    public static final void initDeviceIds(final Activity activity, final DeviceIdCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null activity throws here inside the thread and lands in the final catch,
                    // so the callback still receives "".
                    String deviceId = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext()).getId();
                    Prefs.put("deviceId", deviceId);
                    if (callback != null) {
                        callback.onDeviceId(deviceId);
                    }
                    Logger.d("AlraLor PnUtils", "AdvertisingIdClient deviceId : " + deviceId);
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onDeviceId("");
                    }
                    Logger.e("AlraLor PnUtils", "获取deviceId失败1！");
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    if (callback != null) {
                        callback.onDeviceId("");
                    }
                    Logger.e("AlraLor PnUtils", "获取deviceId失败2！");
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    if (callback != null) {
                        callback.onDeviceId("");
                    }
                    Logger.e("AlraLor PnUtils", "获取deviceId失败3！");
                    e.printStackTrace();
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onDeviceId("");
                    }
                    Logger.e("AlraLor PnUtils", "获取deviceId失败4！");
                    e.printStackTrace();
                }
            }
        }).start();
        try {
            Logger.i("AlraLor PnUtils", "getOAID...");
            // The return code only describes how the request started. The identifiers arrive
            // through the listener, possibly later and on another thread.
            int delaySdkReturnResult = MdidSdkHelper.InitSdk(activity, true, new IIdentifierListener() {
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    // idSupplier 可能为 null
                    if (idSupplier == null) {
                        return;
                    }
                    // 通过实例化idSupplier后获得的oaid、vaid
                    String oaid = idSupplier.getOAID();
                    String vaid = idSupplier.getVAID();

                    Logger.i("AlraLor PnUtils", "IdentifierListener: oaid: " + oaid + " , vaid: " + vaid);

                    // 此条逻辑只针对部分手机型号过滤策略
                    if (!"MotoG3".equals(Build.MODEL)) {
                        Prefs.put("oaid", oaid);
                    }
                }

            });

            String str = "";
            // Each listed code selects a message that is logged at error level. Any other code is
            // treated as success and returns early without an error log.
            if (delaySdkReturnResult == 1008612) {
                str = "获取OAID：不支持的设备";
            } else if (delaySdkReturnResult == 1008613) {
                str = "获取OAID：加载配置文件出错";
            } else if (delaySdkReturnResult == 1008611) {
                str = "获取OAID：不支持的设备厂商";
            } else if (delaySdkReturnResult == 1008614) {
                str = "获取OAID：获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程";
            } else if (delaySdkReturnResult == 1008615) {
                str = "获取OAID：反射调用出错";
            } else {
                Logger.i("AlraLor PnUtils", "获取OAID：获取成功");
                return;
            }
            Logger.e("AlraLor PnUtils", str);
        } catch (NoClassDefFoundError e) {
            Logger.e("AlraLor PnUtils", "获取OAID 发生空指针 检查是否缺少 msa_mdid_1.0.13.aar");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the fragment's close-button visibility from markers in the URL. Both checks run, and
     * neither marker string contains the other. If a URL has both markers, the enable check runs
     * last and the button ends up shown. With neither marker, or with an empty URL or null
     * fragment, the fragment is left unchanged.
     */
    public static void checkCloseButtonStatus(BaseFragment baseFragment, String tempUrl) {
        Logger.v("AlraLor PnUtils", "**--checkCloseBtnStatus--**");

        if (TextUtils.isEmpty(tempUrl)) {
            Logger.e("AlraLor PnUtils", "checkCloseBtnStatus , url is empty , return!");
            return;
        }

        if (baseFragment == null) {
            Logger.e("AlraLor PnUtils", "checkCloseBtnStatus , baseFragment is null , return!");
            return;
        }

        Logger.i("AlraLor PnUtils", "checkCloseBtnStatus baseFragment" + baseFragment.toString());
        Logger.i("AlraLor PnUtils", "checkCloseBtnStatus url: " + tempUrl);

        if (tempUrl.contains("disable_close_btn")) {
            Logger.i("AlraLor PnUtils", "checkCloseBtnStatus , disable_close_btn , baseFragment.setHiddenClose(true)");
            baseFragment.setHiddenClose(true);
        }
        if (tempUrl.contains("enable_close_btn")) {
            Logger.i("AlraLor PnUtils", "checkCloseBtnStatus , enable_close_btn , baseFragment.setHiddenClose(false)");
            baseFragment.setHiddenClose(false);
        }

    }

    public static boolean isFirebaseEnabled() {
        return FcmUtils.isEnabled();
    }

    /**
     * 判断当前传入的配置项，是否包含在providers里面
     */
    public static boolean containsProvider(String providerItem) {
        if (TextUtils.isEmpty(providerItem)) {
            Logger.e("AlraLor PnUtils", "method containProvider, providerItem is empty, return false!");
            return false;
        }
        String providers = ConfigReader.getString("providers");
        Logger.i("AlraLor PnUtils", "method containProvider , providers: " + providers + " providerItem: " + providerItem);
        if (!TextUtils.isEmpty(providers) && providers.contains(providerItem)) {
            Logger.i("AlraLor PnUtils", "method containProvider, 当前配置项包含：" + providerItem);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads an asset as text with the default charset. readLine strips line breaks and they are
     * not re-added, so a file "a\nb" returns "ab". On an IOException, such as a missing file, the
     * text read so far is returned, which is "" if the open failed.
     */
    public static String readAssetFile(String fileName) {
        StringBuilder builder = new StringBuilder();
        AssetManager assetManager = PnApplication.appContext.getAssets();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
            String line = br.readLine();
            while (line != null) {
                builder.append(line);
                line = br.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Finishes every recorded activity that is still reachable, skipping references that were
     * already cleared. overridePendingTransition(0, 0) after finish suppresses the exit animation.
     * The list is then emptied, so later recordActivity calls start from nothing.
     */
    public static void finishAllActivities() {
        Activity activity = null;
        int count = activityRefs.size();
        for (int i = 0; i < count; i++) {
            activity = activityRefs.get(i).get();
            if (activity != null) {
                Logger.i("AlraLor PnUtils", "finshSignActivity : " +  activity.getLocalClassName() + "  toString:" + activity.toString());
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
        if (activityRefs != null && activityRefs.size() > 0) {
            activityRefs.clear();
        }
    }

    public static void exitApp(Activity activity) {
        Logger.i("AlraLor PnUtils", "exit");
        PnApplication.exitApp();
    }

    /**
     * Returns the "privateAntiAStatus" entry of PnApplication.configMap. The result is "" when the
     * map is null or the key is absent. Every entry is logged before the lookup.
     */
    public static String getAntiAddictionStatus() {
        Logger.v("AlraLor PnUtils", "**--getAAStatus()--**");
        String aaStatus = "";
        Map<String, String> tempCache = PnApplication.configMap;
        if (tempCache == null) {
            Logger.e("AlraLor PnUtils", "getAAStatus() tempCache is null , return!");
            return "";
        }

        Logger.i("AlraLor PnUtils", "tempCache: " + tempCache.toString());

        for (Map.Entry<String, String> entry : tempCache.entrySet())  {
            Logger.i("AlraLor PnUtils", "key: " + entry.getKey() + " value: " + entry.getValue());
        }

        // Map.getOrDefault exists only from API 24, so older devices use get with a null check to
        // reach the same "" default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            aaStatus = tempCache.getOrDefault("privateAntiAStatus", "");
        } else {
            String aaStatusTemp = tempCache.get("privateAntiAStatus");
            if (aaStatusTemp != null) {
                aaStatus = aaStatusTemp;
            }
        }

        Logger.i("AlraLor PnUtils", "getAAStatus(), aaStatus: " + aaStatus);

        return aaStatus;
    }

    /**
     * Lookup order is cache of the current langid, then the stored translations for it, then the key
     * itself as the fallback. Stored content maps a language id to JSON of key-to-text, e.g.
     * {"en":"{\"ok\":\"OK\"}"} with langid "en" and key "ok" gives "OK".
     */
    public static String getTranslatedText(String key) {
        Logger.i("AlraLor PnUtils", "getTextTranslate key: " + key);
        // Current language is the stored "langid", falling back to the configured default_language
        // when none is stored.
        String langId = (String) Prefs.get("langid", ConfigReader.getString("default_language"));
        // The cache is used only when it was built for this same language. After a language change
        // this check fails and the table is rebuilt from Prefs below.
        if (translateCache != null && TextUtils.equals(langId, translateCacheLangId)) {
            if (translateCache.has(key)) {
                try {
                    String cacheStr = translateCache.getString(key);
                    Logger.i("AlraLor PnUtils", "取缓存中的文本");
                    return cacheStr;
                } catch (JSONException e) {
                    Logger.i("AlraLor PnUtils", "获取缓存值失败！");
                    e.printStackTrace();
                }
            }
        }
        // The key itself is the result whenever no translation is found.
        String defaultResult = key;
        String translateContent = (String) Prefs.get("translateContent", "");
        Logger.i("AlraLor PnUtils", "getTextTranslate>>translateContent: " + translateContent);
        if (TextUtils.isEmpty(translateContent)) {
            Logger.e("AlraLor PnUtils", "存储的多语言文本空值!");
            return defaultResult;
        }
        try {
            JSONObject translateJson = new JSONObject(translateContent);
            // getString throws JSONException when the language id is absent from the stored
            // content. That is caught below, so the key is returned.
            String translate = translateJson.getString(langId);
            if (TextUtils.isEmpty(translate)) {
                Logger.e("AlraLor PnUtils", "根据语言ID，没有获得文本 " + langId);
                return defaultResult;
            }
            // The cache is replaced even when the requested key is missing. Later keys in the same
            // language hit the cache, but a missing key re-parses the stored content on every
            // call.
            translateCache = new JSONObject(translate);
            translateCacheLangId = langId;
            if (translateCache != null && translateCache.has(key)) {
                String result = translateCache.getString(key);
                return result;
            } else {
                Logger.e("AlraLor PnUtils", "根据Key值，获得文本失败！");
            }
        } catch (JSONException e) {
            Logger.e("AlraLor PnUtils", "解析SP失败！");
            e.printStackTrace();
            Logger.e("AlraLor PnUtils", "解析文本失败！");
        }
        return defaultResult;
    }

    public static String getAppId() {
        return (String) Prefs.get("appid", "");
    }

    /**
     * Gives true only for text that parses as a JSON object. Null and any other text, such as
     * "[1]", give false.
     */
    public static boolean isJsonValid(String json) {
        try {
            new JSONObject(json);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static String getAppKey() {
        return (String) Prefs.get("appkey", "");
    }

    /**
     * Resolves the application label through its resource id. If the label is not a resource
     * (labelRes 0), getString throws, the exception is caught, and null is returned. Any other
     * failure also returns null.
     */
    public static String getAppName() {
        try {
            PackageManager packageManager = PnApplication.appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(PnApplication.appContext.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return PnApplication.appContext.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getChannel() {
        return (String) Prefs.get("channel", "");
    }

    public static String getDeviceId() {
        String result = (String) Prefs.get("deviceId", "");
        Logger.i("AlraLor PnUtils", "getDeviceId: " + result);
        return result;
    }

    /**
     * Builds a JSON object with manufacturer, model and primary CPU ABI, for example
     * {"manufacturer":"M","model":"X","cpu":"arm64-v8a"}.
     */
    public static String getDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("manufacturer", Build.MANUFACTURER);
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("cpu", Build.CPU_ABI);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = deviceInfo.toString();
        Logger.i("AlraLor PnUtils", "deviceInfo: " + str);
        return str;
    }

    /**
     * Returns the default display size in pixels as "width_height", for example "1080_1920". The
     * fixed locale keeps the digits in a fixed format whatever the user's locale.
     */
    public static String getScreenSize() {
        WindowManager windowManager = (WindowManager) PnApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        String screenSize = String.format(Locale.CHINESE, "%d_%d", screenWidth, screenHeight);
        return screenSize;
    }

    public static String getFirebaseToken() {
        String result = (String) Prefs.get("firebaseToken", "");
        Logger.i("AlraLor PnUtils", "FirebaseToken: " + result);
        return result;
    }

    /**
     * Created once with a random UUID and persisted, so the same value comes back on every call
     * until the stored "guid" is cleared.
     */
    public static String getGuid() {
        String guid = (String) Prefs.get("guid", "");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            Prefs.put("guid", guid);
        }
        Logger.i("AlraLor PnUtils", "getGuid: " + guid);
        return guid;
    }

    /**
     * Returns the stored value when present. Otherwise it computes a SHA digest of the first
     * signing certificate, Base64-encodes it, trims the trailing line break, and stores the
     * result. It returns "" when there are no signatures or when either caught exception occurs.
     * Other exceptions are not caught here.
     */
    public static final String getHashKey() {
        String str = (String) Prefs.get("hashkey", "");
        if (!TextUtils.isEmpty(str)) {
            Logger.w("AlraLor PnUtils", "SP hashKey: " + str);
            return str;
        }
        try {
            Logger.i("AlraLor PnUtils", "getHashKey: bundleID: " + PnApplication.appContext.getPackageName());
            PackageInfo info = PnApplication.appContext.getPackageManager().getPackageInfo(PnApplication.appContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] sigs = info.signatures;
            if (sigs.length > 0) {
                Signature sig = sigs[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sig.toByteArray());
                String hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
                Prefs.put("hashkey", hashKey);
                Logger.w("AlraLor PnUtils", "hashKey: " + hashKey);
                return hashKey;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("AlraLor PnUtils", "getHashKey has exception: " + e.getLocalizedMessage());
        } catch (NoSuchAlgorithmException e) {
            Logger.e("AlraLor PnUtils", "getHashKey has exception: " + e.getLocalizedMessage());
        }
        return "";
    }

    /**
     * Order is the stored "langid", then the configured default_language, then "cn" when both are
     * empty.
     */
    public static final String getLanguage() {
        String language = (String) Prefs.get("langid", "");
        if (TextUtils.isEmpty(language)) {
            language = ConfigReader.getString("default_language", "cn");
        }
        Logger.i("AlraLor PnUtils", "getLanguage: " + language);
        return language;
    }

    public static String getOaid() {
        String result = (String) Prefs.get("oaid", "");
        Logger.i("AlraLor PnUtils", "getOAID: " + result);
        return result;
    }

    /**
     * Release and codename, for example "13(REL)".
     */
    public static String getOsVersion() {
        return String.format(Locale.CHINESE, "%s(%s)", Build.VERSION.RELEASE, Build.VERSION.CODENAME);
    }

    public static String getPackageName() {
        try {
            PackageManager packageManager = PnApplication.appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(PnApplication.appContext.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Language code of the primary locale, for example "en". The locale list API exists only from
     * API 24, so older devices read the single configured locale.
     */
    public static String getSystemLanguage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return PnApplication.appContext.getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            return PnApplication.appContext.getResources().getConfiguration().locale.getLanguage();
        }
    }

    /**
     * Returns "" only when the package lookup fails. Otherwise it returns the manifest
     * versionName.
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            PackageManager packageManager = PnApplication.appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(PnApplication.appContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
            Logger.i("AlraLor PnUtils", "versionName: " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("AlraLor PnUtils", "versionName is empty");
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode() {
        try {
            PackageManager packageManager = PnApplication.appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(PnApplication.appContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns true only when the stored "config" parses as a JSON object that has an
     * "antiaddiction" key, whatever its value, even false. An empty value, a missing key or
     * unparsable JSON returns false.
     */
    public static boolean isAntiAddictionEnabled() {
        Logger.v("AlraLor PnUtils", "isAntiaddiction ? ");
        String configs = (String) Prefs.get("config", "");
        if (TextUtils.isEmpty(configs)) {
            Logger.e("AlraLor PnUtils", "config is empty! 不执行防沉迷");
            return false;
        }
        try {
            JSONObject configObject = new JSONObject(configs);
            boolean isAntiaddiction = configObject.has("antiaddiction");
            if (isAntiaddiction) {
                Object aaInfo = configObject.get("antiaddiction");
                Logger.i("AlraLor PnUtils", "has antiaddiction:" + aaInfo + " 执行防沉迷");
                return true;
            } else {
                Logger.i("AlraLor PnUtils", "not has antiaddiction , 不执行防沉迷");
                return false;
            }
        } catch (JSONException e) {
            Logger.e("AlraLor PnUtils", "解析config 发生异常， 不执行防沉迷");
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true only for the exact stored value "yes". An unset value defaults to "no".
     */
    public static boolean isPrivateTrackLogEnabled() {
        String privateTrackLogStatus = (String) Prefs.get("privateTrackLog", "no");
        Logger.i("AlraLor PnUtils", "privateTrackLog: " + privateTrackLogStatus);
        if (TextUtils.equals(privateTrackLogStatus, "yes")) {
            return true;
        }
        return false;
    }

}
