// Stand-in for the native media library's filter description (BZMedia, not served here): a lookup
// image (a file path) and how strongly it is applied, 0 to 1.
package com.luoye.bzmedia.bean;

public class FilterInfo {
    private final String lookupPath;
    private final float intensity;

    public FilterInfo(String lookupPath, float intensity) {
        this.lookupPath = lookupPath;
        this.intensity = intensity;
    }

    public String getLookupPath() {
        return lookupPath;
    }

    public float getIntensity() {
        return intensity;
    }
}
