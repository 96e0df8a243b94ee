/*
 * Wraps a telecom phone account and builds its display label once, at construction. When the
 * account address is a tel: URI with a non-empty number, the decoded number is appended to the
 * label.
 */
package com.lanlera.callscreen.themes.contactlog;

import android.net.Uri;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;

public class PhoneAccountInfo {

    private final int slotIndex;
    private final PhoneAccount account;
    private String label;
    private String address;

    public PhoneAccountInfo(int slotIndex, PhoneAccount account) {
        this.slotIndex = slotIndex;
        this.account = account;
        // A null label or address becomes an empty string, so the string calls below never see
        // null.
        label = account.getLabel() == null ? "" : account.getLabel().toString();
        address = account.getAddress() == null ? "" : account.getAddress().toString();
        if (address.startsWith("tel:") && !address.substring(4).isEmpty()) {
            // Example: address tel:%2B15551234 decodes to +15551234, and label SIM becomes SIM
            // (+15551234).
            address = Uri.decode(address.substring(4));
            label += String.format(" (%s)", address);
        }
    }

    public PhoneAccountHandle getAccountHandle() {
        return account.getAccountHandle();
    }

    public String getLabel() {
        return label;
    }
}
