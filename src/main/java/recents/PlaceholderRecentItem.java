package recents;

import com.lanlera.callscreen.themes.contactlog.ContactLogItem;

/**
 * A ContactLogItem built with all eight constructor values null.
 */
public class PlaceholderRecentItem extends ContactLogItem {


    protected PlaceholderRecentItem() {
        super(null, null, null, null, null, null, null, null);
    }

}
