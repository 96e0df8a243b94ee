/*
 * Checks and opens MIUI app-permission screens for the current app. isPermissionGranted queries
 * AppOpsManager.checkOpNoThrow by reflection with op code 10021, and checkPermissionSafe wraps it
 * so any exception becomes false. openPermissionSettings reads the MIUI version through
 * getMiuiVersion and picks one of four intent launchers by that number. It falls back to the
 * standard app-details settings page when the chosen launcher fails or the version is not
 * recognised.
 */
package app.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dralevo.log.NbbLog;

import java.lang.reflect.Method;

public class MiuiPermissionUtil {

    public static boolean isPermissionGranted(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class clazz = appOpsManager.getClass();
            Class[] tmpCArrayParams = new Class[3];
            tmpCArrayParams[0] = int.class;
            tmpCArrayParams[1] = int.class;
            tmpCArrayParams[2] = String.class;

            // The method is looked up at run time by name and by the (int, int, String) signature;
            // if it is absent, getMethod throws and the catch below returns false.
            Method checkOpMethod = clazz.getMethod("checkOpNoThrow", tmpCArrayParams);

            // Passes op 10021, this process's uid and this package. Only MODE_ALLOWED counts as
            // granted, so ignored, errored or default modes all give false.
            Integer result = (Integer) checkOpMethod.invoke(appOpsManager,
                    new Object[]{10021, Process.myUid(), context.getPackageName()});
            return result.intValue() == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            NbbLog.e("MiUiPermissionUtil", "not support: " + e);
        }
        return false;
    }

    public static boolean checkPermissionSafe(@NonNull Context context) {
        boolean result = false;
        try {
            // isPermissionGranted already catches exceptions from its reflective calls; this outer
            // catch also covers anything thrown before that try, such as from getSystemService,
            // and leaves result false.
            result = isPermissionGranted(context);
            NbbLog.i(result + "");
        } catch (Exception ex) {
            NbbLog.i("");
        }
        return result;
    }

    public static int getMiuiVersion() {
        String version = DeviceVersionCheck.getSystemProperty("ro.miui.ui.version.name");

        if (version != null) {
            try {
                // Drops the first character and parses the rest, so a value such as "V12" gives
                // 12; a remainder that is not an integer is caught and yields -1.
                return Integer.parseInt(version.substring(1));
            } catch (Exception e) {
                NbbLog.e("MiUiUtils", "get miui version code error, version : "
                        + version);
                NbbLog.e("MiUiPermissionUtil", Log.getStackTraceString(e));
            }
        }

        // -1 also means the property was null, which openPermissionSettings treats as not MIUI.
        return -1;
    }

    // goto settings page
    public static boolean openAppDetails(Context context) {
        boolean isOk = true;
        String packageName = context.getPackageName();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Returns false instead of throwing when no activity can take the intent.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            isOk = false;
        }
        return isOk;
    }

    public static boolean openPermissionEditor(Context context) {
        boolean isOk = false;
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            context.startActivity(intent);
            isOk = true;
        } catch (Exception e) {
            isOk = false;
        }
        return isOk;
    }


    /**
     * Sends the same intent as openPermissionEditor; openPermissionSettings uses it for version 7.
     */
    public static boolean openAppPermissionEditor(Context context) {
        boolean isOk = false;
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            context.startActivity(intent);
            isOk = true;
        } catch (Exception e) {
            isOk = false;
        }
        return isOk;
    }

    /**
     * Targets PermissionsEditorActivity rather than AppPermissionsEditorActivity; used for version
     * 8 and above.
     */
    public static boolean openPermissionsEditorLegacy(Context context) {
        boolean isOk = false;
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            context.startActivity(intent);
            isOk = true;
        } catch (Exception e) {
            isOk = false;
        }
        return isOk;
    }


    public static void openPermissionSettings(Context context) {
        // Example: a version of 9 takes the >= 8 branch, while -1 or any value below 5 only logs
        // and leaves isSucceed false.
        int miuiVersion = getMiuiVersion();

        boolean isSucceed = false;
        if (miuiVersion == 5) {
            isSucceed = openAppDetails(context);
        } else if (miuiVersion == 6) {
            isSucceed = openPermissionEditor(context);
        } else if (miuiVersion == 7) {
            isSucceed = openAppPermissionEditor(context);
        } else if (miuiVersion >= 8) {
            isSucceed = openPermissionsEditorLegacy(context);
        } else {
            NbbLog.e("MiUiPermissionUtil",
                    "this is not MiUi version, or a special MIUI rom version, its version code "
                            + miuiVersion);
        }

        // The fallback has no try block, so if no activity handles the details page the exception
        // reaches the caller. It also runs for version 5 after openAppDetails has already failed
        // on the same action.
        if (!isSucceed) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

}
