package com.dralevo.contactlog.contacts;

/**
 * One contact of the contacts provider with its phone numbers and e-mail addresses.
 */
public class Contact {
    private final String name;
    private final String photoUri;
    private final String lookupKey;
    private final boolean starred;
    private final PhoneAccount[] phoneAccounts;
    private final EmailAccount[] emailAccounts;

    public Contact(String name, String photoUri, String lookupKey, boolean starred,
                   PhoneAccount[] phoneAccounts, EmailAccount[] emailAccounts) {
        this.name = name == null ? "" : name;
        this.photoUri = photoUri;
        this.lookupKey = lookupKey;
        this.starred = starred;
        this.phoneAccounts = phoneAccounts;
        this.emailAccounts = emailAccounts;
    }

    /**
     * The display name, "" when it has none.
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
     * The provider's lookup key, which names the contact in lookup and vCard URIs.
     */
    public String getLookupKey() {
        return lookupKey;
    }

    /**
     * Whether the contact is a favourite.
     */
    public boolean getIsStarred() {
        return starred;
    }

    public PhoneAccount[] getPhoneAccounts() {
        return phoneAccounts;
    }

    public EmailAccount[] getEmailAccounts() {
        return emailAccounts;
    }
}
