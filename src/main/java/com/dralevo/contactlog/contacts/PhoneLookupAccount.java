package com.dralevo.contactlog.contacts;

/**
 * One contact that a phone number belongs to, as the contacts provider's phone lookup gives it.
 */
public class PhoneLookupAccount {
    private final long contactId;

    public PhoneLookupAccount(long contactId) {
        this.contactId = contactId;
    }

    public long getContactId() {
        return contactId;
    }
}
