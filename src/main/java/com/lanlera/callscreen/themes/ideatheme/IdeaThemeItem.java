/*
 * Extends a theme with display fields that default to empty strings instead of null.
 */
package com.lanlera.callscreen.themes.ideatheme;

public class IdeaThemeItem extends IdeaTheme {
    public IdeaThemeItem(IdeaTheme theme) {
        // Copies only id, p and m; primaryKey stays 0.
        super(theme.id, theme.p, theme.m);
    }

    public IdeaThemeItem(String id, String title, String summary) {
        super(id, "0", "0");
        this.title = title != null ? title : "";
        this.summary = summary != null ? summary : "";
    }

    public DownloadState state = DownloadState.UNDEFINED;
    public String title = "";
    public String coverUrl = "";
    public String audioUrl = "";
    public String summary = "";
}
