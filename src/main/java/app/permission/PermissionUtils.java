/*
 * Helpers for runtime permissions, the default-dialer check and a yes/no confirm dialog.
 * requestPermissions returns early when every permission is already held. Otherwise it issues a
 * request with code 9998, registering the callback first when the activity is a BaseActivity.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.telecom.TelecomManager;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.base.BaseActivity;

public class PermissionUtils {

    public interface ResultCallback {
        void onResult(boolean isDefault);
    }

    public static boolean isDefaultDialer(Context context) {
        TelecomManager systemService = (TelecomManager) context
                .getSystemService(Context.TELECOM_SERVICE);
        // Compares this package name against the default dialer package; because equals is called
        // on a non-null receiver, it returns false when no default dialer is reported.
        return context.getPackageName().equals(
                systemService.getDefaultDialerPackage());
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first missing permission; an empty array returns true.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, BaseActivity.PermissionCallback callback) {
        // If all are granted, onAllGranted runs synchronously and no request is made.
        if (hasAllPermissions(activity, permissions)) {
            callback.onAllGranted();
            return;
        }

        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            // The callback is stored before the request so it is in place when the result arrives;
            // in the plain Activity branch it is not passed on anywhere.
            baseActivity.setPermissionCallback(callback);
            baseActivity.requestPermissions(permissions, 9998);
        } else {
            activity.requestPermissions(permissions, 9998);
        }
    }

    private static void notifyPositive(ResultCallback callback,
                                      DialogInterface dialog, int which) {
        callback.onResult(true);
    }

    private static void notifyNegative(ResultCallback callback,
                                      DialogInterface dialog, int which) {
        callback.onResult(false);
    }

    /**
     * Yes reports true and No reports false through callback; no cancel listener is set, so
     * cancelling with back or an outside touch does not call callback.
     */
    public static void showConfirmDialog(Context context, @StringRes int msgRes, ResultCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context, R.style.DeleteAlertDialogTheme);
        builder.setCancelable(true)
                .setTitle(
                        context.getString(msgRes))
                .setPositiveButton(context.getString(R.string.common_nbb_action_yes),
                        (dialog, which) -> notifyPositive(callback, dialog, which))
                .setNegativeButton(context.getString(R.string.common_nbb_action_no),
                        (dialog, which) -> notifyNegative(callback, dialog, which))
                .create().show();
    }
}
