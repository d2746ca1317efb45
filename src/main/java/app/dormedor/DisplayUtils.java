/*
 * Converts between dp and px using the display density and reads the screen height in pixels; the
 * login page uses these to size and place its views.
 */
package app.dormedor;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸工具
 */
public class DisplayUtils {


    /*
    * 获取高度px
    * */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        // If the window service is unavailable the metrics are never filled, and the height
        // returned is 0.
        return outMetrics.heightPixels;
    }

    /**
     * 将dp转换为与之相等的px
     * dp --> px
     *
     * @param context 上下文
     * @param dpValue dp
     * @return px
     */
    public static int dpToPx(Context context, final float dpValue) {

        int pxValue;
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 82 dp at density 2.75
            // gives 225.5 + 0.5 = 226 px.
            pxValue = (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            // If the density cannot be read, the value passes through unchanged, as if one dp
            // equals one px.
            pxValue = (int) dpValue;
        }
        return pxValue;
    }


    /**
     * 将px转换为与之相等的dp
     * px --> dp
     *
     * @param context 上下文
     * @param pxValue px
     * @return dp
     */
    public static int pxToDp(Context context, final float pxValue) {

        int dpValue;
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            dpValue = (int) (pxValue / scale + 0.5f);
        } catch (Exception e) {
            dpValue = (int) pxValue;
        }
        return dpValue;
    }

}
