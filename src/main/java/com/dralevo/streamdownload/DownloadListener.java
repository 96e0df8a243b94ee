/*
 * Callbacks for one download: the finished file or bytes, progress counts, or a failure message.
 */
package com.dralevo.streamdownload;

import java.io.File;

public interface DownloadListener {
    void onComplete(File file);
    void onComplete(byte[] data);
    void onProgress(float progress, long downloadedBytes, long totalBytes);
    void onFailed(String errorMessage);
}
