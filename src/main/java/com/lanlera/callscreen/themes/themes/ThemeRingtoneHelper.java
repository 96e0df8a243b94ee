/*
 * Resolves where a theme's background-music mp3 lives and installs it as a ringtone, either
 * device-wide or for one contact. Both entry points build the file path through getBgmPath. The
 * system variant checks the write-settings permission, then does the MediaStore copy on a new
 * thread and reports the outcome through the caller's LiveData. The contact variant works on the
 * calling thread and clears the contact's custom ringtone when no bgm file exists.
 */
package com.lanlera.callscreen.themes.themes;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import androidx.lifecycle.MutableLiveData;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.themes.customthemes.CustomThemeManager;
import com.dralevo.contactlog.contacts.NbbContactUtils;
import com.dralevo.util.MediaStoreUtils;
import com.dralevo.util.NbbFileUtils;

import java.io.File;

import u9.AppThemeState;

public class ThemeRingtoneHelper {

    /**
     * Chooses the folder by theme kind, testing app themes first: e.g. "custom_theme_42" gives
     * <app top dir>/custom_bgm/custom_theme_42.mp3, and an id that is neither an app nor a custom
     * theme lands in arrow_bgm.
     */
    private static String getBgmPath(Context context, String themeId) {
        String bgmPath;
        if (AppThemeState.isAppTheme(themeId)) {
            bgmPath = "default_bgm/" + themeId + ".mp3";
        } else if (CustomThemeManager.isCustomTheme(themeId)) {
            bgmPath = "custom_bgm/" + themeId + ".mp3";
        } else {
            bgmPath = "arrow_bgm/" + themeId + ".mp3";
        }
        File bgmFile = new File(NbbFileUtils.getAppSpecificTopDir(context), bgmPath);
        return bgmFile.getAbsolutePath();
    }

    // Copies the theme's bgm to the MediaStore and sets it as the system ringtone.
    public static void setAsSystemRingtone(Context context, String themeId, MutableLiveData<Boolean> result) {
        final Context appContext = context.getApplicationContext();
        // Without the write-settings permission the method reports false at once with setValue, so
        // it must be called on the main thread.
        boolean hasWriteSettingPermission = Settings.System.canWrite(appContext);

        if (!hasWriteSettingPermission) {
            result.setValue(false);
            return;
        }

        File bgmFile = new File(getBgmPath(appContext, themeId));
        // A theme with no bgm file reports true and leaves the ringtone untouched.
        if (!bgmFile.isFile()) {
            result.setValue(true);
            return;
        }

        Runnable runnable = () -> saveToMediaStore(bgmFile, context, themeId, appContext, result);
        new Thread(runnable).start();
    }

    private static void saveToMediaStore(File bgmFile,
                                         Context context,
                                         String themeId,
                                         Context appContext,
                                         MutableLiveData<Boolean> result) {

        long sizeOfFile = bgmFile.length();

        final String sizeString = Long.toString(sizeOfFile);
        final String appName = context.getString(R.string.common_nbb_app_name);
        // The title embeds the byte length: e.g. app name "App", theme "t1" and 52000 bytes give
        // "App_ringtone_t1_52000.mp3".
        final String title = appName + "_ringtone_" + themeId + "_" + sizeString + ".mp3";
        final String artist = context.getString(R.string.common_nbb_app_name);
        Uri uri = MediaStoreUtils.copyAudioFileToMediaStoreAndSetAsRingtone(
                appContext,
                bgmFile,
                artist,
                title,
                false,
                1,
                null
        );

        // This runs on the worker thread, so the outcome goes out with postValue; a null uri
        // reports false.
        if (uri != null) {
            result.postValue(true);
        } else {
            result.postValue(false);
        }
    }

    public static void setAsContactRingtone(Context context, String themeId, long contactId) {
        File bgmFile = new File(getBgmPath(context, themeId));
        boolean isFile = bgmFile.isFile();

        // File.length() returns 0 for a missing file, so the title is built without error even
        // when isFile is false.
        long sizeOfFile = bgmFile.length();
        final String sizeString = Long.toString(sizeOfFile);
        final String appName = context.getString(R.string.common_nbb_app_name);

        final String title = appName + "_ringtone_" + themeId + "_" + sizeString + ".mp3";
        if (isFile) {
            MediaStoreUtils.copyAudioFileToMediaStoreAndSetAsRingtone(
                    context, bgmFile, context.getString(R.string.common_nbb_app_name),
                    title, false, 4,
                    new long[]{contactId}
            );
        } else {
            NbbContactUtils.deleteCustomRingtoneByContactId(context, contactId);
        }
    }
}
