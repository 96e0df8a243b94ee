/*
 * Keeps one shared native ad group object for the ringtone screens. Its override of the group id
 * hook returns a string resource, resolved through the stored application context.
 */
package app.ads;

import android.content.Context;
import android.content.res.Resources;

import com.lanlera.callscreen.themes.R;
import com.dralevo.ads.NbbNativeAdGroup2;

public class RingtoneAdGroup extends NbbNativeAdGroup2 {
    private static RingtoneAdGroup instance;
    private Context appContext;
    protected RingtoneAdGroup(Context context){
        super(context);
        appContext = context.getApplicationContext();
    }
    /**
     * The instance is created lazily from the first caller's context. Any later call returns it
     * unchanged and does not use its own argument.
     */
    public static RingtoneAdGroup getInstance(Context context){
        if (instance == null){
            instance = new RingtoneAdGroup(context);
        }
        return instance;
    }
    @Override
    public String getAdmobNativeAdGroupId(){
        Resources resources = appContext.getResources();
        return resources.getString(R.string.admob_native_ad_ringtone_group);
    }
}
