/*
 * Speaks a phone number aloud by playing one sound clip per digit from the app's assets through a
 * SoundPool on the ring stream. The shared instance loads English clips and then clips for the
 * device's first locale on a background thread, holding a lock, and keys them by clip name so
 * later loads replace earlier ones. playPhoneNumber turns the number into a queue of (sound id,
 * delay) steps and starts a playback thread that loops over the queue until stop() sets the
 * stopped flag. The loading and playing flags keep a second load or playback from starting while
 * one is running.
 */
package audio.callerread;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Process;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;
import androidx.core.util.Pair;

import com.dralevo.log.NbbLog;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class CallerReadManager {
    /**
     * Created lazily by getInstance, with double-checked locking.
     */
    private static CallerReadManager instance;
    private final SoundPool soundPool;
    // Each entry is (sound id, delay in ms); a negative sound id is a pause.
    public volatile LinkedList<Pair<Integer, Integer>> playQueue = new LinkedList<>();
    /**
     * Keyed by the SoundClip name, so a locale clip loaded after an English clip of the same name
     * replaces it.
     */
    private final ConcurrentHashMap<String, SoundClip> soundsByKey = new ConcurrentHashMap<>();
    /**
     * Set before the playback thread starts and cleared when runPlayback exits; playPhoneNumber
     * ignores calls while it is true.
     */
    private volatile boolean playing = false;
    /**
     * Checked by runPlayback between steps, so stop() takes effect only after the current sleep
     * ends.
     */
    private volatile boolean stopped = false;
    private final Handler handler = new Handler();
    private volatile boolean loading = false;
    private final Handler retryHandler = new Handler();
    /**
     * Lets only one loadSounds body run at a time.
     */
    private final Object lock = new Object();
    private final Context appContext;

    /**
     * For example, "de" formats to callerreadv1_3/callerread_de.
     */
    private static final String assetPathFormat = "callerreadv1_3" + File.separator + "callerread_%s";

    private CallerReadManager(Context context) {
        appContext = context.getApplicationContext();
        // Up to 11 streams can play at once.
        soundPool = new SoundPool(11, AudioManager.STREAM_RING, 0);
        // Playback requested before loading ends finds fewer clips, and digits without a clip are
        // dropped from the queue.
        startLoading();
    }

    public static CallerReadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CallerReadManager.class) {
                if (instance == null) {
                    instance = new CallerReadManager(context);
                }
            }
        }
        return instance;
    }

    private void loadSounds() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        NbbLog.i("loadAudioItems", "CallerReadManager");
        synchronized (lock) {
            // English loads first as the base set, so locale clips loaded after it override
            // English clips of the same name.
            loadLanguage("en");
            LocaleListCompat locales = ConfigurationCompat.getLocales(appContext.getResources().getConfiguration());
            Locale locale = locales.get(0);
            // For example, zh_HK loads "zh-hk", zh_CN loads "zh", de_DE loads "de", and en_US
            // loads nothing more.
            if (!locale.getLanguage().equals(new Locale("en").getLanguage())) {
                if (!locale.getLanguage().equals(new Locale("zh").getLanguage())) {
                    loadLanguage(locale.getLanguage());
                } else {
                    if (locale.getCountry().equalsIgnoreCase("hk")) {
                        loadLanguage(locale.getLanguage() + "-hk");
                    } else {
                        loadLanguage(locale.getLanguage());
                    }
                }
            }
        }
        loading = false;
    }

    // Repeats the queue until stop() is called.
    private void runPlayback() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        // The outer loop restarts the queue from the start, so the number repeats, with the
        // leading 3000 ms pause between rounds.
        while (!stopped) {
            for (Pair<Integer, Integer> entry : playQueue) {
                if (stopped) {
                    break;
                }
                playSound(entry.first);
                try {
                    // The delay runs from when the clip starts, not from when it ends.
                    Thread.sleep(entry.second);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        playing = false;
    }

    private void loadLanguage(String languageCode) {
        String assetPath = String.format(Locale.US, assetPathFormat, languageCode);
        AssetManager assetManager = appContext.getAssets();
        String[] fileList;
        try {
            // If listing fails, this logs and returns and keeps the clips already loaded.
            fileList = assetManager.list(assetPath);
        } catch (Exception e) {
            NbbLog.e("CallerReadManager", e.toString());
            return;
        }
        if (fileList != null) {
            for (String filename : fileList) {
                String filePath = assetPath + File.separator + filename;
                SoundClip item = new SoundClip(filePath);
                try (AssetFileDescriptor fd = assetManager.openFd(item.path)) {
                    // The descriptor is closed by try-with-resources once SoundPool has the id.
                    item.soundId = soundPool.load(fd, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A clip that cannot be opened is skipped.
                    item = null;
                }
                if (item != null) {
                    if (soundsByKey.containsKey(item.name)) {
                        // Unloads the old sample before its map entry is overwritten, so it does
                        // not stay loaded in the pool.
                        soundPool.unload(Objects.requireNonNull(soundsByKey.get(item.name)).soundId);
                    }
                    soundsByKey.put(item.name, item);
                }
            }
        }
    }

    public void startLoading() {
        if (loading) {
            // A call made during a load drops any pending retry and checks again in 300 ms, so
            // repeated calls collapse into one later load.
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler.postDelayed(this::startLoading, 300);
            return;
        }
        Thread loadingThread = new Thread(this::loadSounds);
        // Set before the thread starts, so a call right after this one already sees a load in
        // progress.
        loading = true;
        loadingThread.start();
    }

    public void playPhoneNumber(boolean isUnknownNumber, String phoneNumber) {
        if (playing) {
            return;
        }
        phoneNumber = phoneNumber.replaceAll("\\s+", " ");
        // Turns every non-digit into a space and then collapses runs of spaces. For example, "+1
        // (555) 12" becomes " 1 555 12".
        phoneNumber = phoneNumber.replaceAll("[^0-9]", " ");
        phoneNumber = phoneNumber.replaceAll("\\s+", " ");
        phoneNumber = phoneNumber.toLowerCase();
        stopped = false;
        playQueue.clear();
        // Opens every round with 3 s of silence.
        playQueue.add(new Pair<>(-1, 3000));
        if (isUnknownNumber) {
            SoundClip soundClip = soundsByKey.get("unknown_number");
            if (soundClip != null) {
                playQueue.add(new Pair<>(soundClip.soundId, 2500));
            }
        }
        if (!phoneNumber.equals("")) {
            for (int i = 0; i < phoneNumber.length(); i++) {
                char c = phoneNumber.charAt(i);
                // Each digit with a clip and each space adds a 600 ms step. " 1 555 12" gives nine
                // steps.
                if (isDigit(c)) {
                    SoundClip soundClip = soundsByKey.get(String.valueOf(c));
                    if (soundClip != null) {
                        playQueue.add(new Pair<>(soundClip.soundId, 600));
                    }
                } else {
                    playQueue.add(new Pair<>(-1, 600));
                }
            }
        }
        Thread playThread = new Thread(this::runPlayback);
        // Set before start, so a second call made right away is ignored.
        playing = true;
        playThread.start();
    }

    private boolean isDigit(char c) {
        return c <= '9' && c >= '0';
    }

    public void playSound(int soundId) {
        // Negative ids mark pauses; the caller's sleep supplies the silence.
        if (soundId < 0) {
            return;
        }
        // Plays at full left and right volume with priority 1, no loop and normal rate.
        soundPool.play(soundId, 1, 1, 1, 0, 1);
    }

    public void stop() {
        // Does not interrupt a running sleep.
        stopped = true;
    }
}
