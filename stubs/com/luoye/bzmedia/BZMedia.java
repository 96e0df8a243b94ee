// Stand-in for the native media library (JNI, not served here): it extracts no audio and answers
// with its failure code, so callers keep no background music.
package com.luoye.bzmedia;

public class BZMedia {
    public static int separateAudioStream(String videoPath, String audioPath) {
        return -1;
    }
}
