package config;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

/**
 * What the app needs from the phone, and how it starts over when that is missing.
 */
public class AppInfo {
    /**
     * The runtime permissions without which the call screen and the dialer can't work.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
    };

    /**
     * Opens the launcher screen as a new task, where the permission guide asks again.
     */
    public static void restartMainActivity(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
