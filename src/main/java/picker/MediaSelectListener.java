package picker;

import com.lanlera.callscreen.themes.mediapicker.StatefulPhotoVideoItem;

/**
 * The parent of a media grid, told when an item is tapped to be picked.
 */
public interface MediaSelectListener {
    void onItemSelected(StatefulPhotoVideoItem item);
}
