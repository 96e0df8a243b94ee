/*
 * Describes an offered app update; the reader accepts it only when both URLs and the description
 * are set and targetVersion is above 225, and it does not check mandatory.
 */
package com.lanlera.callscreen.themes.remoteconfig;

public class VersionUpdateConfig {
    public boolean mandatory;
    public String market_url;
    public String web_url;
    public String description;
    public int targetVersion;

    public VersionUpdateConfig(boolean mandatory, String market_url, String web_url, String description, int targetVersion) {
        this.mandatory = mandatory;
        this.market_url = market_url;
        this.web_url = web_url;
        this.description = description;
        this.targetVersion = targetVersion;
    }
}
