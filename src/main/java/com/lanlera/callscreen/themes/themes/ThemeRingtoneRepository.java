/*
 * Keeps two observable ringtone lists for the theme ringtone picker on top of
 * IdeaRingtoneRepository, prepends two fixed entries (the system default and the audio of the
 * theme video), and prepares a theme's bgm file for the chosen entry. Changes to the repository's
 * selected or full ringtone sets, to the selection and to the search query all funnel into
 * refreshTrigger, whose observer rebuilds searchResults and ringtoneItems from the cached arrays.
 * prepareRingtoneFileAsync resolves the theme, then deletes, extracts, or downloads and copies the
 * bgm on a new thread, posting the outcome to the returned LiveData.
 */
package com.lanlera.callscreen.themes.themes;

import avatar.AvatarTextHelper;

import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.idearingtone.IdeaRingtone;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;
import com.lanlera.callscreen.themes.ringtones.IdeaRingtoneRepository;
import com.luoye.bzmedia.BZMedia;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbFileUtils;
import com.dralevo.util.NbbUtils;

import model.Ringtone;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class ThemeRingtoneRepository {

    private final Context context;

    private static ThemeRingtoneRepository sInstance;

    /**
     * One list row: a ringtone plus whether it is shown as chosen.
     */
    public static class RingtoneItem {
        public boolean selected;
        public Ringtone ringtone;

        public RingtoneItem(Ringtone ringtone, boolean selected) {
            this.ringtone = ringtone;
            this.selected = selected;
        }
    }

    public final Ringtone defaultSystemItem;

    /**
     * Cache of the repository's selected ringtones, read by buildRingtoneItems.
     */
    private Ringtone[] ringtones = new Ringtone[0];
    /**
     * Cache of all repository ringtones in map order, read by searchRingtones.
     */
    private Ringtone[] customRingtones = new Ringtone[0];

    private String selectedId = "";
    private boolean playing = false;
    /**
     * Holds the last search query. Setting it again to its own value reruns updateSearch with that
     * query. Until setSearchQuery supplies a non-null value, updateSearch returns early and
     * neither list is published.
     */
    private final MutableLiveData<String> refreshTrigger = new MutableLiveData<>();

    private final IdeaRingtone defaultSystemRingtone;
    private MediatorLiveData<RingtoneItem[]> searchResults = new MediatorLiveData<>();
    private MediatorLiveData<RingtoneItem[]> ringtoneItems = new MediatorLiveData<>();

    public final Ringtone rawAudioItem;
    private final IdeaRingtone rawAudioRingtone;
    private IdeaRingtoneRepository repository;

    private ThemeRingtoneRepository(Context context) {
        this.context = context.getApplicationContext();
        this.repository = IdeaRingtoneRepository.getInstance(this.context);
        // "0000000000000000" is the reserved id of this entry. getRingtone, getRingtoneOrder,
        // isPremiumLocked and searchRingtones all compare against it.
        defaultSystemRingtone = new IdeaRingtone("0", this.context.getString(R.string.default_system_ringtone), 26);
        defaultSystemItem = new Ringtone("0000000000000000", defaultSystemRingtone, -1);

        rawAudioRingtone = new IdeaRingtone("0", this.context.getString(R.string.raw_audio_in_video), 26);
        rawAudioItem = new Ringtone("0000000000000001", rawAudioRingtone, -1);

        // Each source change only refreshes a cache and pokes refreshTrigger, so updateSearch
        // rebuilds both lists together.
        ringtoneItems.addSource(this.repository.getSelectedRingtones(), (ringtones) -> {
            updateRingtones(ringtones);
        });

        searchResults.addSource(this.repository.getAllRingtones(), (rt) -> {
            updateCustomRingtones(rt);
        });

        this.searchResults.addSource(refreshTrigger, (query) -> {
            updateSearch(query);
        });
    }

    /**
     * Lazy singleton: the first caller's context is reduced to its application context and kept in
     * the static instance.
     */
    public static ThemeRingtoneRepository getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ThemeRingtoneRepository(context);
        }
        return sInstance;
    }

    private void updateRingtones(List<Ringtone> ringtones) {
        if (ringtones == null) return;
        this.ringtones = ringtones.toArray(new Ringtone[]{});
        // Setting the trigger's current value again makes the mediator rerun updateSearch.
        // setValue requires the main thread, which is where LiveData source callbacks are
        // delivered.
        refreshTrigger.setValue(refreshTrigger.getValue());
    }

    private void updateCustomRingtones(LinkedHashMap<String, Ringtone> ringtones) {
        if (ringtones == null) return;
        customRingtones = ringtones.values().toArray(new Ringtone[]{});
        refreshTrigger.setValue(refreshTrigger.getValue());
    }

    private void updateSearch(String query) {
        if (query == null) return;
        List<RingtoneItem> items = searchRingtones(query);
        this.searchResults.setValue(items.toArray(new RingtoneItem[]{}));
        items = buildRingtoneItems();
        this.ringtoneItems.setValue(items.toArray(new RingtoneItem[]{}));
    }

    private void copyRingtoneFile(IdeaThemeItem item,
                                  MutableLiveData<Boolean> result,
                                  boolean isDefault,
                                  boolean isRawAudio,
                                  String themeId,
                                  String ringtoneId) {
        // This runs on the thread started by prepareRingtoneFileAsync, so each outcome is sent
        // with postValue.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        if (item == null) {
            result.postValue(false);
            return;
        }
        // The result is true even when the delete fails; the outcome of the delete is only logged.
        if (isDefault) {
            // Default system ringtone: delete the theme's bgm file
            File bgmFile = new File(item.summary);
            boolean deleted = bgmFile.delete();
            NbbLog.i("ChooseRingtone", "Need to delete the bgm file: " + deleted);
            result.postValue(true);
            return;
        }

        // Extraction needs a non-empty video path in title. summary is the mp3 destination, and
        // its parent folders are created first. On a non-ARM device nothing is extracted, yet true
        // is still posted, as it is after any BZMedia return code.
        if (isRawAudio && (item.title != null && item.title.length() > 0)) {
            String sourceFilePath = item.title; // video path
            String targetFilePath = item.summary; // target output path
            NbbFileUtils.mkDirsFromPath(targetFilePath);

            long time = System.currentTimeMillis();

            // Call separateAudioStream only when running on ARM chips.
            if (NbbUtils.isRunningOnArmChip()) {
                int ret = BZMedia.separateAudioStream(sourceFilePath, targetFilePath);
                NbbLog.i(themeId + " time cost=" + (System.currentTimeMillis() - time) + " ret=" + ret);
            } else {
                NbbLog.i("In emulator, cannot extract mp3 from video");
            }
            result.postValue(true);
            return;
        }

        // For an ordinary ringtone, the file is fetched if it is not downloaded yet, and false is
        // posted when the download yields no file. The stored file is then copied over the theme's
        // bgm path. A missing source file skips the copy but still reports true.
        Ringtone ringtone = this.repository.getRingtone(ringtoneId);
        if (!this.repository.isDownloaded(ringtone)) {
            File file = this.repository.getOrDownloadFile(ringtoneId);
            if (file == null) {
                result.postValue(false);
                return;
            }
        }
        File sourceFile = this.repository.getRingtoneFile(ringtone);
        if (sourceFile.isFile()) {
            NbbFileUtils.nbbCopyFile(this.context, sourceFile, item.summary);
        }
        result.postValue(true);
    }

    /**
     * Builds the search list: the default entry, the raw-audio entry, a header row with id
     * "id_nbb_ringtone_header_line", then the matching ringtones of customRingtones in map order.
     * Only the first keyword is matched, as a case-insensitive substring of the title; with no
     * keywords every ringtone is listed.
     */
    private List<RingtoneItem> searchRingtones(String query) {
        if (query == null || query.isEmpty()) query = "";

        List<RingtoneItem> result = new LinkedList<>();

        if (selectedId.equalsIgnoreCase("0000000000000000")) {
            result.add(new RingtoneItem(defaultSystemItem, true));
        } else {
            result.add(new RingtoneItem(defaultSystemItem, false));
        }

        if (selectedId.equalsIgnoreCase("0000000000000001")) {
            result.add(new RingtoneItem(rawAudioItem, true));
        } else {
            result.add(new RingtoneItem(rawAudioItem, false));
        }

        result.add(new RingtoneItem(new Ringtone("id_nbb_ringtone_header_line"), false));

        String[] keywords = AvatarTextHelper.splitWords(query);
        for (int i=0; i<keywords.length; i++) {
            keywords[i] = keywords[i].toLowerCase();
        }
        for (Ringtone rt : customRingtones) {
            // The selected ringtone is kept and marked even if it fails the query, but only while
            // it is not playing; while it plays it is filtered like any other.
            if (selectedId.equalsIgnoreCase(rt.id) && !playing) {
                result.add(new RingtoneItem(rt, true));
            } else if (keywords.length == 0 ||
                    rt.title.toLowerCase().contains(keywords[0])) {
                result.add(new RingtoneItem(rt, false));
            }
        }

        return result;
    }

    /**
     * Mirror of the rule in searchRingtones: an entry is marked only when it has the selected id
     * and playing is true.
     */
    private List<RingtoneItem> buildRingtoneItems() {
        List<RingtoneItem> result = new LinkedList<>();
        for (Ringtone rt: this.ringtones) {
            if (selectedId.equalsIgnoreCase(rt.id) && playing) {
                result.add(new RingtoneItem(rt, true));
            } else {
                result.add(new RingtoneItem(rt, false));
            }
        }
        return result;
    }

    /**
     * Clears selection and playback state without firing refreshTrigger, so the published lists
     * keep their old marks until the next refresh.
     */
    public void reset() {
        this.selectedId = "";
        this.playing = false;
    }

    /**
     * The two reserved ids map to the fixed entries, compared case-insensitively; any other id is
     * looked up in IdeaRingtoneRepository.
     */
    public Ringtone getRingtone(String ringtoneId) {
        boolean isDefault = ringtoneId.equalsIgnoreCase("0000000000000000");
        boolean isRawAudio = ringtoneId.equalsIgnoreCase("0000000000000001");

        if (isDefault) {
            return defaultSystemItem;
        } else if (isRawAudio) {
            return rawAudioItem;
        } else {
            return repository.getRingtone(ringtoneId);
        }
    }

    /**
     * Fixed entries sort as 0; other ringtones take their state value from the repository.
     */
    public int getRingtoneOrder(Ringtone ringtone) {
        int order;
        String id = ringtone.id;
        boolean isDefault = id.equalsIgnoreCase("0000000000000000");
        boolean isRawAudio = id.equalsIgnoreCase("0000000000000001");

        if (!isDefault && !isRawAudio) {
            order = this.repository.getRingtoneState(ringtone);
        } else {
            order = 0;
        }
        return order;
    }

    /**
     * The fixed entries are never premium-locked; others defer to the repository.
     */
    public boolean isPremiumLocked(Ringtone ringtone) {
        String id = ringtone.id;
        boolean isDefault = id.equalsIgnoreCase("0000000000000000");
        boolean isRawAudio = id.equalsIgnoreCase("0000000000000001");
        boolean locked;
        if (isDefault) {
            locked = false;
        } else if (isRawAudio) {
            locked = false;
        } else {
            locked = this.repository.isPremiumLocked(ringtone);
        }
        return locked;
    }

    /**
     * Marks id as chosen and rebuilds both lists with the current query; setValue makes this a
     * main-thread call.
     */
    public void setSelected(String id, boolean playing) {
        this.selectedId = id;
        this.playing = playing;
        refreshTrigger.setValue(refreshTrigger.getValue());
    }

    /**
     * Resolves the theme item on the calling thread, then does the file work on a new thread. The
     * returned LiveData receives one posted value, and a theme not found in the tabs yields false.
     */
    public LiveData<Boolean> prepareRingtoneFileAsync(String themeId, String ringtoneId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        boolean isDefault = ringtoneId.equalsIgnoreCase("0000000000000000");
        boolean isRawAudio = ringtoneId.equalsIgnoreCase("0000000000000001");

        IdeaThemesRepository repository = IdeaThemesRepository.getInstance(context);
        IdeaThemeItem item = repository.findThemeInTabs(themeId);
        Runnable runnable = () -> {
            copyRingtoneFile(item, result, isDefault, isRawAudio, themeId, ringtoneId);
        };
        new Thread(runnable).start();
        return result;
    }

    public String getCategoryName(String category) {
        return this.repository.getCategoryName(category);
    }

    public LiveData<RingtoneItem[]> getSearchResults() {
        return searchResults;
    }

    public LiveData<RingtoneItem[]> getRingtoneItems() { return ringtoneItems; }

    public void addRecentRingtone(String ringtoneId) {
        this.repository.addRecentRingtone(ringtoneId);
    }

    /**
     * A new query rebuilds both lists; updateSearch ignores a null query.
     */
    public void setSearchQuery(String query) {
        refreshTrigger.setValue(query);
    }

    /**
     * Once the owner is created, this attaches the ringtone repository's own observer to the same
     * lifecycle.
     */
    public LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {

        @Override
        public void onCreate(LifecycleOwner owner) {
            owner.getLifecycle().addObserver(repository.lifecycleObserver);
        }
    };
}
