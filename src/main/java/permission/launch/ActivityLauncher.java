/*
 * Adapts an Activity to LauncherBase. The activity serves as the context, and startForResult calls
 * its startActivityForResult, so the result comes back to that activity's onActivityResult.
 */
package permission.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityLauncher extends LauncherBase {

    private Activity activity;

    public ActivityLauncher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void startForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
