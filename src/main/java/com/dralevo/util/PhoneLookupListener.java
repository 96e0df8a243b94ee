package com.dralevo.util;

import com.dralevo.contactlog.contacts.PhoneLookupAccount;

/**
 * Answer of an asynchronous contact lookup of a phone number, delivered on the main thread.
 */
public interface PhoneLookupListener {
    /**
     * The contacts that hold the number, in the provider's order; empty when none does.
     */
    void onReturnPhoneLookupAccount(PhoneLookupAccount[] accounts);
}
