package prefs;

import android.content.Context;

import com.dralevo.util.NbbPreferencesManager;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRemoteConfigReader;

import u9.AppThemeState;

/**
 * The theme choices kept in preferences: the theme shown for callers without a theme of their
 * own, the caller-number voice, and each theme's flash LED, voice and in-call background.
 */
public class ContactSpecificPrefManager {
    private static final String SELECTED_THEME_KEY = "selected_theme_key";
    private static final String SPEAK_NUMBER_KEY = "speak_number";
    private static final String FLASH_LED_PREFIX = "flash_led_";
    private static final String REGION_SPEAKER_PREFIX = "region_speaker_";
    private static final String IN_CALL_BACKGROUND_PREFIX = "in_call_bg_";
    /**
     * In-call background choices: the theme's video playing, or its still picture.
     */
    public static final int BACKGROUND_LIVE_VIDEO = 0;
    public static final int BACKGROUND_STILL = 1;
    private static ContactSpecificPrefManager instance;
    private final Context appContext;
    private final NbbPreferencesManager preferences;

    private ContactSpecificPrefManager(Context context) {
        appContext = context.getApplicationContext();
        preferences = NbbPreferencesManager.getInstance(appContext);
    }

    public static synchronized ContactSpecificPrefManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactSpecificPrefManager(context);
        }
        return instance;
    }

    /**
     * The caller-show theme; the app's own theme until another is set.
     */
    public String getSelectedThemeKey() {
        return preferences.getString(SELECTED_THEME_KEY, AppThemeState.getInstance(appContext).defaultTheme.id);
    }

    /**
     * Makes themeId the caller-show theme, the one every contact without a theme of its own shows.
     */
    public void clearTheme(String themeId) {
        preferences.putString(SELECTED_THEME_KEY, themeId);
    }

    /**
     * Whether a call shown with themeId shows a contact's own theme rather than the caller-show
     * theme.
     */
    public boolean hasPrefForContact(String themeId) {
        return !themeId.equalsIgnoreCase(getSelectedThemeKey());
    }

    /**
     * Whether the premium theme themeId is still locked: true until a rewarded ad unlocks it
     * (UnlockStore).
     */
    public boolean hasContactTheme(String themeId) {
        return UnlockStore.getInstance(appContext).isUnlocked(themeId);
    }

    /**
     * Whether the caller's number is read aloud on every incoming call.
     */
    public boolean isSpeakNumberEnabled() {
        return preferences.getBoolean(SPEAK_NUMBER_KEY, false);
    }

    public void setSpeakNumberEnabled(boolean enabled) {
        preferences.putBoolean(SPEAK_NUMBER_KEY, enabled);
    }

    /**
     * Whether the flash LED blinks for calls shown with themeId.
     */
    public boolean isFlashLedEnabled(String themeId) {
        return preferences.getBoolean(FLASH_LED_PREFIX + themeId, false);
    }

    public void setFlashLedEnabled(String themeId, boolean enabled) {
        preferences.putBoolean(FLASH_LED_PREFIX + themeId, enabled);
    }

    /**
     * Whether the caller's number is read aloud for calls shown with themeId.
     */
    public boolean isRegionSpeakerEnabled(String themeId) {
        return preferences.getBoolean(REGION_SPEAKER_PREFIX + themeId, false);
    }

    /**
     * The background of the incoming-call screen for themeId: its video, or the still picture
     * chosen for it.
     */
    public int getThemeIdFor(String themeId) {
        return preferences.getInt(IN_CALL_BACKGROUND_PREFIX + themeId, BACKGROUND_LIVE_VIDEO);
    }

    /**
     * Keeps the background chosen for themeId: BACKGROUND_LIVE_VIDEO or BACKGROUND_STILL.
     */
    public void setThemeId(String themeId, int background) {
        preferences.putInt(IN_CALL_BACKGROUND_PREFIX + themeId, background);
    }

    /**
     * The background of the in-call screen for themeId: the one chosen for it, else the remote
     * config's default for new users.
     */
    public int getDefaultThemeId(String themeId) {
        int byDefault = IdeaRemoteConfigReader.getInstance(appContext).getInCallBgUseLiveVideoByDefault()
                ? BACKGROUND_LIVE_VIDEO : BACKGROUND_STILL;
        return preferences.getInt(IN_CALL_BACKGROUND_PREFIX + themeId, byDefault);
    }
}
