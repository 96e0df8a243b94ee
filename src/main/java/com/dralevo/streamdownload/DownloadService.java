package com.dralevo.streamdownload;

import lc.b_2;

import mc.f_2;
import mc.w_2;
import mc.y_2;

import xb.i0_2;

/**
 * url is passed getRelativeUrl(), and the base comes from getBaseUrl() when DownloadManager builds
 * the service.
 */
public interface DownloadService {
    @f_2
    @w_2
    b_2<i0_2> downloadWithDynamicUrl(@y_2 String url);
}
