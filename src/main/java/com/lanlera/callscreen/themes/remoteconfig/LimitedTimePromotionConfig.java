/*
 * A discount offer that IdeaRemoteConfigReader returns only while its localEndTime text parses to
 * a future time.
 */
package com.lanlera.callscreen.themes.remoteconfig;

public class LimitedTimePromotionConfig {
    public long discount;
    public String localEndTime;



    public LimitedTimePromotionConfig(long discount, String localEndTime) {
        this.discount = discount;
        this.localEndTime = localEndTime;
    }
}
