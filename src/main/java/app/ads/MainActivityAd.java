/*
 * Keeps one shared native ad object for the main activity. The ad id it reports comes from a
 * string resource, resolved through the application context.
 */
package app.ads;

import android.content.Context;
import android.content.res.Resources;

import com.lanlera.callscreen.themes.R;
import com.dralevo.ads.NbbNativeAd2;

public class MainActivityAd extends NbbNativeAd2 {
    private static MainActivityAd instance;
    private Context appContext;
    protected MainActivityAd(Context context){
        super(context);
        appContext = context.getApplicationContext();
    }
    /**
     * Only the context given on the first call is used. Every later call gets the same instance
     * back, whatever context it passes.
     */
    public static MainActivityAd getInstance(Context context){
        if (instance == null){
            instance = new MainActivityAd(context);
        }
        return instance;
    }

    @Override
    public String getAdmobNativeAdId() {
        Resources resources = appContext.getResources();
        return resources.getString(R.string.admob_native_ad_main_activity_2);
    }
}
