package com.dralevo.util;

import java.io.File;
import java.util.List;

/**
 * Progress and outcome of a batch download; position is the input's index in the batch.
 */
public interface MultipleDownloadListener {
    void onCompleteBytesList(List<byte[]> bytesList);

    void onCompleteFileList(List<File> files);

    void onProgress(int position, float progress, long downloaded, long total);

    void onFailed(String message);
}
