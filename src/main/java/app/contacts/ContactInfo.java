package app.contacts;

import android.net.Uri;

/**
 * A caller shown on a theme card: a contact's name and photo.
 */
public class ContactInfo {
    public final String name;
    public final Uri photo;

    public ContactInfo(String name, Uri photo) {
        this.name = name;
        this.photo = photo;
    }
}
