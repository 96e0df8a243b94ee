/*
 * Wraps an OkHttp response body so that, when a listener is set, each read from its source reports
 * cumulative download progress. Content type and length come from the wrapped body. The source()
 * method wraps the upstream source once and buffers it, and each read adds the bytes received to a
 * running count before reporting the ratio and the kilobyte counts.
 */
package com.dralevo.streamdownload;

import com.dralevo.util.DownloadListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadResponseBody extends ResponseBody {

    private final ResponseBody upstream;
    private final DownloadListener listener;
    private BufferedSource cachedSource;

    public DownloadResponseBody(ResponseBody upstream, DownloadListener listener) {
        this.upstream = upstream;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return upstream.contentType();
    }

    @Override
    public long contentLength() {
        return upstream.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapped source is built once and reused, so the running count covers every read of
        // this body.
        if (cachedSource == null) {
            cachedSource = Okio.buffer(wrapSource(upstream.source()));
        }
        return cachedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytes = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // At end of stream, read returns -1, which adds nothing to the count but still
                // triggers one more progress report.
                totalBytes += bytesRead != -1 ? bytesRead : 0;

                // A zero or unknown (-1) length would make the ratio meaningless, so (0, 0, 0) is
                // reported instead.
                if (upstream.contentLength() <= 0) {
                    if (listener != null) {
                        listener.onProgress(0f, 0, 0);
                    }
                } else {
                    // For example, 5000 of 10000 bytes gives a progress of 0.5, 4 KB read and 9 KB
                    // in total, because integer division truncates.
                    float progress = (float) totalBytes / upstream.contentLength();
                    long progressKB = totalBytes / 1024;
                    long totalKB = upstream.contentLength() / 1024;

                    if (listener != null) {
                        listener.onProgress(progress, progressKB, totalKB);
                    }
                }
                return bytesRead;
            }
        };
    }
}
