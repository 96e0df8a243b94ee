package com.lanlera.callscreen.themes.ringtones;

import static com.lanlera.callscreen.themes.TestUtil.writeRemoteConfig;

import android.content.Context;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import model.Ringtone;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The content server of the ringtone store: the index (Sunrise and Skyline in Trending, Wood and
 * Bamboo in Marimba; with p_interval 2 every second of them is premium: Skyline and Bamboo) and a
 * file for every ringtone, one second of silent 8 kHz 16-bit WAV. pointAt writes the remote config
 * that points the app at it.
 */
public class RingtoneServer {
    public static final String SUNRISE = Ringtone.idOf("Sunrise");
    public static final String SKYLINE = Ringtone.idOf("Skyline");
    public static final byte[] FILE = silentWav();

    public static MockWebServer start() throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/ringtones_index.json")) {
                    return new MockResponse().setBody("{\"ringtones\": [{\"c\": \"0\", \"t\": \"Sunrise\", \"d\": 20},"
                            + " {\"c\": \"0\", \"t\": \"Skyline\", \"d\": 12}, {\"c\": \"u\", \"t\": \"Wood\", \"d\": 31},"
                            + " {\"c\": \"u\", \"t\": \"Bamboo\", \"d\": 9}]}");
                }
                if (request.getPath().startsWith("/ringtones/")) {
                    return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(new Buffer().write(FILE));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        return server;
    }

    public static void pointAt(Context context, MockWebServer server) throws IOException {
        writeRemoteConfig(context, "{\"ringtone_201\": \"{\\\"baseUrl\\\": \\\"" + server.url("/")
                + "\\\", \\\"index_filename\\\": \\\"ringtones_index.json\\\", \\\"ringtone_dir\\\": \\\"ringtones/\\\","
                + " \\\"max_cate_count\\\": -1, \\\"p_interval\\\": 2}\"}");
    }

    private static byte[] silentWav() {
        int dataSize = 16000;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes()).putInt(dataSize);
        return wav.array();
    }
}
