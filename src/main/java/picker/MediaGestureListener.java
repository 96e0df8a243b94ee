package picker;

import com.lanlera.callscreen.themes.mediapicker.StatefulPhotoVideoItem;

/**
 * The parent of a media grid, told when an item is held (to preview it) and when the finger
 * leaves the grid again (to end the preview).
 */
public interface MediaGestureListener {
    void onItemLongClicked(StatefulPhotoVideoItem item);

    void onTouchReleased();
}
