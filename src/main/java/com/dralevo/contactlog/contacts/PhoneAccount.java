package com.dralevo.contactlog.contacts;

/**
 * One phone number of a contact with its kind.
 */
public class PhoneAccount {
    private final String number;
    private final int type;
    private final String label;

    public PhoneAccount(String number, int type, String label) {
        this.number = number == null ? "" : number;
        this.type = type;
        this.label = label;
    }

    public String getNumber() {
        return number;
    }

    /**
     * The number's kind, one of ContactsContract.CommonDataKinds.Phone.TYPE_*.
     */
    public int getType() {
        return type;
    }

    /**
     * The user's own name for the kind when the type is TYPE_CUSTOM, else null.
     */
    public String getLabel() {
        return label;
    }
}
