// Stand-in for the native media library's viewport (BZMedia, not served here): where the video is
// drawn inside its view, in pixels from the bottom-left corner as GL counts them.
package com.luoye.bzmedia.bean;

public class ViewPort {
    public int x;
    public int y;
    public int width;
    public int height;

    public ViewPort(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
