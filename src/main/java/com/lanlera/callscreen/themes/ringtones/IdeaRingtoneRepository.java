/*
 * Keeps the app's ringtone catalogue. A background load parses the remote-config index file into
 * the ringtoneDao database once. Rows coming back from ringtoneDao are shuffled, wrapped as
 * Ringtone and published through ringtonesLive. ringtonesLive then feeds three derived streams:
 * category arrays built on a worker thread, search results recomputed from searchQuery, and a
 * recent list joined with contactRecentDao ids. Every file operation resolves the same local path:
 * the app-specific directory, then ringtone_dir, the id and ".mp3". The shared ringtonesById map
 * is locked where it is rebuilt and where categories are built from it.
 */
package com.lanlera.callscreen.themes.ringtones;

import avatar.AvatarTextHelper;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import prefs.DownloadStateStore;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.contactspecificpreference.db.ContactSpecificPref;
import com.lanlera.callscreen.themes.idearingtone.IdeaRingtone;
import com.lanlera.callscreen.themes.idearingtone.db.IdeaRingtoneRepository2;
import com.lanlera.callscreen.themes.idearingtone.db.RecentRingtoneIdRepository;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRemoteConfigReader;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRingtoneConfig;
import com.dralevo.billing.NbbBilling;
import com.dralevo.contactlog.contacts.NbbContactUtils;
import com.dralevo.core.Core;
import com.dralevo.log.NbbLog;
import com.dralevo.streamdownload.InputParameter;
import com.dralevo.util.DownloadListener;
import com.dralevo.util.DownloadManager;
import com.dralevo.util.MediaStoreUtils;
import com.dralevo.util.MultipleDownloadListener;
import com.dralevo.util.NbbFileUtils;
import com.dralevo.util.NbbUtils;

import prefs.UnlockStore;

import recent.ContactRecent;
import ringtonedata.IndexParser;
import model.Ringtone;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class IdeaRingtoneRepository {
    /**
     * Lazily created singleton; see getInstance. Its constructor calls MediatorLiveData.addSource,
     * so the first getInstance call belongs on the main thread.
     */
    private static IdeaRingtoneRepository instance;
    private final Context context;
    /**
     * Day-granular pattern used only to seed the daily shuffle, so every call on the same local
     * day formats to the same string.
     */
    private final static DateFormat dateFormat = new SimpleDateFormat("yy_MM_dd", Locale.US);
    /**
     * categoryKeys, categoryNames and categoryIcons are parallel arrays of twelve entries each:
     * index i of one lines up with index i of the others. Reordering one array without the others
     * mismatches names and icons.
     */
    public final static String[] categoryKeys = {"0", "1", "u", "g", "m", "5", "a", "8", "q", "j", "i", "e"};
    public final static int[] categoryNames = new int[]{R.string.common_nbb_ringtone_trending, R.string.common_nbb_ringtone_recent, R.string.common_nbb_ringtone_marimba, R.string.common_nbb_ringtone_holidays, R.string.common_nbb_ringtone_pop, R.string.common_nbb_ringtone_bollywood, R.string.common_nbb_ringtone_country, R.string.common_nbb_ringtone_comedy, R.string.common_nbb_ringtone_rock, R.string.common_nbb_ringtone_message, R.string.common_nbb_ringtone_latin, R.string.common_nbb_ringtone_games};
    public final static int[] categoryIcons = new int[]{R.drawable.ringtone_trending, R.drawable.ringtone_recent, R.drawable.ringtone_marimba, R.drawable.ringtone_holidays, R.drawable.ringtone_pop, R.drawable.ringtone_bollywood, R.drawable.ringtone_country, R.drawable.ringtone_comedy, R.drawable.ringtone_rock, R.drawable.ringtone_message, R.drawable.ringtone_latin, R.drawable.ringtone_games};
    /**
     * Set before the load thread starts and cleared at the end of loadIndex; while it is true,
     * loadRingtones ignores further calls.
     */
    private volatile boolean loading = false;
    private List<IdeaRingtone> ringtones = new LinkedList<>();
    /**
     * Current catalogue keyed by id, in the order applyRingtones produced (shuffled when
     * daily_shuffle is on). Rebuilt in place and handed to ringtonesLive as the same instance each
     * time.
     */
    private final LinkedHashMap<String, Ringtone> ringtonesById = new LinkedHashMap<>();
    private MediatorLiveData<LinkedHashMap<String, Ringtone>> ringtonesLive = new MediatorLiveData<>();
    private final IdeaRingtoneRepository2 ringtoneDao;
    private final MediatorLiveData<LinkedHashMap<String, Ringtone[]>> categoriesLive = new MediatorLiveData<>();
    private IdeaRingtoneConfig config;
    /**
     * True while a publishCategories thread is running; scheduleCategoryRefresh uses it to
     * postpone another build.
     */
    private volatile boolean categoryLoading = false;
    private final MutableLiveData<String> searchQuery = new MutableLiveData<>();
    private final MediatorLiveData<List<Ringtone>> searchResults = new MediatorLiveData<>();
    /**
     * Mirror of the stored recent ids, in the order the DAO delivered them; replaced on every
     * emission from contactRecentDao.
     */
    private LinkedHashMap<String, ContactRecent> contactRecents = new LinkedHashMap<>();
    private final RecentRingtoneIdRepository contactRecentDao;
    private final MediatorLiveData<List<Ringtone>> selectedLive = new MediatorLiveData<>();
    private final static IdeaRingtone defaultRingtone = new IdeaRingtone("0", "Iphone ringtone", 26);
    /**
     * Fallback returned by getRingtone for ids not in the catalogue, so callers never receive
     * null.
     */
    public final static Ringtone unknownRingtone = new Ringtone(defaultRingtone, -1);
    /**
     * Ids with a download in flight. Entries are added in download() and removed on completion or
     * failure, which blocks a second concurrent download of the same id.
     */
    private final ConcurrentHashMap<String, IdeaRingtone> downloading = new ConcurrentHashMap<>();
    public LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onResume(LifecycleOwner owner) {
            // Re-reading config on resume lets remote-config changes take effect before the
            // reload; loadRingtones still skips the call if a load is already running.
            config = configReader.getIdeaRingtoneConfig();
            loadRingtones();
        }

        @Override
        public void onCreate(LifecycleOwner owner) {
            loadRingtones();
        }
    };
    private final Handler handler = new Handler();
    private IdeaRemoteConfigReader configReader;

    private IdeaRingtoneRepository(Context context) {
        this.context = context.getApplicationContext();
        ringtoneDao = IdeaRingtoneRepository2.getInstance(this.context);
        contactRecentDao = RecentRingtoneIdRepository.getInstance(this.context);
        configReader = IdeaRemoteConfigReader.getInstance(this.context);
        this.config = configReader.getIdeaRingtoneConfig();
        // Without a config none of the LiveData below gets a source, so ringtonesLive,
        // categoriesLive, searchResults and selectedLive never emit.
        if (config == null) return;
        ringtonesLive.addSource(ringtoneDao.getRingtones(), this::applyRingtones);
        categoriesLive.addSource(ringtonesLive, this::onCategoriesChanged);
        searchResults.addSource(searchQuery, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                List<Ringtone> results = searchRingtones(s);
                searchResults.setValue(results);
            }
        });
        searchResults.addSource(ringtonesLive, new Observer<LinkedHashMap<String, Ringtone>>() {
            @Override
            public void onChanged(LinkedHashMap<String, Ringtone> stringRingtoneLinkedHashMap) {
                if (stringRingtoneLinkedHashMap == null) return;
                // Re-setting the current query, even an unchanged one, makes searchQuery dispatch
                // again, so the observer above reruns the search against the new catalogue.
                searchQuery.setValue(searchQuery.getValue());
            }
        });

        selectedLive.addSource(contactRecentDao.getRecentIds(), new Observer<List<ContactRecent>>() {
            @Override
            public void onChanged(List<ContactRecent> recentNumbers) {
                if (recentNumbers == null) {
                    contactRecents.clear();
                    return;
                }
                // Clearing first drops ids that no longer exist in storage; put keeps one entry
                // per ringtone id.
                contactRecents.clear();
                for (ContactRecent recentNumber : recentNumbers) {
                    contactRecents.put(recentNumber.recentRingtoneId, recentNumber);
                }
                selectedLive.setValue(getFavouriteRingtones());
            }
        });
        // The recent list depends on both the ids and the catalogue, so a change to either one
        // recomputes it.
        selectedLive.addSource(ringtonesLive, new Observer<LinkedHashMap<String, Ringtone>>() {
            @Override
            public void onChanged(LinkedHashMap<String, Ringtone> stringRingtoneLinkedHashMap) {
                if (stringRingtoneLinkedHashMap == null) return;
                selectedLive.setValue(getFavouriteRingtones());
            }
        });
    }

    /**
     * Joins the recent ids with the catalogue. Ids missing from ringtonesById are skipped, and an
     * empty result is returned until both maps have content.
     */
    private List<Ringtone> getFavouriteRingtones() {
        LinkedList<Ringtone> selected = new LinkedList<>();
        if (contactRecents.size() == 0 || ringtonesById.size() == 0) return selected;
        for (Map.Entry<String, ContactRecent> recentNumberEntry : contactRecents.entrySet()) {
            if (ringtonesById.containsKey(recentNumberEntry.getKey())) {
                selected.add(ringtonesById.get(recentNumberEntry.getKey()));
            }
        }
        // Reversing puts the entry added last to contactRecents first; addRecentRingtone appends
        // new ids at the end.
        Collections.reverse(selected);
        return selected;
    }

    private void loadIndex() {
        // Runs on the thread started by loadRingtones, so lowering its priority leaves the UI
        // thread undisturbed during parsing and inserting.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        NbbLog.i("Displayed", "NbbRingtonesRepository download and parse starting");
        // Parsing and inserting happen only until the index file is marked downloaded; after that
        // the ringtone list comes from the stored rows through ringtoneDao. An index that could not
        // be had is tried again on the next load.
        if (!DownloadStateStore.getInstance(context).isImported(config.index_filename)) {
            ringtones = IndexParser.parse(context, config);
            if (ringtones != null) {
                ringtoneDao.insertRingtones(ringtones);
                DownloadStateStore.getInstance(context).setImported(config.index_filename, true);
            }
        }
        // Cleared even when parsing fails, so the next onCreate or onResume can retry.
        loading = false;
    }

    /**
     * Called on the main thread when ringtoneDao emits. The incoming list is shuffled in place
     * before it is wrapped.
     */
    private void applyRingtones(List<IdeaRingtone> ringtones) {
        if (ringtones == null) return;
        if (config.daily_shuffle) {
            Date currentTime = new Date();
            String currentTimeString = dateFormat.format(currentTime);
            // The seed is the CRC64 of the day string, so the shuffle order is the same all day
            // and changes when the formatted date changes.
            long seed = Core.CRC64(currentTimeString.getBytes(StandardCharsets.UTF_8));
            Random random = new Random(seed);
            Collections.shuffle(ringtones, random);
        }
        // Same lock as publishCategories, so a category build never reads the map while it is half
        // cleared.
        synchronized (ringtonesById) {
            ringtonesById.clear();
            for (IdeaRingtone ringtone : ringtones) {
                Ringtone ringtone2 = new Ringtone(ringtone, config.p_interval);
                ringtonesById.put(ringtone2.id, ringtone2);
            }
            // setValue is allowed here because LiveData observers run on the main thread.
            this.ringtonesLive.setValue(ringtonesById);
        }
    }

    /**
     * Runs on the thread started by setContactRingtone; it reports true once every contact has
     * been processed, whatever each applyToContact did.
     */
    private void setContactRingtones(List<ContactSpecificPref> contactPrefs, Ringtone ringtone, MutableLiveData<Boolean> status) {
        for (ContactSpecificPref contactSpecificPref : contactPrefs) {
            applyToContact(ringtone, contactSpecificPref.contactId);
        }
        status.postValue(true);
    }

    /**
     * Worker-thread body for scheduleCategoryRefresh; it uses postValue because setValue is
     * restricted to the main thread.
     */
    private void publishCategories() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        synchronized (ringtonesById) {
            LinkedHashMap<String, Ringtone[]> categorizedRingtones = buildCategoryMap();
            this.categoriesLive.postValue(categorizedRingtones);
        }
        // Clearing the flag lets a refresh that was postponed meanwhile start a new build on its
        // next 300 ms check.
        categoryLoading = false;
    }

    private void saveAsRingtone(File sourceFile, Ringtone ringtone, int type, MutableLiveData<Boolean> status) {
        long ringtoneSize = sourceFile.length();
        String ringtoneSizeStr = Long.toString(ringtoneSize);
        // The MediaStore display name combines the app name, the ringtone id and the file's byte
        // length.
        String ringtoneName = context.getString(R.string.common_nbb_app_name) + "_ringtone_" + ringtone.id + "_" + ringtoneSizeStr + ".mp3";
        Uri ringtoneUri = MediaStoreUtils.copyAudioFileToMediaStoreAndSetAsRingtone(context, sourceFile, context.getString(R.string.common_nbb_app_name), ringtoneName, false, type, null);
        // A null Uri from MediaStoreUtils is reported as failure; any Uri counts as success.
        if (ringtoneUri != null) {
            status.postValue(true);
        } else {
            status.postValue(false);
        }
    }

    /**
     * Each ringtone's category field is its category key; ringtones whose key is not in
     * categoryKeys are dropped. A max_cate_count of -1 means no limit, otherwise the first entries
     * in map order fill each category.
     */
    private LinkedHashMap<String, Ringtone[]> buildCategoryMap() {
        LinkedHashMap<String, LinkedList<Ringtone>> categories = new LinkedHashMap<>();
        for (String key : categoryKeys) {
            categories.put(key, new LinkedList<>());
        }
        for (Ringtone ringtone2 : ringtonesById.values()) {
            LinkedList<Ringtone> ringtones2 = categories.get(ringtone2.category);
            // categories.get returns null for a category missing from categoryKeys, so that
            // ringtone is skipped.
            if (ringtones2 == null) continue;
            int ringtones2Size = ringtones2.size();
            // For example, with max_cate_count 20 the first 20 ringtones of a category in
            // ringtonesById order are kept and the 21st onward are dropped.
            if (config.max_cate_count == -1 || ringtones2Size < config.max_cate_count) {
                ringtones2.add(ringtone2);
            }
        }
        LinkedHashMap<String, Ringtone[]> result = new LinkedHashMap<>();
        for (String key : categoryKeys) {
            LinkedList<Ringtone> ringtones2 = categories.get(key);
            // Never null, because the first loop created a list for every key; the result always
            // holds all twelve keys in categoryKeys order, empty ones as zero-length arrays.
            Objects.requireNonNull(ringtones2);
            result.put(key, ringtones2.toArray(new Ringtone[0]));
        }
        return result;
    }

    private void onCategoriesChanged(LinkedHashMap<String, Ringtone> stringRingtoneMap) {
        if (stringRingtoneMap == null) return;
        scheduleCategoryRefresh();
    }

    /**
     * Debounces category builds. Pending retries are cancelled first, so a burst of catalogue
     * changes leaves at most one scheduled retry. If a build is running, it checks again every 300
     * ms; otherwise it starts a new worker thread.
     */
    private void scheduleCategoryRefresh() {
        handler.removeCallbacksAndMessages(null);
        if (categoryLoading) {
            Runnable task = () -> scheduleCategoryRefresh();
            handler.postDelayed(task, 300);
        } else {
            Runnable task = () -> publishCategories();
            Thread thread = new Thread(task);
            // Set before start() so the worker's own reset at the end of publishCategories cannot
            // be overwritten afterwards.
            categoryLoading = true;
            thread.start();
        }
    }

    /**
     * Null and empty queries become "", and a query that splits into no words returns the whole
     * catalogue in its current order.
     */
    private List<Ringtone> searchRingtones(String query) {
        if (query == null || query.isEmpty()) {
            query = "";
        }
        // Keyed by id, so each ringtone appears at most once, in catalogue order.
        LinkedHashMap<String, Ringtone> searchResultsMap = new LinkedHashMap<>();
        String[] tokens = AvatarTextHelper.splitWords(query);
        if (tokens.length == 0) {
            return new ArrayList<>(ringtonesById.values());
        }
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = tokens[i].toLowerCase();
        }
        for (Ringtone ringtone : ringtonesById.values()) {
            if (ringtone.title.toLowerCase().contains(tokens[0])) {
                searchResultsMap.put(ringtone.id, ringtone);
            }
        }
        return new ArrayList<>(searchResultsMap.values());
    }

    /**
     * Creates the instance on the first call; later calls ignore their context argument.
     */
    public static IdeaRingtoneRepository getInstance(Context context) {
        if (instance == null) {
            instance = new IdeaRingtoneRepository(context);
        }
        return instance;
    }

    /**
     * Prefers the local file when it exists. Otherwise it returns the remote location built from
     * baseUrl and the same relative path, so a player can stream what is not yet downloaded.
     */
    public String getRingtonePath(String fileName) {
        File dir = NbbFileUtils.getAppSpecificTopDir(context);
        File file = new File(dir, config.ringtone_dir + fileName + ".mp3");
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return config.baseUrl + config.ringtone_dir + fileName + ".mp3";
    }

    public boolean isDownloaded(Ringtone ringtone) {
        File dir = NbbFileUtils.getAppSpecificTopDir(context);
        File file = new File(dir, config.ringtone_dir + ringtone.id + ".mp3");
        return file.exists();
    }

    /**
     * isPremiumLocked needs the ringtone's premium flag, no active premium subscription, and the
     * UnlockStore result for this id to all hold.
     */
    public boolean isPremiumLocked(Ringtone ringtone2) {
        boolean premiumSubsIsActive = NbbBilling.getInstance(context).isPremiumSubsPurchased();
        return ringtone2.premium && !premiumSubsIsActive && UnlockStore.getInstance(context).isUnlocked(ringtone2.id);
    }

    public void loadRingtones() {
        if (loading) return;
        // The loading check and flag make overlapping calls, such as onCreate followed quickly by
        // onResume, start only one loadIndex thread.
        Runnable task = this::loadIndex;
        Thread thread = new Thread(task);
        loading = true;
        thread.start();
    }

    public void addRecentRingtone(String ringtoneId) {
        // Works on a copy, so the shared map only changes when contactRecentDao emits the stored
        // result.
        LinkedHashMap<String, ContactRecent> contactRecents = new LinkedHashMap<>(this.contactRecents);
        // add the new id at the end of the list
        contactRecents.remove(ringtoneId);
        contactRecents.put(ringtoneId, new ContactRecent(ringtoneId));
        // Caps the list at 100 ids. For example, with 101 entries after the put, extraCount is 1
        // and the oldest entry at the front is removed.
        int extraCount = (contactRecents.size() > 100) ? contactRecents.size() - 100 : 0;
        Iterator<Map.Entry<String, ContactRecent>> iterator = contactRecents.entrySet().iterator();
        while (extraCount > 0 && iterator.hasNext()) {
            // remove first item from list as it's marked as old number
            iterator.next();
            iterator.remove();
            extraCount--;
        }
        // The whole capped list is written back, not just the new id.
        contactRecentDao.insertRecentIds(new LinkedList<>(contactRecents.values()));
    }

    /**
     * Returns immediately; status receives true from the worker thread once every contact in
     * contactPrefs has been handled.
     */
    public LiveData<Boolean> setContactRingtone(Ringtone ringtone, List<ContactSpecificPref> contactPrefs) {
        MutableLiveData<Boolean> status = new MutableLiveData<>();
        Runnable task = () -> this.setContactRingtones(contactPrefs, ringtone, status);
        Thread thread = new Thread(task);
        thread.start();
        return status;
    }

    /**
     * Blocking file and MediaStore work; it is called from setContactRingtones on a worker thread.
     * When the local file is absent, the contact's custom ringtone is deleted instead.
     */
    public void applyToContact(Ringtone ringtone, long contactId) {
        File file = getRingtoneFile(ringtone);
        boolean fileExists = file.isFile();
        long ringtoneSize = file.length();
        String ringtoneSizeStr = Long.toString(ringtoneSize);
        String ringtoneName = context.getString(R.string.common_nbb_app_name) + "_ringtone_" + ringtone.id + "_" + ringtoneSizeStr + ".mp3";
        if (fileExists) {
            MediaStoreUtils.copyAudioFileToMediaStoreAndSetAsRingtone(context, file, context.getString(R.string.common_nbb_app_name), ringtoneName, false, 4, new long[]{contactId});
        } else {
            NbbContactUtils.deleteCustomRingtoneByContactId(context, contactId);
        }
    }

    public LiveData<Boolean> setAsSystemRingtone(Ringtone ringtone, int type) {

        MutableLiveData<Boolean> status = new MutableLiveData<>();
        File file = getRingtoneFile(ringtone);
        // These early results use setValue, so this method must be called on the main thread; a
        // missing file and missing write-settings permission both report false.
        if (!file.isFile()) {
            status.setValue(false);
            return status;
        }
        if (!Settings.System.canWrite(context)) {
            status.setValue(false);
            return status;
        }
        Runnable task = () -> this.saveAsRingtone(file, ringtone, type, status);
        Thread thread = new Thread(task);
        thread.start();
        return status;
    }

    /**
     * Every outcome goes to listener when it is non-null. An unknown id fails with
     * "IllegalStatus", an existing file completes at once, and a download already in flight fails
     * with "All ready started".
     */
    public void download(String ringtoneId, DownloadListener listener) {
        IdeaRingtone ringtone2 = this.ringtonesById.get(ringtoneId);
        if (ringtone2 == null) {
            if (listener != null) listener.onFailed("IllegalStatus");
            return;
        }
        final String url = config.baseUrl + config.ringtone_dir + ringtoneId + ".mp3";
        File dir = NbbFileUtils.getAppSpecificTopDir(context);
        final File file = new File(dir, config.ringtone_dir + ringtoneId + ".mp3");
        if (file.exists()) {
            if (listener != null) listener.onCompleteFile(file);
            return;
        }
        if (downloading.containsKey(ringtoneId)) {
            if (listener != null) listener.onFailed("All ready started");
            return;
        }
        // Registered before the download starts, so a second call for this id is rejected until
        // onCompleteFileList or onFailed removes it.
        downloading.put(ringtoneId, ringtone2);
        InputParameter parameter = new InputParameter.Builder(config.baseUrl, url, file.getAbsolutePath()).build();
        DownloadManager.getInstance().downloadMultipleFiles(new MultipleDownloadListener() {
            @Override
            public void onCompleteBytesList(List<byte[]> bytesList) {

            }

            @Override
            public void onCompleteFileList(List<File> fileList) {
                // Removal happens on the download callback's thread, before the UI-thread hop, so
                // a retry is possible as soon as this download ends.
                downloading.remove(ringtoneId);
                NbbUtils.runOnUiThread(() -> notifyComplete(listener, file));
            }

            @Override
            public void onFailed(String error) {
                downloading.remove(ringtoneId);
                NbbUtils.runOnUiThread(() -> notifyFailed(listener, error));
            }

            @Override
            public void onProgress(int pos, float percent, long done, long total) {
                NbbUtils.runOnUiThread(() -> notifyProgress(done, listener, percent, total));
            }

            private static void notifyComplete(DownloadListener listener, File file) {
                NbbLog.i("DownloadManager", "onComplete");
                if (listener != null) {
                    listener.onCompleteFile(file);
                }
            }

            private static void notifyFailed(DownloadListener listener, String error) {
                NbbLog.i("DownloadManager", "onFailed");
                if (listener != null) {
                    listener.onFailed(error);
                }
            }

            private static void notifyProgress(long done, DownloadListener listener, float percent, long total) {
                NbbLog.i("DownloadManager", "Downloaded: " + done);
                if (listener != null) {
                    listener.onProgress(percent, done, total);
                }
            }
        }, parameter);

    }

    /**
     * Returns the cached file at once, null for ids not in the catalogue, and otherwise whatever
     * downloadFileByWorkerThread returns for the same path. It does not register in downloading,
     * so it is not deduplicated against download().
     */
    public File getOrDownloadFile(String ringtoneId) {
        Ringtone ringtone2 = this.ringtonesById.get(ringtoneId);
        if (ringtone2 == null) return null;
        final String url = config.baseUrl + config.ringtone_dir + ringtoneId + ".mp3";
        File dir = NbbFileUtils.getAppSpecificTopDir(context);
        final File file = new File(dir, config.ringtone_dir + ringtoneId + ".mp3");
        if (file.exists()) {
            return file;
        }
        InputParameter parameter = new InputParameter.Builder(config.baseUrl, url, file.getAbsolutePath()).build();
        return DownloadManager.downloadFileByWorkerThread(parameter, null);
    }

    /**
     * Matches keys case-insensitively; for example "U" returns the marimba name. Unknown
     * categories fall back to the first name, the trending string.
     */
    public String getCategoryName(String category) {
        int i = 0;
        for (String key : categoryKeys) {
            if (key.equalsIgnoreCase(category)) {
                return context.getString(categoryNames[i]);
            }
            i++;
        }
        if (categoryNames.length > 0) {
            return context.getString(categoryNames[0]);
        } else {
            return "";
        }
    }

    public Ringtone getRingtone(String ringtoneId) {
        Ringtone ringtone = ringtonesById.get(ringtoneId);
        return ringtone != null ? ringtone : unknownRingtone;
    }

    /**
     * The locked check comes first because a locked ringtone is also premium, so reversing the
     * order would never return 2.
     */
    public int getRingtoneState(Ringtone ringtone2) {
        if (isPremiumLocked(ringtone2)) {
            return 2;
        } else if (ringtone2.premium) {
            return 1;
        }
        return 0;
    }

    /**
     * Same path used by isDownloaded, download and getOrDownloadFile; it returns the File whether
     * or not it exists.
     */
    public File getRingtoneFile(Ringtone ringtone2) {
        File dir = NbbFileUtils.getAppSpecificTopDir(context);
        return new File(dir, config.ringtone_dir + ringtone2.id + ".mp3");
    }

    public LiveData<List<Ringtone>> getSearchResults() {
        return searchResults;
    }

    public void clearUnlock(Ringtone ringtone2) {
        UnlockStore.getInstance(context).setUnlocked(ringtone2.id, false);
    }

    /**
     * setValue restricts this to the main thread; the search observer then recomputes
     * searchResults synchronously.
     */
    public void setSearchQuery(String text) {
        searchQuery.setValue(text);
    }

    public LiveData<LinkedHashMap<String, Ringtone>> getAllRingtones() {
        return ringtonesLive;
    }

    public LiveData<LinkedHashMap<String, Ringtone[]>> getCategorizedRingtones() {
        return categoriesLive;
    }

    public LiveData<List<Ringtone>> getSelectedRingtones() {
        return selectedLive;
    }
}
