/*
 * Keeps one shared native ad object for the exit dialog. Its override of the native ad id hook
 * returns a string read from the app's resources.
 */
package app.ads;

import android.content.Context;
import android.content.res.Resources;

import com.lanlera.callscreen.themes.R;
import com.dralevo.ads.NbbNativeAd2;

public class ExitDialogAd extends NbbNativeAd2 {
    private static ExitDialogAd instance;
    private Context appContext;
    protected ExitDialogAd(Context context){
        super(context);
        appContext = context.getApplicationContext();
    }
    /**
     * The first caller's context creates the instance. Later calls return that same object and
     * ignore the context they pass.
     */
    public static ExitDialogAd getInstance(Context context){
        if (instance == null){
            instance = new ExitDialogAd(context);
        }
        return instance;
    }

    @Override
    public String getAdmobNativeAdId() {
        Resources resources = appContext.getResources();
        return resources.getString(R.string.admob_native_ad_exit_dialog);
    }
}
