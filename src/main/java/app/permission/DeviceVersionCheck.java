package app.permission;

import android.os.Build;
import android.text.TextUtils;

import com.dralevo.log.NbbLog;

import java.lang.reflect.Method;

/**
 * Tells the phone makers whose systems need extra steps (MIUI, Oppo, Vivo) and reads system
 * properties.
 */
public class DeviceVersionCheck {

    /**
     * MIUI sets ro.miui.ui.version.name, for example "V12".
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Reads android.os.SystemProperties through reflection. Returns null when the property is
     * unset or cannot be read.
     */
    public static String getSystemProperty(String name) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String value = (String) get.invoke(null, name);
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            NbbLog.e("DeviceVersionCheck", "read " + name + " failed: " + e);
            return null;
        }
    }
}
