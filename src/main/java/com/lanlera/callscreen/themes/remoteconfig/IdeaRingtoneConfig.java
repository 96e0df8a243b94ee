/*
 * Holds the ringtone catalogue settings parsed by IdeaRemoteConfigReader, which rejects the object
 * if any of the three strings is null or if max_cate_count or p_interval is below -1.
 */
package com.lanlera.callscreen.themes.remoteconfig;

public class IdeaRingtoneConfig {
    public String baseUrl;
    public String index_filename;
    public String ringtone_dir;
    public int max_cate_count;
    public boolean daily_shuffle;
    public int p_interval;

    public IdeaRingtoneConfig(String baseUrl, String index_filename, String ringtone_dir, int max_cate_count, boolean daily_shuffle, int p_interval) {
        this.baseUrl = baseUrl;
        this.index_filename = index_filename;
        this.ringtone_dir = ringtone_dir;
        this.max_cate_count = max_cate_count;
        this.daily_shuffle = daily_shuffle;
        this.p_interval = p_interval;
    }
}
