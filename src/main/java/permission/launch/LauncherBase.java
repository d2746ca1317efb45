/*
 * Abstract pairing of a Context with a way to start an Intent for a result.
 */
package permission.launch;

import android.content.Context;
import android.content.Intent;

public abstract class LauncherBase {

    public abstract Context getContext();

    public abstract void startForResult(Intent intent, int requestCode);
}
