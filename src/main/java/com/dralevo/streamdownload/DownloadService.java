/*
 * Retrofit interface for a GET to a relative or absolute URL whose body is streamed rather than
 * buffered whole.
 */
package com.dralevo.streamdownload;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {
    @GET
    @Streaming
    Call<ResponseBody> downloadWithDynamicUrl(@Url String url);
}
