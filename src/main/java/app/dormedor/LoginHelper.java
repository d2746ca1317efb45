/*
 * Configures and launches one-tap phone-number login through the gatewayauth
 * PhoneNumberAuthHelper. getInstance creates one shared helper, and its constructor runs
 * SdkInitializer and then registers the token listener, SDK info, environment check and number
 * prefetch. Later getInstance calls only refresh the stored context and listener.
 * requestLoginToken builds the portrait or landscape authorization page, each with an app-icon
 * view from createSwitchIcon. It then asks the SDK for a login token, whose result reaches the
 * last registered TokenResultListener.
 */
package app.dormedor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pn.sdk.utils.Logger;
import com.pn.sdk.utils.SdkInitializer;
import com.pn.sdk.utils.PnUtils;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;

public class LoginHelper {
    private static final String TAG = "DemoSDK AliMobileLoginHelper 一键登录：";

    /**
     * Rebuilt on every page configuration and registered with the SDK as a custom view.
     */
    private ImageView switchIcon;
    private PhoneNumberAuthHelper authHelper;
    private static LoginHelper instance;
    /**
     * Overwritten by each getInstance call, so requestLoginToken builds and shows the page with
     * the context passed most recently.
     */
    private static Context appContext;
    /**
     * Set once by the constructor; when it is empty, initAuthHelper stops after setting the
     * listener and the log switch.
     */
    private String authSdkInfo = "";


    /**
     * Loads this app's own launcher icon for the page; it returns null if the package lookup
     * throws, which leaves the icon view without an image.
     */
    private Drawable getAppIcon(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static LoginHelper getInstance(Context context, TokenResultListener listener, String aliAuthSdkInfo) {
        Logger.info(TAG, "AliMobileLoginHelper getInstance");
        if(context == null){
            Logger.info(TAG,"context is null , getInstance fail!");
            return null;
        }
        appContext = context;
        // The listener and SDK info reach the constructor only on the first call with a non-null
        // context; aliAuthSdkInfo passed on later calls is ignored.
        if (instance == null) {
            synchronized (LoginHelper.class) {
                if (instance == null) {
                    instance = new LoginHelper(context, listener, aliAuthSdkInfo);
                }
            }
        }
        // The latest caller's listener hears the token results.
        instance.authHelper.setAuthListener(listener);
        return instance;
    }


    private LoginHelper(Context context, TokenResultListener listener, String aliAuthSdkInfo) {
        Logger.trace(TAG, "**----AliMobileLoginHelper()----**");
        this.authSdkInfo = aliAuthSdkInfo;
        Logger.debug(TAG, "aliAuthSdkInfo: " + (TextUtils.isEmpty(authSdkInfo) ? "empty" : "<hidden>"));

        // 0. 初始化
        SdkInitializer.init(context);

        // 1. 初始化 授权SDK
        initAuthHelper(context, listener);

    }

    /**
     * The SDK object is fetched first because every later step calls it. The environment check and
     * number prefetch run only after the SDK info has been set.
     */
    private void initAuthHelper(Context context, TokenResultListener tokenResultListener) {
        Logger.trace(TAG, "**--init()--**");

        // 1. 获取授权SDK的对象authHelper
        authHelper = PhoneNumberAuthHelper.getInstance(context, tokenResultListener);

        // 2. 设置 授权SDK 回调
        authHelper.setAuthListener(tokenResultListener);


        // 3. 设置日志
        if (PnUtils.isPrivateTrackLogEnabled()) {
            // SDK reporter logging follows the same switch as this library's private track
            // logging.
            authHelper.getReporter().setLoggerEnable(true);
        } else {
            authHelper.getReporter().setLoggerEnable(false);
        }

        // 4. 设置 SDK相关信息  --阿里验证SDK需要的信息
        if (TextUtils.isEmpty(authSdkInfo)) {
            // Returning here skips the SDK info, the environment check, the UI click listener and
            // the prefetch, leaving only the token listener registered.
            Logger.error(TAG, "mSdkInfo is empty , setAuthSDKInfo faild!");
            return;
        }
        authHelper.setAuthSDKInfo(authSdkInfo);

        // 5. 检查环境
        authHelper.checkEnvAvailable(2);

        // 6.设置流程状态监听
        authHelper.setUIClickListener(new AuthUIControlClickListener() {});

        // 7. 预取号
        authHelper.accelerateLoginPage(5000, new PreLoginResultListener() {});

    }


    /**
     * Portrait page: the login button sits at a height derived from the screen, and its width and
     * the bottom offsets are px values converted to dp.
     */
    private void configPortraitAuthUi(Context context, int screenOrientation) {
        Logger.trace(TAG, "**--configLoginTokenPort()--**");

        //竖屏参数配置
        createSwitchIcon(context, screenOrientation);

        // 1、移除授权页默认按钮控件，不能用于自定义view
        authHelper.removeAuthRegisterXmlConfig();
        // 2、移除自定义view配置
        authHelper.removeAuthRegisterViewConfig();

        // Earlier registrations are cleared first, so the icon built just before replaces any view
        // an earlier call registered under switch_acc_tv, with root view id 0.
        authHelper.addAuthRegistViewConfig("switch_acc_tv", new AuthRegisterViewConfig.Builder()
                .setView(switchIcon)
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                    }
                }).build());

        // The screen height is turned into dp, 60% of it is halved, and 50 is added; e.g. 2340 px
        // at density 3 gives 780 dp, then 468, 234 and finally 284.
        int logBtnOffsetY = (int) (DisplayUtils.pxToDp(context, DisplayUtils.getScreenHeight(context)) * 0.6) / 2 + 50;
        // The privacy checkbox is hidden and unchecked, the navigation and status bars are hidden,
        // and the number field and slogan sit at fixed offsets 100 and 140.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                //--隐私
                .setAppPrivacyColor(Color.parseColor("#d2d2d2"), Color.parseColor("#929292"))
                .setPrivacyState(false)// 隐私栏条款
                .setPrivacyBefore("登录即同意")
                .setCheckboxHidden(true)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setLightColor(false)
                .setNavHidden(true)
                .setNavColor(Color.parseColor("#FC4F08"))
                .setStatusBarHidden(true)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setSloganTextColor(Color.parseColor("#d2d2d2"))
                .setNumberSize(25)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnBackgroundPath("pn_phonenumber_submit")
                .setLogBtnOffsetY(logBtnOffsetY)
                .setLogBtnWidth(DisplayUtils.pxToDp(context, 932))
                .setSwitchAccText("其他方式登录 >")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setScreenOrientation(screenOrientation) // 页面方向
                .setSloganTextSize(12)// 副标题大小
                .setNumFieldOffsetY(100)// 号码栏偏移
                .setSloganOffsetY(140)// 副标题偏移
                .setSwitchOffsetY_B(DisplayUtils.pxToDp(context, 125))
                .setPrivacyOffsetY_B(DisplayUtils.pxToDp(context, 35))
                .create());

    }


    /**
     * Landscape page: it shares the portrait privacy, animation, button text and background
     * settings. The status bar stays visible, no button offset, width, number size or bottom
     * offset is set, and the number field and slogan sit lower, at 180 and 220.
     */
    private void configLandscapeAuthUi(Context context, int screenOrientation) {
        Logger.trace(TAG, "**--configLoginTokenPort()--**");

        //横屏参数配置
        createSwitchIcon(context, screenOrientation);

        // 1、移除授权页默认按钮控件，不能用于自定义view
        authHelper.removeAuthRegisterXmlConfig();
        // 2、移除自定义view配置
        authHelper.removeAuthRegisterViewConfig();

        authHelper.addAuthRegistViewConfig("switch_acc_tv", new AuthRegisterViewConfig.Builder()
                .setView(switchIcon)
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                    }
                }).build());


        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                //--隐私
                .setAppPrivacyColor(Color.parseColor("#d2d2d2"), Color.parseColor("#929292"))
                .setPrivacyState(false)// 隐私栏条款
                .setPrivacyBefore("登录即同意")
                .setCheckboxHidden(true)

                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setLightColor(false)

                .setNavHidden(true)
                .setNavColor(Color.parseColor("#FC4F08"))
                .setStatusBarHidden(false)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setSloganTextColor(Color.parseColor("#d2d2d2"))
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnBackgroundPath("pn_phonenumber_submit")
                .setSwitchAccText("其他方式登录 >")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setScreenOrientation(screenOrientation) // 页面方向
                .setSloganTextSize(12)// 副标题大小
                .setNumFieldOffsetY(180)// 号码栏偏移
                .setSloganOffsetY(220)// 副标题偏移
                .create());

    }


    /**
     * Creates a new 82 dp square ImageView each time, centred horizontally. Orientation 0 gives a
     * 5 dp top margin and any other value gives 315 dp, both converted to px through dpToPx.
     */
    private void createSwitchIcon(Context context, int screenOrientation) {
        switchIcon = new ImageView(context);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 82), DisplayUtils.dpToPx(context, 82));
        switchParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int topmargin;
        if (screenOrientation == 0) {//竖屏
            topmargin = 5;
        } else {//横屏
            topmargin = 315;
        }
        switchParams.topMargin = DisplayUtils.dpToPx(context, topmargin);
        switchIcon.setImageDrawable(getAppIcon(context));
        switchIcon.setLayoutParams(switchParams);
    }


    // 显示 获取登录TOKEN
    public void requestLoginToken(int screenOrientation, String gateway, String appKey) {
        Logger.trace(TAG, "**--getLoginToken()--**");


        if (authHelper == null) {
            Logger.error(TAG, "getLoginToken()>> mAlicomAuthHelper is null , not init() eturn!");
            return;
        }

        // 配置授权页面
        Context context = appContext;
        // Orientation 0 selects the portrait layout and every other value the landscape one, the
        // same rule createSwitchIcon applies.
        if (screenOrientation == 0) {
            configPortraitAuthUi(context, screenOrientation);
        } else {
            configLandscapeAuthUi(context, screenOrientation);
        }

        Logger.notice(TAG, "请求登录token");
        // The page is configured before this call so the SDK shows the layout just built; the
        // token result goes to the listener set by the latest getInstance.
        authHelper.getLoginToken(appContext, 5000);
    }

}
