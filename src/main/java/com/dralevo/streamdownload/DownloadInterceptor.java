package com.dralevo.streamdownload;

import com.dralevo.util.DownloadListener;

import java.io.IOException;

import xb.h0_2;
import xb.z_2;

/**
 * Attaches a progress-reporting body to each response that passes through. The listener is handed
 * on unchanged and may be null.
 */
public class DownloadInterceptor implements z_2{

    private DownloadListener listener;
    public DownloadInterceptor(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public h0_2 intercept(a_2 chain) throws IOException {
        // Replaces the body with a DownloadResponseBody around the original one, so progress is
        // reported as the caller reads.
        h0_2 response = chain.e(chain.b());
        return response.N()
                .b(new DownloadResponseBody(response.a(), listener))
                .c();
    }
}
