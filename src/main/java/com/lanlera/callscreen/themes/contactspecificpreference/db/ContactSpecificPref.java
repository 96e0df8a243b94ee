/*
 * Holds one contact's call-screen preferences as a Parcelable row: a row key, the contact id, a
 * theme id, and flash and voice-speaker switches. Objects can be built empty, from a contact id
 * and theme id, or as a field-by-field copy of another pref. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.lanlera.callscreen.themes.contactspecificpreference.db;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactSpecificPref implements Parcelable {
    public int primaryKey = 0;

    public long contactId;

    /**
     * An empty theme id means the contact has no theme of its own. CspDataSource treats it that
     * way and also writes it back here when the named theme no longer exists.
     */
    public String themeId = "";

    public int flashSwitch = 0;

    public String flashCharSequence = "";

    public int numberVoiceSpeakerSwitch = 0;

    public int lastFourDigitsNumberVoiceSpeakerSwitch = 0;

    public int regionVoiceSpeakerSwitch = 0;

    public ContactSpecificPref() {
    }

    public ContactSpecificPref(long contactId, String themeId) {
        this.contactId = contactId;
        this.themeId = themeId;
    }

    /**
     * Copies each field by assignment, so the two objects share the same String instances.
     * MarkedContactSpecificPref relies on this constructor to carry a stored row into its display
     * form.
     */
    public ContactSpecificPref(ContactSpecificPref pref) {
        this.primaryKey = pref.primaryKey;
        this.contactId = pref.contactId;
        this.themeId = pref.themeId;
        this.flashSwitch = pref.flashSwitch;
        this.flashCharSequence = pref.flashCharSequence;
        this.numberVoiceSpeakerSwitch = pref.numberVoiceSpeakerSwitch;
        this.lastFourDigitsNumberVoiceSpeakerSwitch = pref.lastFourDigitsNumberVoiceSpeakerSwitch;
        this.regionVoiceSpeakerSwitch = pref.regionVoiceSpeakerSwitch;
    }

    public static final Creator<ContactSpecificPref> CREATOR = new Creator<ContactSpecificPref>() {
        @Override
        public ContactSpecificPref createFromParcel(Parcel in) {
            return new ContactSpecificPref(in);
        }

        @Override
        public ContactSpecificPref[] newArray(int size) {
            return new ContactSpecificPref[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (int, long, String, int, String, int, int, int) is the contract the
        // Parcel constructor reads back. Reordering or adding a field on only one side shifts
        // every value after it.
        dest.writeInt(primaryKey);
        dest.writeLong(contactId);
        dest.writeString(themeId);
        dest.writeInt(flashSwitch);
        dest.writeString(flashCharSequence);
        dest.writeInt(numberVoiceSpeakerSwitch);
        dest.writeInt(lastFourDigitsNumberVoiceSpeakerSwitch);
        dest.writeInt(regionVoiceSpeakerSwitch);
    }

    /**
     * Must read in the same order as writeToParcel. It is reached through CREATOR.createFromParcel
     * when the system rebuilds the object from a Parcel.
     */
    protected ContactSpecificPref(Parcel in) {
        this.primaryKey = in.readInt();
        this.contactId = in.readLong();
        this.themeId = in.readString();
        this.flashSwitch = in.readInt();
        this.flashCharSequence = in.readString();
        this.numberVoiceSpeakerSwitch = in.readInt();
        this.lastFourDigitsNumberVoiceSpeakerSwitch = in.readInt();
        this.regionVoiceSpeakerSwitch = in.readInt();
    }
}
