/*
 * Copies a media item's fields into a new item that also records how many times the picker manager
 * counted it among the chosen items.
 */
package com.lanlera.callscreen.themes.mediapicker;

import com.dralevo.util.MediaStoreUtils.PhotoVideoItem;

public class StatefulPhotoVideoItem extends PhotoVideoItem {
    public int selectionCount;

    public StatefulPhotoVideoItem(PhotoVideoItem item, int selectionCount) {
        super(item.id,
                item.albumName,
                item.filePath,
                item.dateModified,
                item.duration,
                item.isPhoto);
        this.selectionCount = selectionCount;
    }
}
