/*
 * Builds a header list from call log entries that are already sorted newest first. It computes a
 * relative day label for each entry and merges consecutive entries with the same label under one
 * header with a count.
 */
package com.lanlera.callscreen.themes.contactlog;

import android.text.format.DateUtils;

import com.dralevo.data.HeaderListBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups call log entries, newest first, under the day of their call: "Today", "Yesterday", "3
 * days ago", then the date.
 */
public class HeaderGrouper {
    private final ContactLogItem[] entries;
    private final HeaderListBundle<ContactLogItem> bundle;

    public HeaderGrouper(ContactLogItem[] entries) {
        // The given array is kept as it is, and the bundle indexes this same array.
        this.entries = entries;
        // Read once, so every entry is measured against the same moment.
        long now = System.currentTimeMillis();
        List<String> headers = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (ContactLogItem entry : entries) {
            String day = DateUtils.getRelativeTimeSpanString(entry.getDate().getTime(), now,
                    DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH).toString();
            int last = headers.size() - 1;
            // Each entry is compared only with the last header, so entries must arrive sorted by
            // date for each day to form one group.
            if (last >= 0 && headers.get(last).equals(day)) {
                counts.set(last, counts.get(last) + 1);
            } else {
                headers.add(day);
                counts.add(1);
            }
        }
        // Unboxes the counts, because the bundle takes an int array.
        int[] headersCounts = new int[counts.size()];
        for (int i = 0; i < headersCounts.length; i++) {
            headersCounts[i] = counts.get(i);
        }
        bundle = new HeaderListBundle<>(entries, headers.toArray(new String[0]), headersCounts);
    }

    public HeaderListBundle<ContactLogItem> getBundle() {
        return bundle;
    }

    public ContactLogItem[] getEntries() {
        return entries;
    }
}
