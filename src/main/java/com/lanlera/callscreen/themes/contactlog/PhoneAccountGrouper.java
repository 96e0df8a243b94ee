package com.lanlera.callscreen.themes.contactlog;

import android.content.Context;
import android.provider.ContactsContract;

import com.dralevo.contactlog.contacts.PhoneAccount;
import com.dralevo.data.HeaderListBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups a contact's phone numbers, in the order given (by kind), under the name of their kind:
 * "Mobile", "Home", "Work", or the user's own label.
 */
public class PhoneAccountGrouper {
    private final PhoneAccount[] accounts;

    public PhoneAccountGrouper(PhoneAccount[] accounts) {
        this.accounts = accounts;
    }

    /**
     * The numbers in the order given, each run of numbers of one kind under that kind's name;
     * without showHeaders, the numbers with no groups.
     */
    public HeaderListBundle<PhoneAccount> buildHeaderList(Context context, boolean showHeaders) {
        if (!showHeaders) {
            return new HeaderListBundle<>(accounts, null, null);
        }
        List<String> headers = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (PhoneAccount account : accounts) {
            String kind = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                    account.getType(), account.getLabel()).toString();
            int last = headers.size() - 1;
            if (last >= 0 && headers.get(last).equals(kind)) {
                counts.set(last, counts.get(last) + 1);
            } else {
                headers.add(kind);
                counts.add(1);
            }
        }
        int[] headersCounts = new int[counts.size()];
        for (int i = 0; i < headersCounts.length; i++) {
            headersCounts[i] = counts.get(i);
        }
        return new HeaderListBundle<>(accounts, headers.toArray(new String[0]), headersCounts);
    }
}
