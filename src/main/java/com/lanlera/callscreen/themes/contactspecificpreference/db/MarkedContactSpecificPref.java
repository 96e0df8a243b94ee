/*
 * Extends a stored pref with display state for the contact list: the contact's rank and name, a
 * checked flag, the theme to show when the pref has none, and whether the pref overrides the
 * active theme.
 */
package com.lanlera.callscreen.themes.contactspecificpreference.db;

public class MarkedContactSpecificPref extends ContactSpecificPref {

    public int rank;

    public boolean checked;

    public String defaultThemeId = "";

    public Boolean overridden = Boolean.FALSE;

    public String contactName = "";

    public MarkedContactSpecificPref(ContactSpecificPref pref) {
        super(pref);
        defaultThemeId = pref.themeId;
    }

    public MarkedContactSpecificPref(long contactId, String defaultThemeId) {
        super(contactId, defaultThemeId);
        this.defaultThemeId = defaultThemeId;
    }

    /**
     * rank and checked are not copied, so the copy starts with 0 and false.
     */
    public MarkedContactSpecificPref(MarkedContactSpecificPref pref) {
        super(pref);
        this.defaultThemeId = pref.defaultThemeId;
        this.overridden = pref.overridden;
        this.contactName = pref.contactName;
    }
}
