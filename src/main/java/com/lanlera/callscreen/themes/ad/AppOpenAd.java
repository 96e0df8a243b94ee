/*
 * Supplies the app-open ad as one shared instance. It reads its ad unit id from string resources
 * and tells the base ad class to skip the ad while CallService is running or the app is not the
 * default dialer.
 */
package com.lanlera.callscreen.themes.ad;

import android.app.Application;
import android.content.Context;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.service.CallService;
import com.dralevo.ads.NbbAppOpenAd;

import app.permission.PermissionUtils;

public class AppOpenAd extends NbbAppOpenAd {

    private static AppOpenAd instance;

    private Context appContext;

    protected AppOpenAd(Application myApplication) {
        super(myApplication);
        appContext = myApplication.getApplicationContext();
    }

    /**
     * Only the first call creates the instance, so the Application passed on later calls is
     * ignored.
     */
    public static AppOpenAd getInstance(Application myApplication) {
        if (instance == null) {
            instance = new AppOpenAd(myApplication);
        }
        return instance;
    }

    @Override
    protected boolean shouldSkipAd() {
        return CallService.isRunning() || !PermissionUtils.isDefaultDialer(appContext);
    }

    @Override
    public String getAppOpenAdId() {
        return appContext.getString(R.string.admob_open_ad);
    }
}
