package com.dralevo.util;

import java.io.File;

/**
 * Progress and outcome of one download; called on the download's worker thread.
 */
public interface DownloadListener {
    void onCompleteFile(File file);

    void onCompleteBytes(byte[] bytes);

    void onProgress(float progress, long downloaded, long total);

    void onFailed(String message);
}
