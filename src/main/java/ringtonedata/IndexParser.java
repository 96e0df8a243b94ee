package ringtonedata;

import android.content.Context;

import com.dralevo.streamdownload.InputParameter;
import com.dralevo.util.DownloadManager;
import com.dralevo.util.NbbFileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lanlera.callscreen.themes.idearingtone.IdeaRingtone;
import com.lanlera.callscreen.themes.idearingtone.IdeaRingtonesWrapper;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRingtoneConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Fetches and reads the ringtone index: JSON {"ringtones": [{"c": category key, "t": title,
 * "d": seconds}, ...]} at baseUrl + index_filename.
 */
public class IndexParser {

    /**
     * Downloads the index unless it is on disk already, on the calling thread. Null when it can't
     * be had or read.
     */
    public static List<IdeaRingtone> parse(Context context, IdeaRingtoneConfig config) {
        File file = new File(NbbFileUtils.getAppSpecificTopDir(context), config.index_filename);
        if (!file.isFile()) {
            InputParameter input = new InputParameter.Builder(config.baseUrl,
                    config.baseUrl + config.index_filename, file.getAbsolutePath()).build();
            if (DownloadManager.downloadFileByWorkerThread(input, null) == null) {
                return null;
            }
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            IdeaRingtonesWrapper wrapper = new Gson().fromJson(reader, IdeaRingtonesWrapper.class);
            return wrapper == null ? null : wrapper.ringtones;
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }
}
