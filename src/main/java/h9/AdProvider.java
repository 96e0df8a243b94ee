package h9;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A host activity that holds the native ads its pager pages show.
 */
public interface AdProvider {
    /**
     * The ad for the given slot, or null when the host has none.
     */
    NativeAd getNativeAd(int index);
}
