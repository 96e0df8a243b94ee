package h9;

import com.dralevo.util.MediaStoreUtils;

import java.util.ArrayList;

/**
 * A host activity that takes the photos and videos picked in the media picker, in picking order.
 */
public interface MediaPickListener {
    void onMediaPicked(ArrayList<MediaStoreUtils.PhotoVideoItem> items);
}
