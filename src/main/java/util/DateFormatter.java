package util;

import android.text.format.DateUtils;

import java.util.Date;

/**
 * Times as the call screens show them.
 */
public class DateFormatter {

    /**
     * How long ago the time was, to the minute, e.g. "2 minutes ago"; callers refresh it as time
     * passes.
     */
    public static String formatTime(Date time) {
        return DateUtils.getRelativeTimeSpanString(time.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
