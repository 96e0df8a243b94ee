package com.dralevo.data;

/**
 * A list split into titled groups, as the grouped lists show it: the items in order and, for each
 * group, its header and its number of items. The groups follow each other in the items' order.
 */
public class HeaderListBundle<T> {
    private final T[] items;
    private final String[] headers;
    private final int[] headersCounts;
    private final boolean[] visibleTags;

    /**
     * headers[i] titles the next headersCounts[i] items; null headers or counts mean no groups.
     */
    public HeaderListBundle(T[] items, String[] headers, int[] headersCounts) {
        this.items = items;
        this.headers = headers != null ? headers : new String[0];
        this.headersCounts = headersCounts != null ? headersCounts : new int[0];
        // A group shows its header only when it has a title.
        this.visibleTags = new boolean[this.headers.length];
        for (int i = 0; i < this.headers.length; i++) {
            visibleTags[i] = this.headers[i] != null && !this.headers[i].isEmpty();
        }
    }

    public T[] getItems() {
        return items;
    }

    public String[] getHeaders() {
        return headers;
    }

    /**
     * The number of items of each group, in the order of getHeaders.
     */
    public int[] getHeadersCounts() {
        return headersCounts;
    }

    /**
     * Whether each group's header shows, in the order of getHeaders.
     */
    public boolean[] getVisibleTags() {
        return visibleTags;
    }
}
