/*
 * Decides whether rating prompts should appear, keeping its state in the shared preference store
 * under keys that start with "nbb_rating_". One never-ask-again flag blocks both the native check
 * and the pop-up check. The native check also waits until a stored installation time is at least a
 * day old. Both checks allow at most one positive answer per calendar day and record their own
 * last-asked time whenever they return true, so calling a check changes state.
 */
package com.dralevo.util.preference;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.dralevo.util.NbbPreferencesManager;

import java.util.Calendar;
import java.util.Date;

public class NbbRatingPref {
    private static NbbRatingPref instance;

    private final String ratingPrefix = "nbb_rating_";
    private final NbbPreferencesManager preferencesManager;

    private final String neverAskAgainKey = "never_ask_again";
    private final String versionCode;

    private NbbRatingPref(@NonNull Context context) {
        String appVersion = "";
        Context appContext = context.getApplicationContext();

        preferencesManager = NbbPreferencesManager.getInstance(context);

        PackageManager packageManager = appContext.getPackageManager();
        PackageInfo packageInfo;

        try {
            packageInfo = packageManager.getPackageInfo(
                    appContext.getPackageName(),
                    PackageManager.GET_ACTIVITIES);

            // The integer version code is kept as text; if the package lookup fails, the field
            // stays an empty string.
            appVersion = String.valueOf(packageInfo.versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionCode = appVersion;
    }

    public static NbbRatingPref getInstance(@NonNull Context context) {
        if (instance == null)
            instance = new NbbRatingPref(context);

        return instance;
    }

    public int getInstallationOffsetFromDate(@NonNull Date date) {
        String key = ratingPrefix + "installed_date";
        long installationDate = preferencesManager.getLong(key, -1);
        Date now = new Date();

        // The first read of the installation date stamps the current time, so whichever of this
        // method and the native check runs first fixes the installation moment.
        if (installationDate == -1) {
            installationDate = now.getTime();
            preferencesManager.putLong(key, installationDate);
        }

        // Dividing by 86,400,000 ms truncates toward zero: an installation 36 hours after date
        // gives 1, and a date later than the installation gives a negative count. The L suffix
        // keeps the product in long arithmetic.
        return (int) ((installationDate - date.getTime()) / (1000 * 60 * 60 * 24L));
    }

    public boolean isNeededToShowNativeRatingDialog() {
        boolean isNeverAskAgain = preferencesManager
                .getBoolean(ratingPrefix + neverAskAgainKey, false);

        // If "never ask again", do not ask again
        if (isNeverAskAgain)
            return false;

        // Check if at least one day has passed since the app was installed
        String key = ratingPrefix + "installed_date";
        long installationDate = preferencesManager.getLong(key, -1);
        Date now = new Date();

        if (installationDate == -1) {
            installationDate = now.getTime();
            preferencesManager.putLong(key, installationDate);
        }

        int diffInDays = (int)( (now.getTime() - installationDate)
                / (1000 * 60 * 60 * 24L) );

        // On the very first call the date has only just been stamped, so the difference is 0 and
        // the prompt is held back.
        if (diffInDays < 1)
            return false;

        // Check if a day has passed since last time
        key = ratingPrefix + "last_time_date";
        long lastAsk = preferencesManager.getLong(key, -1);

        // The first time the age test passes, the prompt is allowed and the current time is
        // recorded.
        if (lastAsk == -1) {
            preferencesManager.putLong(key, now.getTime());
            return true;
        }

        Calendar calendar = Calendar.getInstance();

        int currentDay = 0;
        int lastDay = 0;

        // currentDay must be read before setTime replaces the calendar's time. Year and day-of-year
        // are compared together, so a last ask on 5 March and a check on 5 April count as different
        // days.
        currentDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(new Date(lastAsk));
        lastDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

        // Calendar days are compared, not 24-hour spans: an ask at 23:50 and another at 00:10 the
        // next day fall on different days, so the second one is allowed.
        if (currentDay == lastDay)
            return false;

        // If a day has past
        preferencesManager.putLong(key, now.getTime());
        return true;
    }

    public boolean isNeededToShowPopUpRatingDialog() {
        boolean isNeverAskAgain = preferencesManager.getBoolean(ratingPrefix+neverAskAgainKey, false);

        // If "never ask again", do not ask again
        if (isNeverAskAgain)
            return false;

        Date now = new Date();

        // Check if a day has passed since last time
        String key = ratingPrefix + "popup_"+"last_time_date";
        long lastAsk = preferencesManager.getLong(key, -1);

        // Unlike the native check, no installation age is required here, so the very first call
        // returns true.
        if (lastAsk == -1) {
            preferencesManager.putLong(key, now.getTime());
            return true;
        }

        Calendar calendar = Calendar.getInstance();

        int currentDay = 0;
        int lastDay = 0;

        // Day-of-year never exceeds 366, so the year times 1000 plus the day gives each calendar
        // day its own number.
        currentDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(new Date(lastAsk));
        lastDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

        if (currentDay == lastDay)
            return false;

        // If a day has past
        preferencesManager.putLong(key, now.getTime());
        return true;
    }

    public boolean getRatingDialogNeverShowAgain() {
        return preferencesManager.getBoolean(ratingPrefix+neverAskAgainKey, false);
    }

    /**
     * Always returns the opposite of getRatingDialogNeverShowAgain.
     */
    public boolean isStillPossibleToShowPopUpRatingDialog() {
        return !preferencesManager.getBoolean(ratingPrefix+neverAskAgainKey, false);
    }

    /**
     * No method in this class sets the flag back to false.
     */
    public void setRatingDialogNeverShowAgain() {
        preferencesManager.putBoolean(ratingPrefix+neverAskAgainKey, true);
    }
}
