/*
 * Collects device and app details once, then reports a game's device profile, player profile and
 * player events to two TapDBClient stores: mobileStore for the device and userStore for the
 * player. init validates its arguments, records appId as the sign that setup is done, builds both
 * stores and queues collectDeviceInfo, which fills the static device fields and identifies the
 * device. Every other public call except setHost checks appId, validates its input on the caller's
 * thread and queues a task on a one-thread executor, so tasks run in call order after device
 * collection. Player events are dropped until userStore has an identity, which sendUserId
 * supplies.
 */
package analytics.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import analytics.tapdb.TapDBClient;

import analytics.util.DeviceInfoProvider;
import analytics.util.OaidProvider;
import analytics.util.RequestSigner;
import analytics.util.UuidProvider;

import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so the class acts as one process-wide instance; public methods are
 * synchronized on the class, while the device fields are written and read only on the executor
 * thread.
 */
public class GameAnalytics {
	private static String sdkName = "GameAnalysis";
	private static String sdkVersion = "2.1.6";
	/**
	 * Prepended to appId to form the name both stores share, e.g. appId "abc" gives
	 * "game_analysis-abc".
	 */
	private static String idPrefix = "game_analysis-";

	/**
	 * Holds the application context rather than the caller's, so a static field does not keep an
	 * Activity passed to init alive.
	 */
	private static Context appContext;
	//appId
	private static String appId;

	/**
	 * Device-level store, identified during device collection and sent a "user" event on each
	 * setUserId.
	 */
	private static TapDBClient mobileStore;
	/**
	 * Player-level store, identified by sendUserId and checked by the level, charge, name and
	 * server events.
	 */
	private static TapDBClient userStore;

	// 游戏渠道
	private static String channel;
	// 游戏版本
	private static String gameVersion;
	//线程池
	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	//--------------------设备和网络信息-------------------------

	// 屏幕宽度
	private static int screenWidth = 0;
	// 屏幕高度
	private static int screenHeight = 0;
	// 设备名称
	private static String deviceName = null;
	// 系统版本
	private static String systemVersion = null;
	// 网络服务商
	private static String networkProvider = null;
	// 网络类型
	private static String networkType = null;
	// AndroidID
	private static String androidId = null;
	// 设备ID
	private static String secondaryDeviceId = null;
	// IMEI，可能为空
	private static String imei = null;
	// 安装UUID
	private static String installUuid = null;
	// 持久化UUID
	private static String persistUuid = null;

	/**
	 * Stays null if the OAID lookup throws, and is then left out of payloads as device_id4.
	 */
	private static String oaid = null;

    /**
     * 使用 init 方法载入 app 信息。
     * 
     * @param context    使用 Application 或 Activity。
     * @param appId      应用 ID。
     * @param channel    渠道标识，可空。
     * @param appVersion 应用版本，如果不填则取 Package 版本号，可空。
     */
	public static synchronized void init(Context context, final String appId, String channel, String appVersion) {
		// A null context stops init without setting appId, so a later call can still succeed.
		if (context == null) {
			logDebug("context is illegal");
			return;
		}
		if (appId == null || appId.length() == 0 || appId.length() > 256) {
			logDebug("appId is illegal");
			return;
		}

		// A non-null appId means init already succeeded; the first valid call wins and later
		// arguments are ignored.
		if (GameAnalytics.appId != null) {
			logDebug("duplicately call init, ignore");
			return;
		}
		GameAnalytics.appContext = context.getApplicationContext();
		GameAnalytics.appId = appId;

		// An out-of-range channel or version is dropped silently rather than failing init; a null
		// gameVersion is later filled from the package.
		if (channel != null && channel.length() != 0 && channel.length() <= 256) {
			GameAnalytics.channel = channel;
		}

		if (appVersion != null && appVersion.length() != 0 && appVersion.length() <= 256) {
			GameAnalytics.gameVersion = appVersion;
		}
		
		String appUUID = idPrefix + appId;
		mobileStore = new TapDBClient(context, appUUID, sdkName, "game_mobile");
		userStore = new TapDBClient(context, appUUID, sdkName, "game_user");

		//初始化 OAID
		try{
			// Catching Throwable, e.g. a NoClassDefFoundError, lets init continue when OAID setup
			// fails.
			OaidProvider.init(context);
		}catch (Throwable e){
			e.printStackTrace();
		}

		// With one worker and a FIFO queue, any task queued after this one sees the device fields
		// already filled.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				collectDeviceInfo();
			}
		});
	}

	/**
	 * Runs once, on the executor thread, from init: fills the device, network and app fields, then
	 * sends the device profile to mobileStore.
	 */
	@SuppressLint("InlinedApi")
	private static void collectDeviceInfo() {
		// 屏幕宽高
		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		//横竖屏数据统一
		if(screenHeight > screenWidth){
			int _tmp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = _tmp;
		}

		// 设备名称
		String deviceModel = Build.MODEL;
		String deviceBrand = Build.BRAND;
		// A model or brand counts as missing when null, empty or over 256 characters; brand "acme"
		// with model "X1" gives "acme X1", a missing model gives "acme unknown", and both missing
		// gives "unknown".
		if ((deviceModel == null || deviceModel.length() == 0 || deviceModel.length() > 256) &&
				(deviceBrand == null || deviceBrand.length() == 0 || deviceBrand.length() > 256)) {
			deviceName = "unknown";
		} else if (deviceModel == null || deviceModel.length() == 0 || deviceModel.length() > 256) {
			deviceName = deviceBrand + " unknown";
		} else if (deviceBrand == null || deviceBrand.length() == 0 || deviceBrand.length() > 256) {
			deviceName = deviceModel;
		} else {
			deviceName = deviceBrand + " " + deviceModel;
		}

		// 系统版本
		systemVersion = Build.VERSION.RELEASE;
		// e.g. release "12" becomes "Android 12".
		if (systemVersion == null || systemVersion.length() == 0 || systemVersion.length() > 256) {
			systemVersion = "unknown";
		} else {
			systemVersion = "Android " + systemVersion;
		}

		// A missing telephony service and an empty or overlong operator name both report
		// "unknown".
		TelephonyManager telephonymanager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

		// 网络服务商
		if (telephonymanager != null) {
			networkProvider = telephonymanager.getNetworkOperatorName();
			if (networkProvider == null || networkProvider.length() == 0 || networkProvider.length() > 256) {
				networkProvider = "unknown";
			}
		} else {
			networkProvider = "unknown";
		}

		// AndroidID
		androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Unlike the text fields, IDs are set to null instead of "unknown" and capped at 64
		// characters, so a bad ID is simply left out of payloads.
		if (androidId != null && (androidId.length() == 0 || androidId.length() > 64)) {
			androidId = null;
		}

		// 获取设备 ID
		DeviceInfoProvider.DeviceInfo deviceInfo = DeviceInfoProvider.getDeviceInfo(appContext);
		// Without device info, secondaryDeviceId stays null, is omitted as device_id2 and reaches
		// RequestSigner.sign as null.
		if (deviceInfo != null) {
			secondaryDeviceId = deviceInfo.getDeviceId();
			if((secondaryDeviceId != null) && (secondaryDeviceId.length() == 0 || secondaryDeviceId.length() > 64)){
				secondaryDeviceId = null;
			}
		}

		// IMEI
		try {
			// The IMEI helper is found by name and called reflectively, so if it is absent or
			// fails, imei just stays null.
			Class<?> c = Class.forName("com.tapdb.util.deprecated.IMEI");
			Method m = c.getMethod("getIMEI", Context.class);
			imei = (String) m.invoke(null, appContext);
		} catch (Throwable t) {
		}

		// 安装 UUID
		installUuid = UuidProvider.getUuid(appContext);
		// Both UUID fields carry the same value here.
		persistUuid = installUuid;

		// 网络类型
		ConnectivityManager connectivitymanager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivitymanager != null) {
			NetworkInfo networkInfo = connectivitymanager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				// network codes: "0" for Wi-Fi, "-2" for mobile, "-1" for any other connected
				// type.
				int networkTypeInt = networkInfo.getType();
				if (networkTypeInt == ConnectivityManager.TYPE_WIFI) {
					networkType = "0";
				} else if (networkTypeInt == ConnectivityManager.TYPE_MOBILE) {
					networkType = "-2";
				} else {
					networkType = "-1";
				}
			}
		}
		// A missing connectivity service, no active network or a disconnected one also reports
		// "-1".
		if (networkType == null) {
			networkType = "-1";
		}

		// Taken only when init got no usable appVersion; the package versionName is used instead.
		if (gameVersion == null) {
			try {
                PackageInfo packageInfo;
                // 取 Package 版本号
                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
                    // API 24 and later use MATCH_UNINSTALLED_PACKAGES, which replaced the
                    // GET_UNINSTALLED_PACKAGES flag used on earlier releases.
                    packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),PackageManager.MATCH_UNINSTALLED_PACKAGES);
                    if (packageInfo != null) {
                        gameVersion = packageInfo.versionName;
                    }
                }else {
                    packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),PackageManager.GET_UNINSTALLED_PACKAGES);
                    if (packageInfo != null) {
                        gameVersion = packageInfo.versionName;
                    }
                }
			} catch (PackageManager.NameNotFoundException e1) {
			}
			// A failed lookup or a bad versionName ends as "unknown", so ver is never null in
			// payloads.
			if (gameVersion == null || gameVersion.length() == 0 || gameVersion.length() > 256) {
				gameVersion = "unknown";
			}
		}

		//调用获取OAID的方法
		try {
			oaid = OaidProvider.getOaid(appContext);
			logDebug("OAID = " + oaid);
		}catch(Throwable e){
			e.printStackTrace();
		}

		// Optional IDs are added only when present, so absent ones are omitted rather than sent as
		// null.
		try {
			JSONObject device = new JSONObject();
			device.put("identifyType", "mobile");
			device.put("device", "Android");
			if (channel != null) {
				device.put("channel", channel);
			}
			device.put("width", screenWidth);
			device.put("height", screenHeight);
			device.put("device_name", deviceName);
			device.put("system_version", systemVersion);
			device.put("provider", networkProvider);
			device.put("network", networkType);
			device.put("ver", gameVersion);
			device.put("ga_ver", sdkVersion);
			if (imei != null) {
				device.put("device_id", imei);
			}
			if (secondaryDeviceId != null) {
				device.put("device_id2", secondaryDeviceId);
			}
			if (androidId != null) {
				device.put("device_id3", androidId);
			}
			if(oaid != null){
				device.put("device_id4", oaid);
			}
			device.put("install_uuid", installUuid);
			device.put("persist_uuid", persistUuid);

			// If the store already has an identity, only the profile is sent; otherwise one is
			// derived from the secondary device ID and Android ID through RequestSigner.sign.
			if(mobileStore.hasIdentify()){
				mobileStore.autoIdentify(device);
			} else {
				String mobileIdentify = RequestSigner.sign(secondaryDeviceId, androidId);
				mobileStore.identify(mobileIdentify, device);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logged even when building the profile threw, since the catch only prints the stack
		// trace.
		logDebug(String.format("Init success (%s), game version: %s, app id: %s, channel: %s,OAID: %s",
				sdkVersion, gameVersion, appId, channel, oaid));
	}

	/**
	 * 设置等级
	 * @param level 等级
     */
	public static synchronized void setLevel(final int level) {
		// Shared guard for the public event methods: before init they only log and return.
		if (appId == null) {
			logDebug("please call init first");
			return;
		}

		// Level 0 is accepted; negative levels are dropped.
		if (level < 0) {
			logDebug("level is illegal, shoud >= 0");
			return;
		}

		executor.execute(new Runnable() {
			@Override
			public void run() {
				sendLevelEvent(level);
			}
		});
	}

	/**
	 * 记录充值行为
	 * @param orderId     订单id
	 * @param product     购买商品描述
	 * @param amount      购买支付数量
	 * @param currencyType  充值类型，选填
	 * @param payment     支付方式，选填
     */
	public static synchronized void recordCharge(String orderId, String product, long amount, String currencyType, String payment) {
		if (appId == null) {
			logDebug("please call init first");
			return;
		}

		// Valid amounts run from 1 to 100000000000 inclusive; anything else drops the whole
		// charge.
		if (amount <= 0 || amount > 100000000000L) {
			logDebug("amount is illegal, shoud > 0 and <= 100000000000");
			return;
		}

		// Optional text fields do not reject the call; an empty or over-256 value becomes null and
		// is omitted, e.g. orderId "" sends no order_id while the charge still goes out.
		if (orderId != null && (orderId.length() == 0 || orderId.length() > 256)) {
			orderId = null;
		}

		if (product != null && (product.length() == 0 || product.length() > 256)) {
			product = null;
		}

		if (currencyType != null && (currencyType.length() == 0 || currencyType.length() > 256)) {
			currencyType = null;
		}

		if (payment != null && (payment.length() == 0 || payment.length() > 256)) {
			payment = null;
		}

		// Final copies are needed because the anonymous Runnable can capture only effectively
		// final locals, and the parameters were reassigned above.
		final String validOrderId = orderId;
		final String validProduct = product;
		final String validCurrencyType = currencyType;
		final String validPayment = payment;

		executor.execute(new Runnable() {
			@Override
			public void run() {
				sendChargeEvent(validOrderId, validProduct, amount, validCurrencyType, validPayment);
			}
		});
	}

	private static void sendLevelEvent(int level) {
		// Runs on the executor thread, so a setUserId queued earlier has already been handed to
		// userStore; without a player identity the event is dropped with a log.
		if (userStore.getIdentify() == null) {
			logDebug("please call setUser first");
			return;
		}
		try {
			JSONObject levelEvent = new JSONObject();
			levelEvent.put("identifyType", "user");
			levelEvent.put("device", "Android");
			levelEvent.put("ga_ver", sdkVersion);
			levelEvent.put("level", level);
			userStore.track("level", levelEvent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void sendChargeEvent(String orderId, String product, long amount, String currencyType, String payment) {
		if (userStore.getIdentify() == null) {
			logDebug("please call setUser first");
			return;
		}
		try {
			JSONObject chargeEvent = new JSONObject();
			chargeEvent.put("identifyType", "user");
			chargeEvent.put("device", "Android");
			chargeEvent.put("ga_ver", sdkVersion);
			if (orderId != null) {
				chargeEvent.put("order_id", orderId);
			}
			if (product != null) {
				chargeEvent.put("product", product);
			}
			// The amount is the validated long; currency and payment appear only if they passed
			// the length check.
			chargeEvent.put("amount", amount);
			if (currencyType != null) {
				chargeEvent.put("currency_type", currencyType);
			}
			if (payment != null) {
				chargeEvent.put("payment", payment);
			}
			userStore.track("charge", chargeEvent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All messages go to Android's debug log under one fixed tag.
	 */
	private static void logDebug(String content) {
		Log.d("TapDB", content);
	}

	/**
	 * 设置自有服务器地址
	 * @param host 自有服务器地址
     */
	public static synchronized void setHost(String host) {
		// Needs no init, so the server can be set before setup; the value goes straight to
		// TapDBClient without being queued.
		if (host == null || host.length() == 0
				|| host.length() > 256) {
			logDebug("host is illegal");
			return;
		}
		TapDBClient.setServerUrl(host);
	}

	/**
	 * 记录玩家名字
	 * @param name 玩家名字
     */
	public static synchronized void setName(final String name){
		if (appId == null) {
			logDebug("please call init first");
			return;
		}

		// Names must be 1 to 256 characters; longer ones are dropped, not trimmed.
		if(name == null || name.length() == 0 || name.length()>256){
			logDebug("name is illegal, length shoud > 0 and <= 256");
			return;
		}

		executor.execute(new Runnable() {
			@Override
			public void run() {
				sendName(name);
			}
		});
	}

	private static void sendName(String name) {
		// Same player-identity guard as the level and charge events.
		if (userStore.getIdentify() == null) {
			logDebug("please call setUser first");
			return;
		}
		try {
			JSONObject nameE = new JSONObject();
			nameE.put("identifyType", "user");
			nameE.put("device", "Android");
			nameE.put("ga_ver", sdkVersion);
			nameE.put("name",name);
			userStore.track("name", nameE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录玩家的服务器名字
	 * @param server 服务器名字
     */
	public static synchronized void setServer(final String server){
		if (appId == null) {
			logDebug("please call init first");
			return;
		}

		if(server == null || server.length() == 0 || server.length()>256){
			logDebug("server is illegal, length shoud > 0 and <= 256");
			return;
		}

		executor.execute(new Runnable() {
			@Override
			public void run() {
				sendServer(server);
			}
		});
	}

	private static void sendServer(String server) {
		if (userStore.getIdentify() == null) {
			logDebug("please call setUser first");
			return;
		}
		try {
			JSONObject serverE = new JSONObject();
			serverE.put("identifyType", "user");
			serverE.put("device", "Android");
			serverE.put("ga_ver", sdkVersion);
			serverE.put("server",server);
			userStore.track("server", serverE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * 记录玩家信息
     * @param userId 玩家id
     */
	public static synchronized void setUserId(final String userId) {
		if (appId == null) {
			logDebug("please call init first");
			return;
		}

		if(userId == null || userId.length() == 0 || userId.length()>256){// 账号名称长度限制在256
			logDebug("userId is illegal, length shoud > 0 and <= 256");
			return;
		}

        // Queued behind device collection, so the profile built in sendUserId carries the
        // collected device fields.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendUserId(userId);
            }
        });
    }

    /**
     * Has no identity guard because it supplies userStore's identity; its two payloads sit in
     * separate try blocks so a failure in the first does not stop the second.
     */
    private static void sendUserId(String userId) {

        try {
            JSONObject user = new JSONObject();
            user.put("identifyType", "user");
            user.put("device", "Android");
            if (channel != null) {
                user.put("channel", channel);
            }
            user.put("width", screenWidth);
            user.put("height", screenHeight);
            user.put("device_name", deviceName);
            user.put("system_version", systemVersion);
            user.put("provider", networkProvider);
            user.put("network", networkType);
            user.put("ver", gameVersion);
            user.put("ga_ver", sdkVersion);
            if (imei != null) {
                user.put("device_id", imei);
            }
            if (secondaryDeviceId != null) {
                user.put("device_id2", secondaryDeviceId);
            }
            if (androidId != null) {
                user.put("device_id3", androidId);
            }
            if(oaid != null){
                user.put("device_id4", oaid);
            }
            user.put("install_uuid", installUuid);
            user.put("persist_uuid", persistUuid);

            // Links the player to the device; if mobileStore has no identity, this is null and
            // JSONObject.put removes the key instead of storing it.
            String mobileIdentify = mobileStore.getIdentify();
            user.put("mobile_identify", mobileIdentify);

            // The userId is passed as userStore's identity together with the full profile.
            userStore.identify(userId, user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A slimmer record for the device store with only the ID fields, tracked as a "user"
            // event so the device side also records this call.
            JSONObject deviceE = new JSONObject();
            deviceE.put("identifyType", "mobile");
            deviceE.put("device", "Android");
            deviceE.put("ga_ver", sdkVersion);
            if (imei != null) {
                deviceE.put("device_id", imei);
            }
            if (secondaryDeviceId != null) {
                deviceE.put("device_id2", secondaryDeviceId);
            }
            if (androidId != null) {
                deviceE.put("device_id3", androidId);
            }
            if(oaid != null){
                deviceE.put("device_id4", oaid);
            }
            deviceE.put("install_uuid", installUuid);
            deviceE.put("persist_uuid", persistUuid);
            mobileStore.track("user", deviceE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
