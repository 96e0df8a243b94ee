/*
 * Adds an OkHttp interceptor that gives each response a DownloadResponseBody, so that reads of the
 * body report progress to the given listener while the status and headers stay as they were.
 */
package com.dralevo.streamdownload;

import com.dralevo.util.DownloadListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class DownloadInterceptor implements Interceptor {

    private DownloadListener listener;
    public DownloadInterceptor(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder()
                .body(new DownloadResponseBody(response.body(), listener))
                .build();
    }
}
