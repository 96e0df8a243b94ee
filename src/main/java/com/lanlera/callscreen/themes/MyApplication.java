package com.lanlera.callscreen.themes;

import android.app.Application;

import com.lanlera.callscreen.themes.ad.AppOpenAd;

/**
 * The app's Application: on start it creates the app-wide app-open ad, which keeps this
 * Application.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppOpenAd.getInstance(this);
    }
}
