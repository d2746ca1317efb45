/*
 * Runs Google Sign-In from an Activity and reports the account id through a LoginListener. login
 * lazily builds the shared GoogleSignInClient, stores the listener in a static field and starts
 * the sign-in Activity with request code 9001. The host Activity must forward its onActivityResult
 * here. That method parses the returned Intent and calls the stored listener with success and the
 * id, or with failure and a message. logout reuses or builds the same client and only logs the
 * sign-out outcome.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.pn.sdk.utils.Logger;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GoogleHelper {

    private static final String LogTAG = "AlraLor GoogleHelper";

    /**
     * Static state is shared by all callers, so a second login replaces the listener and only the
     * latest caller gets the result.
     */
    private static GoogleSignInClient signInClient;
    private static LoginListener loginListener;

    private static void initClient(Activity activity) {
        // Only the id and basic profile are requested; the account id is the sole identity passed
        // on.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestProfile()
                .build();

        //Configure Google Sign In
        Context  context = activity.getApplicationContext();
        // Built on the application context rather than the Activity passed in.
        signInClient = GoogleSignIn.getClient(context, gso) ;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent dataintent) {
        Logger.debug(LogTAG, "requestCode:" + requestCode);

        // Results with other request codes are ignored, so the host may forward every result it
        // receives.
        if (requestCode != 9001) {
            Logger.error("not google login return");
            return;
       }

        // A result arriving without a preceding login here has no one to notify and is dropped.
        if (loginListener == null) {
            Logger.error(LogTAG, "loginListener is null, return!");
            return;
        }

        if (requestCode == 9001)
        {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(dataintent);
            try
            {
                if (task.isSuccessful())
                {
                    Log.d(LogTAG, "Google Sign In was successful ");
                    // getResult rethrows a failure as ApiException; the catch below turns it into
                    // a failure callback with its message.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    String personId = account.getId();
                    // A null or empty id counts as failure even though the task succeeded.
                    if (! TextUtils.isEmpty(personId)) {
                        loginListener.onResult(true,personId,"");
                    } else {
                        loginListener.onResult(false, "","Google登录获取openid失败！");
                    }
                    Logger.debug(LogTAG,"GoogleHelper--------personId:" + personId);
                }
                else
                {
                    Logger.error(LogTAG,"task is failed! Google sign in failed ");
                    Exception e = task.getException();
                    if (e != null) {
                        Logger.error(LogTAG,"task is failed! Google sign in failed toString: " +e.toString());
                        String errorMessage = e.getMessage();

                        // Only a message exactly "4:" or "4: " gets extra text appended; any other
                        // message is passed as it is.
                        if ( ! TextUtils.isEmpty(errorMessage) && (errorMessage.equals("4: ") || errorMessage.equals("4:"))) {
                            Logger.debug(LogTAG, "exception.getMessage() is  4: ");
                            loginListener.onResult(false, "", e.getMessage() + "Play Game Service unavailable");
                        }else {
                            loginListener.onResult(false, "", e.getMessage());
                        }
                    } else {
                        Logger.error(LogTAG,"task is failed! Google sign in failed exception is null! ");
                        loginListener.onResult(false, "", "Google登录发生未知异常.");
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception in the block ends here, including one thrown by the listener, so a
                // listener that throws after a success callback is called again with failure.
                Log.e(LogTAG, "Google sign in failed");
                loginListener.onResult(false, "", e.getMessage()) ;
            }
        }
    }

    public static void login(Activity activity, LoginListener listener) {
        Logger.debug(LogTAG,"GooglHelper-->login");
        if (signInClient == null) {
            initClient(activity);
        }

        loginListener = listener;

        // The request code must match the value checked in onActivityResult, or the result is
        // ignored.
        activity.startActivityForResult(signInClient.getSignInIntent(), 9001);
    }

    public static void logout(Activity activity) {
        if (signInClient == null) {
            initClient(activity);
        }

        // The sign-out outcome is only logged; no callback reaches the caller.
        signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Logger.debug(LogTAG,"Google signOut+++++" + task.isSuccessful());
            }
        });
    }
}
