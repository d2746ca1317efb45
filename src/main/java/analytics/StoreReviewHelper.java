/*
 * Asks the user to rate the app. On Android 5.0 (API 21) and later it uses the Play in-app review
 * API. It requests review info and, when that request succeeds, launches the review flow over the
 * given Activity and then reports a message through ErrorReporter. Earlier versions open the app's
 * store listing instead. The caller is given no result.
 */
package analytics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import app.sdk.application.PnApplication;

import com.pn.sdk.utils.ErrorReporter;
import com.pn.sdk.utils.Logger;
import com.pn.sdk.utils.PnUtils;

public class StoreReviewHelper {

    private static final String LogTAG = "AlraLor StoreReviewHelper";

    /**
     * Tries the Play Store app first and falls back to the web listing in any browser if no
     * Activity handles the market Intent; trackRated runs on every call, before the store opens.
     */
    private static void openMarket(Activity activity) {
        try {
            //FaceBook 统计
            FacebookHelper.getInstance().trackRated();

            Uri uri = Uri.parse("market://details?id=" + PnApplication.appContext.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            // Pinning the Play Store package makes startActivity throw ActivityNotFoundException
            // when it is not installed, which selects the web fallback.
            goToMarket.setPackage("com.android.vending");
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + PnApplication.appContext.getPackageName());
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public static void requestReview(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ReviewManager reviewManager = ReviewManagerFactory.create(PnApplication.appContext);
            // Asynchronous; if this request fails, nothing further happens and openMarket is not
            // tried.
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();

            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {

                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        // The flow is shown over the captured Activity, so it should still be in
                        // the foreground when this callback runs.
                        Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);

                        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                // The flow has finished. The API does not indicate whether the user
                                // reviewed or not, or even whether the review dialog was shown. Thus, no
                                // matter the result, we continue our app flow.
                                String msg = "";
                                // isComplete holds for any finished task, so this branch reports
                                // the translated STOREVIEW_ALERT text whatever the flow's outcome.
                                if (task.isSuccessful() || task.isComplete()) {
                                    Logger.debug(LogTAG, "评分结束");
                                    msg = PnUtils.getTranslatedText("STOREVIEW_ALERT");
                                } else {
                                    //有异常
                                    if (task.getException() == null) {
                                        return ;
                                    }
                                    Logger.error(LogTAG, "评分异常：" + task.getException().toString());
                                    msg = task.getException().getMessage();
                                }

                                ErrorReporter.report(msg);
                            }
                        });
                    }
                }
            });
        } else {
            openMarket(activity);
        }
    }

}
