package callbacks;

/**
 * Told by the in-call preview which background the user chose for the theme being previewed:
 * ContactSpecificPrefManager.BACKGROUND_LIVE_VIDEO or BACKGROUND_STILL.
 */
public interface ThemeSelectionListener {
    void onThemeChanged(int themeIndex);
}
