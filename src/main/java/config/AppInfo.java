package config;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import app.permission.PermissionUtils;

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
     * What reading the call log and marking its calls read or deleting them ask for.
     */
    public static final String[] callLogPermissions = new String[]{
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
    };

    /**
     * What saving a ringtone to the shared storage asks for.
     */
    public static final String[] ringtoneStoragePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_AUDIO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The phone and its Android version, for the end of a feedback mail.
     */
    public static String getDebugInfo() {
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * How the app runs: 0 as the phone's default dialer, with the dialer screens behind the theme
     * screens; 1 as a theme app only.
     */
    public static int getMode(Context context) {
        return PermissionUtils.isDefaultDialer(context) ? 0 : 1;
    }

    /**
     * What reading the phone's photos and videos for a custom theme asks for.
     */
    public static final String[] photoVideoStoragePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Phones that are low on memory (a low-RAM device, or memory short right now), where decoding
     * video for the theme editor is not tried.
     */
    public static boolean isLowMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return activityManager.isLowRamDevice() || memoryInfo.lowMemory;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Screens narrower than 360 dp, where the bottom navigation leaves out its labels.
     */
    public static boolean isSmallScreen(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp < 360;
    }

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
