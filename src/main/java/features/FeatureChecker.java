package features;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the phone has the touch screen that touch-only controls, such as the contacts' fast
 * scroller, need.
 */
public class FeatureChecker {
    private final Context context;

    public FeatureChecker(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }
}
