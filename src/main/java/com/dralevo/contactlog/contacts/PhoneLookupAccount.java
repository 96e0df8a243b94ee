package com.dralevo.contactlog.contacts;

/**
 * One contact that a phone number belongs to, as the contacts provider's phone lookup gives it.
 */
public class PhoneLookupAccount {
    private final long contactId;
    private final String name;
    private final String photoUri;
    private final int type;

    public PhoneLookupAccount(long contactId, String name, String photoUri, int type) {
        this.contactId = contactId;
        this.name = name == null ? "" : name;
        this.photoUri = photoUri;
        this.type = type;
    }

    public long getContactId() {
        return contactId;
    }

    /**
     * The contact's display name, "" when it has none.
     */
    public String getName() {
        return name;
    }

    /**
     * The contact's photo, null when it has none.
     */
    public String getPhotoUri() {
        return photoUri;
    }

    /**
     * The number's kind, one of ContactsContract.CommonDataKinds.Phone.TYPE_*.
     */
    public int getType() {
        return type;
    }
}
