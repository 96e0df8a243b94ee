package u9;

import android.content.Context;

import com.dralevo.util.NbbFileUtils;
import com.lanlera.callscreen.themes.ideatheme.IdeaTheme;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;

import java.io.File;

/**
 * The theme that ships with the app and stands in wherever no other theme is chosen or found.
 */
public class AppThemeState {
    private static final String APP_THEME_PREFIX = "default_theme_";
    /**
     * The id of the app's own theme.
     */
    public static final String contactId = APP_THEME_PREFIX + "0001";
    private static AppThemeState instance;

    /**
     * Its video is default_thm/&lt;id&gt;.mp4 and its music default_bgm/&lt;id&gt;.mp3 in the
     * app-specific folder.
     */
    public final IdeaThemeItem defaultTheme;

    private AppThemeState(Context context) {
        File dir = NbbFileUtils.getAppSpecificTopDir(context);
        String id = contactId;
        defaultTheme = new IdeaThemeItem(id,
                new File(dir, "default_thm/" + id + ".mp4").getAbsolutePath(),
                new File(dir, "default_bgm/" + id + ".mp3").getAbsolutePath());
        defaultTheme.state = IdeaTheme.DownloadState.DOWNLOADED;
    }

    public static synchronized AppThemeState getInstance(Context context) {
        if (instance == null) {
            instance = new AppThemeState(context.getApplicationContext());
        }
        return instance;
    }

    public static boolean isAppTheme(String themeId) {
        return themeId != null && themeId.startsWith(APP_THEME_PREFIX);
    }

    /**
     * Whether no theme id is given at all.
     */
    public static boolean isEmpty(String themeId) {
        return themeId == null || themeId.isEmpty();
    }
}
