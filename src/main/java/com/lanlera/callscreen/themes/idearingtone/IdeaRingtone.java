/*
 * Data holder for one ringtone: primaryKey starts at 0, and c, t and d take the constructor's uri,
 * title and type arguments.
 */
package com.lanlera.callscreen.themes.idearingtone;

public class IdeaRingtone {
    public int primaryKey = 0;
    public String c;
    public String t;
    public int d;

    public IdeaRingtone() {
    }

    public IdeaRingtone(String uri, String title, int type) {
        this.c = uri;
        this.t = title;
        this.d = type;
    }
}
