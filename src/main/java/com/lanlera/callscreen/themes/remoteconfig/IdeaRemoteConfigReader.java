/*
 * Reads values from a shared NbbRemoteConfigManager and turns JSON strings into this package's
 * config classes with Gson. Each JSON getter reads one key and parses it, logging and swallowing
 * syntax errors. It returns the object only if its required fields pass checks, and null
 * otherwise. Only the theme and ringtone getters fall back to a bundled resource string when the
 * remote value is empty. getInstance and the resume observer both ask the manager to fetch again,
 * so later reads can see newer values.
 */
package com.lanlera.callscreen.themes.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lanlera.callscreen.themes.R;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbRemoteConfigManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class IdeaRemoteConfigReader {

    private static volatile IdeaRemoteConfigReader instance = null;

    /**
     * The application context is kept rather than the caller's, and is used only to read the
     * bundled default strings.
     */
    private final Context appContext;
    private final NbbRemoteConfigManager configManager;
    /**
     * Does nothing until a caller adds it to a Lifecycle; after that, each resume of the owner
     * starts a fresh fetch.
     */
    public LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onResume(LifecycleOwner owner) {
            configManager.fetchAll();
        }
    };

    private IdeaRemoteConfigReader(Context context) {
        appContext = context.getApplicationContext();
        configManager = NbbRemoteConfigManager.getInstance(context, false);
    }

    /**
     * The first context passed creates the single reader, and contexts given in later calls are
     * ignored. The whole method runs under the class lock, and every call, not just the first,
     * asks the manager to fetch all values.
     */
    public static IdeaRemoteConfigReader getInstance(Context context) {
        synchronized (IdeaRemoteConfigReader.class) {
            if (instance == null) {
                instance = new IdeaRemoteConfigReader(context);
            }
            instance.configManager.fetchAll();
            return instance;
        }
    }

    /**
     * Parses "ringtone_201", or the bundled ringtone_default string when that value is null or
     * empty. Returns null on a parse failure, a missing string field, or max_cate_count or
     * p_interval below -1: for example, max_cate_count -1 passes and -2 gives null.
     */
    public IdeaRingtoneConfig getIdeaRingtoneConfig() {
        String configString = configManager.getString("ringtone_201");
        if (TextUtils.isEmpty(configString)) {
            configString = appContext.getString(R.string.ringtone_default);
        }
        Gson gson = new GsonBuilder().create();
        IdeaRingtoneConfig ideaRingtoneConfig = null;
        try {
            ideaRingtoneConfig = gson.fromJson(configString, IdeaRingtoneConfig.class);
        } catch (JsonSyntaxException e) {
            NbbLog.i("JsonSyntaxException " + e.toString());
        }
        if (ideaRingtoneConfig != null
                && ideaRingtoneConfig.baseUrl != null
                && ideaRingtoneConfig.index_filename != null
                && ideaRingtoneConfig.ringtone_dir != null
                && ideaRingtoneConfig.max_cate_count >= -1
                && ideaRingtoneConfig.p_interval >= -1) {
            return ideaRingtoneConfig;
        } else {
            return null;
        }
    }

    /**
     * Follows the same path as the ringtone getter, using the idea_themes_default fallback.
     */
    public CallThemesConfig getIdeaThemesIndexConfig() {
        String configString = configManager.getString("idea_themes_201");
        if (TextUtils.isEmpty(configString)) {
            configString = appContext.getString(R.string.idea_themes_default);
        }
        Gson gson = new GsonBuilder().create();
        CallThemesConfig callThemesConfig = null;
        try {
            callThemesConfig = gson.fromJson(configString, CallThemesConfig.class);
        } catch (JsonSyntaxException e) {
            NbbLog.i("JsonSyntaxException " + e.toString());
        }
        if (callThemesConfig != null
                && callThemesConfig.baseUrl != null
                && callThemesConfig.index_dir != null
                && callThemesConfig.index_filename != null
                && callThemesConfig.themes_dir != null
                && callThemesConfig.thumbnails_dir != null) {
            return callThemesConfig;
        } else {
            return null;
        }
    }

    /**
     * The key is built per package, so "a.b" reads "limited_time_promo_a.b", and there is no
     * bundled fallback. The promotion is returned only while parseLeftTime is positive; a missing,
     * unparsable or past end time gives null.
     */
    public LimitedTimePromotionConfig getLimitedTimePromotionConfig(String packageName) {
        String configString = configManager.getString("limited_time_promo_" + packageName);
        Gson gson = new GsonBuilder().create();
        LimitedTimePromotionConfig limitedTimePromotionConfig = null;
        try {
            limitedTimePromotionConfig = gson.fromJson(configString, LimitedTimePromotionConfig.class);
        } catch (JsonSyntaxException e) {
            NbbLog.i("JsonSyntaxException " + e.toString());
        }
        if (limitedTimePromotionConfig != null && parseLeftTime(limitedTimePromotionConfig.localEndTime) > 0) {
            return limitedTimePromotionConfig;
        } else {
            return null;
        }
    }

    public PolicyPaymentSupportConfig getPolicyPaymentSupportConfig() {
        String policyPaymentSupportString = configManager.getString("policy_payment_support");
        Gson gson = new GsonBuilder().create();
        PolicyPaymentSupportConfig policyPaymentSupportConfig = null;
        try {
            policyPaymentSupportConfig = gson.fromJson(policyPaymentSupportString, PolicyPaymentSupportConfig.class);
        } catch (JsonSyntaxException e) {
            NbbLog.i("JsonSyntaxException " + e.toString());
        }
        if (policyPaymentSupportConfig != null
                && policyPaymentSupportConfig.privacy_terms_of_service_url != null
                && policyPaymentSupportConfig.payment_url != null
                && policyPaymentSupportConfig.support_email != null
                && policyPaymentSupportConfig.oppo_set_as_default_phone_app_url != null) {
            return policyPaymentSupportConfig;
        } else {
            return null;
        }
    }

    /**
     * Needs both URLs and a description, and targetVersion strictly above 225: 225 gives null, 226
     * passes.
     */
    public VersionUpdateConfig getVersionUpdateConfig() {
        String versionUpdateString = configManager.getString("version_update");
        Gson gson = new GsonBuilder().create();
        VersionUpdateConfig versionUpdateConfig = null;
        try {
            versionUpdateConfig = gson.fromJson(versionUpdateString, VersionUpdateConfig.class);
        } catch (JsonSyntaxException e) {
            NbbLog.i("JsonSyntaxException " + e.toString());
        }
        if (versionUpdateConfig != null
                && versionUpdateConfig.market_url != null
                && versionUpdateConfig.targetVersion > 225
                && versionUpdateConfig.description != null
                && versionUpdateConfig.web_url != null) {
            return versionUpdateConfig;
        } else {
            return null;
        }
    }

    /**
     * Returns the milliseconds from now until endTime, parsed with the US medium-date, short-time
     * format in the device's default time zone. Gives -1 for null, empty or unparsable text and a
     * negative count once the time has passed; an end time 90 seconds ahead gives about 90000.
     */
    public long parseLeftTime(String endTime) {
        long leftTime = -1;
        if (endTime == null || endTime.length() == 0) {
            return leftTime;
        }

        long now = (new Date()).getTime();

        try {
            Date date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.US).parse(endTime);
            if (date != null) {
                leftTime = date.getTime() - now;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return leftTime;
    }

    /**
     * This and the scalar getters below pass one key to the manager and return its value
     * unchanged.
     */
    public boolean getInCallBgUseLiveVideoByDefault() {
        return configManager.getBoolean("in_call_bg_use_live_video_for_new_user_by_default");
    }

    public long getInterstitialAdsInterval() {
        return configManager.getLong("interstitial_ads_interval");
    }

    public boolean getIsMainActivity2Active() {
        return configManager.getBoolean("main_activity2_ads_active");
    }

    public long getLessOftenInterstitialAdsInterval() {
        return configManager.getLong("interstitial_less_often_ads_interval");
    }

    public boolean getLetUserRateAfterThemeSuccessfullySet() {
        return configManager.getBoolean("rate_after_set_theme");
    }

    /**
     * The stored long is narrowed to int, so a value outside the int range wraps instead of being
     * clamped.
     */
    public int getMaxContactSpecificPreferenceFreeTrialCount() {
        return (int) configManager.getLong("contact_specific_preference_max_free_trial_count");
    }

    /**
     * Maps the int codes 0, 1 and 2 to activation modes through a table that is filled once when
     * the enum loads.
     */
    public enum CustomThemeActivationType {
        AllowRewardToActivate(0),
        OnlyPremiumToActivate(1),
        FREE(2);


        /**
         * Filled from values() by the static block below; if two constants had the same code, only
         * the later one would stay in the table.
         */
        private static final HashMap<Integer, CustomThemeActivationType> valuesByCode = new HashMap<>();

        static {
            for (CustomThemeActivationType type : CustomThemeActivationType.values()) {
                valuesByCode.put(type.value, type);
            }
        }

        private final int value;

        CustomThemeActivationType(int value) {
            this.value = value;
        }

        /**
         * Overloads the built-in valueOf(String); an unknown code such as 5 returns null instead
         * of throwing.
         */
        public static CustomThemeActivationType valueOf(int value) {
            return valuesByCode.get(value);
        }

        public int getValue() {
            return value;
        }
    }
}
