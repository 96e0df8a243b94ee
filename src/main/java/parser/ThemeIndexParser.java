package parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lanlera.callscreen.themes.ideatheme.IdeaTheme;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemesWrapper;
import com.lanlera.callscreen.themes.remoteconfig.CallThemesConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads a theme index: JSON {"themes": [{"id": "...", "p": "1", "m": "0"}, ...]}.
 */
public class ThemeIndexParser {

    /**
     * The themes from position config.start up to config.end (exclusive; 0 or less: to the end),
     * or null when the file can't be read or is no theme index.
     */
    public static List<IdeaTheme> parse(File file, CallThemesConfig config) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            IdeaThemesWrapper wrapper = new Gson().fromJson(reader, IdeaThemesWrapper.class);
            if (wrapper == null || wrapper.themes == null) {
                return null;
            }
            List<IdeaTheme> themes = wrapper.themes;
            int end = config.end > 0 ? Math.min(config.end, themes.size()) : themes.size();
            int start = Math.min(Math.max(config.start, 0), end);
            return themes.subList(start, end);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }
}
