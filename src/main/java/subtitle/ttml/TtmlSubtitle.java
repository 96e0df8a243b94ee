/*
 * Serves a parsed TTML node tree as a Subtitle. Event times are read once from the root at
 * construction and searched by binary search, and the root builds the cues for a given time from
 * the region, style and image maps.
 */
package subtitle.ttml;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import text.Cue;
import text.Subtitle;
import util.BinarySearchUtil;

final class TtmlSubtitle implements Subtitle {
    private final long[] eventTimesUs;
    private final Map<String, TtmlStyle> styles;
    private final Map<String, TtmlRegion> regions;
    private final Map<String, String> imageUris;
    private final TtmlNode root;

    public TtmlSubtitle(
            TtmlNode root,
            Map<String, TtmlRegion> regionMap,
            Map<String, TtmlStyle> styleMap,
            Map<String, String> imageUris) {
        this.root = root;
        this.styles = styleMap;
        this.imageUris = imageUris;
        // A null region map becomes an empty map; a given map is wrapped read-only.
        this.regions = regionMap != null ? Collections.unmodifiableMap(regionMap) : Collections.emptyMap();
        this.eventTimesUs = root.getEventTimes();
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        int index = BinarySearchUtil.binarySearchCeil(this.eventTimesUs, timeUs, false, false);
        // An index past the last event time means there is no later event, and it is reported as
        // -1.
        return index < this.eventTimesUs.length ? index : -1;
    }

    @Override
    public long getEventTime(int index) {
        return this.eventTimesUs[index];
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return this.root.getCues(timeUs, this.regions, this.styles, this.imageUris);
    }

    @Override
    public int getEventTimeCount() {
        return this.eventTimesUs.length;
    }
}
