/*
 * Holds a theme row with an id and two string flags; isPremium and hasBgm read a flag as true only
 * when it equals "1", ignoring case, and read null as false.
 */
package com.lanlera.callscreen.themes.ideatheme;

public class IdeaTheme {
    /**
     * Left at 0, the key is stored as NULL, so the database assigns a new one.
     */
    public int primaryKey = 0;

    public IdeaTheme() {
    }

    public IdeaTheme(String id, String premium, String bgm) {
        this.id = id;
        this.p = premium;
        this.m = bgm;
    }

    public IdeaTheme(String id) {
        this.id = id;
        this.p = "0";
        this.m = "0";
    }

    public boolean hasBgm() {
        return m != null && m.equalsIgnoreCase("1");
    }

    public boolean isPremium() {
        return p != null && p.equalsIgnoreCase("1");
    }

    public enum DownloadState {
        UNDEFINED,
        NOT_DOWNLOADED,
        DOWNLOADING,
        DOWNLOADED
    }

    public String id;
    // "1" marks a premium theme
    public String p;
    // "1" marks a theme with background music
    public String m;
}
