package com.lanlera.callscreen.themes.contactlog;

import com.dralevo.data.HeaderListBundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Groups contacts, in the order given (by name), under the first letter of their name; names that
 * don't start with a letter go under "#". Contacts of one letter are kept together even when the
 * order given splits them.
 */
public class ContactGrouper {
    private final ContactManager.ContactEntry[] entries;
    private final HeaderListBundle<ContactManager.ContactEntry> bundle;

    public ContactGrouper(ContactManager.ContactEntry[] contacts) {
        Map<String, List<ContactManager.ContactEntry>> groups = new LinkedHashMap<>();
        for (ContactManager.ContactEntry contact : contacts) {
            groups.computeIfAbsent(headerOf(contact.name), key -> new ArrayList<>()).add(contact);
        }
        List<ContactManager.ContactEntry> ordered = new ArrayList<>();
        String[] headers = new String[groups.size()];
        int[] headersCounts = new int[groups.size()];
        int i = 0;
        for (Map.Entry<String, List<ContactManager.ContactEntry>> group : groups.entrySet()) {
            headers[i] = group.getKey();
            headersCounts[i] = group.getValue().size();
            ordered.addAll(group.getValue());
            i++;
        }
        entries = ordered.toArray(new ContactManager.ContactEntry[0]);
        bundle = new HeaderListBundle<>(entries, headers, headersCounts);
    }

    private static String headerOf(String name) {
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.isEmpty() || !Character.isLetter(trimmed.codePointAt(0))) {
            return "#";
        }
        return new String(Character.toChars(trimmed.codePointAt(0))).toUpperCase(Locale.getDefault());
    }

    public HeaderListBundle<ContactManager.ContactEntry> getBundle() {
        return bundle;
    }

    /**
     * The contacts in the order the groups show them.
     */
    public ContactManager.ContactEntry[] getEntries() {
        return entries;
    }
}
