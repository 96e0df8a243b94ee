// Stand-in for the maker's remote-config wrapper (a Firebase service, not served here): it reads
// the key/values of a local JSON file, the one named by R.string.remote_config_file in the app's
// files folder. No file, or no such key, means no value, and the callers use their defaults.
package com.dralevo.util;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlera.callscreen.themes.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class NbbRemoteConfigManager {
    private static NbbRemoteConfigManager instance;
    private final File file;
    private volatile JsonObject values = new JsonObject();

    private NbbRemoteConfigManager(Context context) {
        Context app = context.getApplicationContext();
        file = new File(app.getFilesDir(), app.getString(R.string.remote_config_file));
        fetchAll();
    }

    /**
     * The flag of the real service (its developer mode) has no meaning here.
     */
    public static synchronized NbbRemoteConfigManager getInstance(Context context, boolean developerMode) {
        if (instance == null) {
            instance = new NbbRemoteConfigManager(context);
        }
        return instance;
    }

    /**
     * Reads the file again; a missing or broken file gives no values.
     */
    public void fetchAll() {
        JsonObject read = new JsonObject();
        if (file.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                read = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (Exception ignored) {
            }
        }
        values = read;
    }

    /**
     * A string value as it is, any other value as its JSON text, "" when there is none.
     */
    public String getString(String key) {
        JsonElement value = values.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public boolean getBoolean(String key) {
        JsonElement value = values.get(key);
        return value != null && value.isJsonPrimitive() && Boolean.parseBoolean(value.getAsString());
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
