/*
 * Callbacks for a paired download: both byte arrays together, separate progress for each part, or
 * a failure message.
 */
package com.dralevo.streamdownload;

public interface DualDownloadListener {
    void onComplete(byte[] data1, byte[] data2);
    void onProgress1(float progress, long downloadedBytes, long totalBytes);
    void onProgress2(float progress, long downloadedBytes, long totalBytes);
    void onFailed(String errorMessage);
}
