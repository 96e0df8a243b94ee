package recents;

import com.lanlera.callscreen.themes.contactlog.RecentEntry;

/**
 * A RecentEntry built with all eight constructor values null.
 */
public class PlaceholderRecentItem extends RecentEntry {


    protected PlaceholderRecentItem() {
        super(null, null, null, null, null, null, null, null);
    }

}
