/*
 * Keeps the call-screen theme catalogue and publishes it as LiveData of two tabs, "all" and
 * "downloaded", each rebuilt on a background thread. loadIndex runs downloadIndex, which reads the
 * remote config, then fetches and parses the index once per index filename and inserts the themes
 * into the database. Three sources feed tabsLiveData and trigger recalculate: the database themes,
 * the custom themes and the downloading map. Each rebuild scans the themes folder for downloaded
 * files and merges them with the remote themes and the selected custom theme. startDownload looks
 * items up in the last posted tabs, so it relies on an earlier rebuild.
 */
package com.lanlera.callscreen.themes.themes;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import prefs.ContactSpecificPrefManager;
import prefs.DownloadStateStore;
import parser.ThemeIndexParser;
import purchase.PurchaseStore;
import u9.AppThemeState;
import toast.ToastUtil;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.contactspecificpreference.db.CspDataSource;
import com.lanlera.callscreen.themes.ideatheme.IdeaTheme;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;
import com.lanlera.callscreen.themes.ideatheme.db.IdeaThemeRepository;
import com.lanlera.callscreen.themes.remoteconfig.CallThemesConfig;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRemoteConfigReader;
import com.lanlera.callscreen.themes.themes.customthemes.CustomThemeManager;
import com.dralevo.billing.NbbBilling;
import com.dralevo.log.NbbLog;
import com.dralevo.streamdownload.InputParameter;
import com.dralevo.util.DownloadListener;
import com.dralevo.util.DownloadManager;
import com.dralevo.core.Core;
import com.dralevo.util.NbbFileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class IdeaThemesRepository {
    /**
     * Created lazily by getInstance and kept in this static field; it holds only the application
     * context.
     */
    private static IdeaThemesRepository instance;

    // The keys for tabs: all and downloaded.
    public static final String[] tabKeys = new String[]{"all", "downloaded"};
    /**
     * Same order as tabKeys: the icon at each index belongs to the tab key at that index.
     */
    public static final int[] tabIcons = new int[]{R.drawable.all_theme_vector, R.drawable.download_theme_vector};

    /**
     * Set by loadIndex and cleared at the end of downloadIndex, so a second index thread is not
     * started while one runs.
     */
    private volatile boolean indexLoading = false;
    /**
     * Last parsed index; downloadIndex replaces it and it becomes null when the parser returns
     * null.
     */
    private List<IdeaTheme> indexThemes = new LinkedList<IdeaTheme>();

    // The themes loaded from the theme database.
    private final LinkedHashMap<String, IdeaThemeItem> remoteThemes = new LinkedHashMap<>();

    // The lock to avoid concurrent modification of remoteThemes
    private final Object lock = new Object();

    // The list of downloading themes.
    private final ConcurrentHashMap<String, IdeaThemeItem> downloading = new ConcurrentHashMap<>();

    // The live data of the downloading themes.
    private final MutableLiveData<ConcurrentHashMap<String, IdeaThemeItem>> downloadingLiveData = new MutableLiveData<>();

    // The calculated data of tabs.
    private final MediatorLiveData<LinkedHashMap<String, IdeaThemeItem[]>> tabsLiveData = new MediatorLiveData<>();

    /**
     * CRC64 of the selected custom theme id seen at the last onResume; -1 before any resume.
     */
    private long lastThemeKey = -1;
    /**
     * Set just before a tab-building thread starts and cleared after calculateTabs posts its
     * result; while it is set, recalculate defers instead of starting another thread.
     */
    private volatile boolean calculating = false;

    private IdeaRemoteConfigReader remoteConfigReader;
    /**
     * Null until the remote config is read. Local paths, URLs and the downloaded-file scan all
     * depend on it and give empty or null results while it is null.
     */
    private CallThemesConfig themesConfig;

    /**
     * Bound to the Looper of the thread that builds the repository; recalculate uses it only to
     * schedule retries.
     */
    private final Handler handler;

    private final Context appContext;
    private final IdeaThemeRepository themeDatabase;
    private final PurchaseStore purchaseStore;
    private final CustomThemeManager customThemeManager;
    private final File appThemeDir;

    /**
     * Posted by recalculate as the delayed retry while a build is still running.
     */
    final Runnable refreshRunnable = this::recalculate;

    /**
     * Replaced as a whole by the custom-theme observer below; replacement and
     * getSelectedCustomTheme both hold customLock.
     */
    private LinkedHashMap<String, IdeaThemeItem> customThemes = new LinkedHashMap<>();
    private final Object customLock = new Object();

    public static IdeaThemesRepository getInstance(Context context) {
        if (instance == null) {
            instance = new IdeaThemesRepository(context);
        }
        return instance;
    }

    /**
     * Wires three LiveData sources into tabsLiveData, and each change ends in recalculate.
     * MediatorLiveData observes its sources only while tabsLiveData itself has an active observer,
     * so no rebuild happens before the UI observes the tabs.
     */
    private IdeaThemesRepository(Context context) {
        this.handler = new Handler();

        // Remove the reference to activity to avoid memory leak.
        this.appContext = context.getApplicationContext();
        themeDatabase = IdeaThemeRepository.getInstance(context);
        purchaseStore = PurchaseStore.getInstance(context);
        customThemeManager = CustomThemeManager.getInstance(context);

        this.appThemeDir = NbbFileUtils.getAppSpecificTopDir(context);

        LiveData<List<IdeaTheme>> themesLiveData = themeDatabase.getThemes();
        this.remoteConfigReader = IdeaRemoteConfigReader.getInstance(context);
        // First read of the config; it may be null here and is read again by downloadIndex and
        // onResume.
        themesConfig = remoteConfigReader.getIdeaThemesIndexConfig();
        tabsLiveData.addSource(themesLiveData, this::onThemesLoaded);
        tabsLiveData.addSource(downloadingLiveData, this::onDownloadingChanged);
        tabsLiveData.addSource(customThemeManager.getThemesLive(), new Observer<LinkedHashMap<String, IdeaThemeItem>>() {
            @Override
            public void onChanged(LinkedHashMap<String, IdeaThemeItem> arrowThemeItemLinkedHashMap) {
                synchronized (customLock) {
                    // The map is swapped under the lock before recalculate, so the next build sees
                    // the new custom themes.
                    customThemes = arrowThemeItemLinkedHashMap;
                }
                recalculate();
            }
        });
    }

    // A theme that is neither an app theme nor a custom theme needs to be purchased when it is premium,
    // premium is not subscribed and hasContactTheme holds for it.
    // A custom theme needs to be purchased when premium is not subscribed and hasContactTheme holds for it.
    // App themes never need to be purchased.
    public static boolean isPurchaseRequired(Context context, IdeaThemeItem theme) {
        boolean isSystemTheme = AppThemeState.isAppTheme(theme.id);
        boolean isCustomTheme = CustomThemeManager.isCustomTheme(theme.id);

        boolean isOnlyForAllTheme = (!isSystemTheme && !isCustomTheme);
        // Check if Premium-Subscribed.
        boolean isPremiumSubscribed = NbbBilling.getInstance(context).isPremiumSubsPurchased();

        if (isOnlyForAllTheme) {
            if (!theme.isPremium() || isPremiumSubscribed) {
                return false;
            }
            ContactSpecificPrefManager contactSpecificPrefManager = ContactSpecificPrefManager.getInstance(context);
            boolean hasContactTheme = contactSpecificPrefManager.hasContactTheme(theme.id);
            return hasContactTheme;
        } else if (isCustomTheme) {
            if (isPremiumSubscribed) {
                return false;
            }
            ContactSpecificPrefManager contactSpecificPrefManager = ContactSpecificPrefManager.getInstance(context);
            boolean hasContactTheme = contactSpecificPrefManager.hasContactTheme(theme.id);
            if (hasContactTheme) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * The map argument is ignored because buildTabs reads the downloading field directly.
     */
    private void onDownloadingChanged(ConcurrentHashMap<String, IdeaThemeItem> data) {
        recalculate();
    }

    /**
     * Runs on the thread started by startDownload, at background priority. After
     * downloadFileByWorkerThread returns, the id leaves downloading and the tabs rebuild without
     * the DOWNLOADING mark.
     */
    private void downloadThemeFile(InputParameter inputParameter, final IdeaThemeItem theme,
                                   final DownloadListener listener, final File target, final String themeId) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        DownloadManager.downloadFileByWorkerThread(inputParameter, new BgmDownloadListener(this, theme, listener, target));
        downloading.remove(themeId);

        // postValue is used because this is not the main thread; setValue would not be allowed
        // here.
        downloadingLiveData.postValue(downloading);
    }

    /**
     * Runs on the thread started by loadIndex.
     */
    private void downloadIndex() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        NbbLog.i("Displayed", "IdeaThemesRepository download and parse starting");
        // Read the remote config up to three times, one second apart.
        int retry = 3;
        while (retry > 0) {
            retry--;
            themesConfig = remoteConfigReader.getIdeaThemesIndexConfig();
            if (themesConfig != null) {
                break;
            }
            try {
                // Worked case: if the config is never available, three reads and three one-second
                // sleeps take about 3 s in all, and themesConfig stays null.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolean parseSucc = true;
        if (themesConfig != null) {
            // The parts are joined with no separator, so the config values must carry their own
            // slashes; the local copy uses the same relative path under the app folder.
            String index_url = themesConfig.baseUrl + themesConfig.index_dir + themesConfig.index_filename;
            File file = new File(NbbFileUtils.getAppSpecificTopDir(appContext), themesConfig.index_dir + themesConfig.index_filename);
            String targetFile = file.getAbsolutePath();
            // The index is downloaded only when no file exists at that path yet.
            if (!file.isFile()) {
                InputParameter inputParameter = new InputParameter.Builder(themesConfig.baseUrl, index_url, targetFile).build();
                // A null result from the downloader counts as a failure, and parsing is skipped.
                if (DownloadManager.downloadFileByWorkerThread(inputParameter, null) == null) {
                    parseSucc = false;
                } else {
                    NbbLog.i("Displayed", "ArrowThemesRepository index file download");
                }
            } else {
                NbbLog.i("Displayed", "This index existed so the data should have been imported already");
            }

            // Import is keyed by index_filename in DownloadStateStore, so each filename is parsed
            // at most once; it is marked imported even when the parser returned null.
            if (parseSucc && !DownloadStateStore.getInstance(appContext).isImported(themesConfig.index_filename)) {
                indexThemes = ThemeIndexParser.parse(file, themesConfig);
                // A file that is no theme index (null) leaves the stored themes as they were.
                if (indexThemes != null) themeDatabase.insertThemes(indexThemes);
                DownloadStateStore.getInstance(appContext).setImported(themesConfig.index_filename, true);
            }
        } else {
            NbbLog.i("Displayed", "The RemoteConfig data is null");
        }
        // Cleared at the end so that a later loadIndex can start a new run.
        indexLoading = false;
    }

    /**
     * Receives the database list on the main thread and rebuilds remoteThemes from scratch under
     * lock, so themes removed from the database disappear. While themesConfig is null,
     * buildThemeItem returns null and the map stays empty until the next emission.
     */
    private void onThemesLoaded(List themes) {
        if (themes == null) {
            return;
        }
        synchronized (lock) {
            remoteThemes.clear();
            for (IdeaTheme theme : (List<IdeaTheme>) themes) {
                IdeaThemeItem item = buildThemeItem(theme, appThemeDir, false);
                if (item != null) remoteThemes.put(theme.id, item);
            }
        }
        recalculate();
    }

    /**
     * Runs on its own thread started by recalculate; postValue hands the tabs to the main thread,
     * and only then is calculating cleared.
     */
    private void calculateTabs() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        NbbLog.i("updateArrowThemesByTabKeys2", "Start to calculate data");
        LinkedHashMap<String, IdeaThemeItem[]> tabs = buildTabs();
        tabsLiveData.postValue(tabs);
        calculating = false;
    }

    /**
     * Item fields hold: title, the local video path; summary, the local mp3 path; coverUrl, the
     * remote video URL; audioUrl, the remote thumbnail URL. For example, with id abc and
     * themes_dir v/, title is <appThemeDir>/v/abc.mp4 and summary is
     * <appThemeDir>/arrow_bgm/abc.mp3.
     */
    private IdeaThemeItem buildThemeItem(IdeaTheme theme, File appThemeDir, boolean downloaded) {
        if (themesConfig == null) {
            return null;
        }
        String path = themesConfig.themes_dir + theme.id + ".mp4";
        String coverName = themesConfig.thumbnails_dir + theme.id + ".jpg";
        String summaryName = "arrow_bgm/" + theme.id + ".mp3";

        String localPath = new File(appThemeDir, path).getAbsolutePath();
        File localSummary = new File(appThemeDir, summaryName);
        String fileUrl = themesConfig.baseUrl + path;
        String bgUrl = themesConfig.baseUrl + coverName;
        IdeaThemeItem item = new IdeaThemeItem(theme);
        if (downloaded) {
            item.state = IdeaTheme.DownloadState.DOWNLOADED;
        } else {
            item.state = IdeaTheme.DownloadState.NOT_DOWNLOADED;
        }
        item.title = localPath;
        item.summary = localSummary.getAbsolutePath();
        item.coverUrl = fileUrl;
        item.audioUrl = bgUrl;
        return item;
    }

    /**
     * Builds the same fields as buildThemeItem; it is used for themes found on disk or known to be
     * downloaded.
     */
    private IdeaThemeItem buildLocalThemeItem(IdeaTheme theme, File appThemeDir, boolean downloaded) {
        if (themesConfig == null) {
            return null;
        }
        String path = themesConfig.themes_dir + theme.id + ".mp4";
        String coverName = themesConfig.thumbnails_dir + theme.id + ".jpg";
        String summaryName = "arrow_bgm/" + theme.id + ".mp3";

        String localPath = new File(appThemeDir, path).getAbsolutePath();
        File localSummary = new File(appThemeDir, summaryName);
        String fileUrl = themesConfig.baseUrl + path;
        String bgUrl = themesConfig.baseUrl + coverName;
        IdeaThemeItem item = new IdeaThemeItem(theme);
        if (downloaded) {
            item.state = IdeaTheme.DownloadState.DOWNLOADED;
        } else {
            item.state = IdeaTheme.DownloadState.NOT_DOWNLOADED;
        }
        item.title = localPath;
        item.summary = localSummary.getAbsolutePath();
        item.coverUrl = fileUrl;
        item.audioUrl = bgUrl;
        return item;
    }

    /**
     * "downloaded" gets one item per non-empty file, newest first. "all" gets the selected custom
     * theme first, then each remote theme in database order. A file whose id is not a remote theme
     * appears only under "downloaded".
     */
    private LinkedHashMap<String, IdeaThemeItem[]> buildTabs() {
        LinkedHashMap<String, LinkedList> tempTabs = new LinkedHashMap<>();
        for (String key : tabKeys) {
            tempTabs.put(key, new LinkedList());
        }

        LinkedHashMap<String, IdeaThemeItem> downloadedThemeMapItem = listDownloadedThemes();
        LinkedList allDownloaded = Objects.requireNonNull(tempTabs.get("downloaded"));
        // Add downloaded theme to tab "Downloaded"
        allDownloaded.addAll(downloadedThemeMapItem.values());

        // Add the selected custom theme to tab "All"
        LinkedList linkedList = tempTabs.get("all");
        // With no custom themes, a placeholder item is added instead, so the first entry of "all"
        // is always a custom-theme entry.
        linkedList.add(getSelectedCustomTheme());

        synchronized (lock) {
            Collection<IdeaThemeItem> arrowThemeItemCollection = remoteThemes.values();
            // Add remote themes to tab "All" and check the download state.
            for (IdeaThemeItem themeItem : arrowThemeItemCollection) {
                // State is written onto the shared items in remoteThemes. DOWNLOADED takes
                // precedence over DOWNLOADING, which takes precedence over NOT_DOWNLOADED.
                if (downloadedThemeMapItem.containsKey(themeItem.id)) {
                    themeItem.state = IdeaTheme.DownloadState.DOWNLOADED;
                } else {
                    if (downloading.containsKey(themeItem.id)) {
                        themeItem.state = IdeaTheme.DownloadState.DOWNLOADING;
                    } else {
                        themeItem.state = IdeaTheme.DownloadState.NOT_DOWNLOADED;
                    }
                }
                linkedList.add(themeItem);
            }
        }
        LinkedHashMap<String, IdeaThemeItem[]> result = new LinkedHashMap<>();
        for (String key : tabKeys) {
            LinkedList list = Objects.requireNonNull(tempTabs.get(key));
            // Lists are converted in tabKeys order, so the result map keeps "all" before
            // "downloaded".
            result.put(key, (IdeaThemeItem[]) list.toArray(new IdeaThemeItem[0]));
        }
        return result;
    }

    /**
     * Clears any pending retry. If a build is running, it schedules one retry 300 ms later;
     * otherwise it starts a build thread. A burst of changes during one build therefore leads to a
     * single later rebuild.
     */
    private void recalculate() {
        handler.removeCallbacksAndMessages(null);
        // A calculation is still running, so try again a little later.
        if (calculating) {
            handler.postDelayed(refreshRunnable, 300);
            return;
        }
        Runnable r = this::calculateTabs;
        Thread t = new Thread(r);
        // Set before the thread starts, so a call arriving right after sees the build as running.
        calculating = true;
        t.start();
    }

    /**
     * onResume compares this hash with lastThemeKey so that tabs are rebuilt only when the
     * selected custom theme changes.
     */
    private long getCurrentThemeKey() {
        String themeKeyStr = "" + getSelectedCustomTheme().id;
        return Core.CRC64(themeKeyStr.getBytes());
    }

    /**
     * onCreate and onResume start index loading. onResume also reads the config again and rebuilds
     * tabs when the selected custom theme has changed; the other callbacks only call the interface
     * defaults.
     */
    public LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onDestroy(LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onDestroy(owner);
        }

        @Override
        public void onStop(LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onStop(owner);
        }

        @Override
        public void onStart(LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onStart(owner);
        }

        @Override
        public void onResume(LifecycleOwner owner) {
            themesConfig = remoteConfigReader.getIdeaThemesIndexConfig();
            loadIndex();
            long themeKey = getCurrentThemeKey();
            if (lastThemeKey != themeKey) {
                lastThemeKey = themeKey;
                recalculate();
            }
        }

        @Override
        public void onPause(LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onPause(owner);
        }

        @Override
        public void onCreate(LifecycleOwner owner) {
            loadIndex();
        }
    };

    /**
     * Returns at once while a run is in progress; otherwise it starts downloadIndex on a new
     * thread.
     */
    public void loadIndex() {
        if (indexLoading) return;
        Runnable r = this::downloadIndex;
        Thread t = new Thread(r);
        indexLoading = true;
        t.start();
    }

    /**
     * Scans <appDir>/themes_dir for regular files, and each non-empty one becomes a DOWNLOADED
     * item keyed by its name without the extension. Returns an empty map when the config is null
     * or the folder cannot be listed.
     */
    public LinkedHashMap<String, IdeaThemeItem> listDownloadedThemes() {
        LinkedHashMap<String, IdeaThemeItem> out = new LinkedHashMap<>();
        if (themesConfig == null) {
            return out;
        }

        File rootPath = NbbFileUtils.getAppSpecificTopDir(appContext);
        File themesDir = new File(rootPath, themesConfig.themes_dir);
        File[] files = themesDir.listFiles();
        if (files == null) {
            files = new File[0];
        }

        //Sort it by date
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Arguments are reversed, so the newest modification time sorts first.
                return Long.compare(o2.lastModified(), o1.lastModified());
            }
        });
        // Skip folders and empty files.
        for (File file : files) {
            if (file.isDirectory()) {
                // Not a file, skip this item.
                continue;
            }
            String path = file.getAbsolutePath();
            String remoteFilename = Uri.fromFile(file).getLastPathSegment();
            if (file.length() > 0) {
                // Remove file extension name
                String ext = NbbFileUtils.getExtension(path);
                // The id is the last path segment with as many characters cut from its end as the
                // extension returned by getExtension has.
                String idRaw = remoteFilename.substring(0, remoteFilename.length() - ext.length());
                final IdeaTheme theme = new IdeaTheme(idRaw);
                File appThemeDir = NbbFileUtils.getAppSpecificTopDir(appContext);
                String id = idRaw;
                // Names that differ only in extension give the same id. Because files are visited
                // newest first, the oldest one's entry remains.
                out.put(id, buildLocalThemeItem(theme, appThemeDir, true));
            }
        }
        return out;
    }

    /**
     * Clears the contact-specific setting for this theme and refreshes CspDataSource;
     * ThemeRingtoneHelper then reports its outcome through the returned LiveData.
     */
    public LiveData<Boolean> resetContactTheme(String themeId) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        ContactSpecificPrefManager contactSpecificPrefManager = ContactSpecificPrefManager.getInstance(appContext);
        contactSpecificPrefManager.clearTheme(themeId);
        CspDataSource.getInstance(appContext).refresh();
        ThemeRingtoneHelper.setAsSystemRingtone(appContext, themeId, liveData);
        return liveData;
    }

    /**
     * Only checks that <themes_dir>/<id>.mp4 exists, so an empty file counts here even though
     * listDownloadedThemes skips it.
     */
    public boolean isThemeDownloaded(String themeId) {
        if(themesConfig == null) return false;
        String path = themesConfig.themes_dir + themeId + ".mp4";
        File localFile = new File(NbbFileUtils.getAppSpecificTopDir(appContext), path);
        return localFile.exists();
    }

    /**
     * Looks the id up in a fresh disk scan, so only non-empty files are found. It deletes the
     * video and the mp3, shows a toast, and rebuilds the tabs in both branches.
     */
    public void deleteDownloadedTheme(String item) {
        LinkedHashMap<String, IdeaThemeItem> lis = listDownloadedThemes();
        IdeaThemeItem gliding = lis.get(item);
        if (gliding == null) {
            ToastUtil.makeText(appContext, R.string.item_not_exit, Toast.LENGTH_SHORT).show();
        } else {

            File file = new File(gliding.title);
            file.delete();
            File summary = new File(gliding.summary);
            summary.delete();
            ToastUtil.makeText(appContext, R.string.successfully_delete, Toast.LENGTH_SHORT).show();
        }
        recalculate();
    }

    /**
     * Must be called on the main thread because it uses setValue. Remote themes are found only in
     * the last posted tabs, so before the first rebuild it fails with IllegalStatus.
     */
    public void startDownload(final String themeId, final DownloadListener listener) {
        IdeaThemeItem theme = findThemeInTabs(themeId);
        if (theme == null) {
            if (listener != null) {
                listener.onFailed("IllegalStatus");
            }
            return;
        }

        // Check whether the file is downloaded.
        final File file = new File(theme.title);
        File summary = new File(theme.summary);

        // A file of any size at the local video path counts as done, and the listener completes
        // without downloading.
        if (file.exists()) {
            if (listener != null) {
                listener.onCompleteFile(file);
            }
            return;
        }

        // Check whether it's downloading.
        if (downloading.containsKey(themeId)) {
            // A second request for an id that is still downloading fails at once rather than
            // joining the first download.
            if (listener != null) {
                listener.onFailed("All ready started");
            }
            return;
        }

        // Start download and listen progress.
        downloading.put(themeId, theme);
        // Publishing the map triggers a rebuild that marks the item DOWNLOADING.
        downloadingLiveData.setValue(downloading);

        final IdeaThemeItem tempTheme = theme;
        // Downloads coverUrl, the remote video URL, into title, the local video path.
        InputParameter.Builder builder = new InputParameter.Builder(themesConfig.baseUrl, theme.coverUrl, theme.title);
        final InputParameter inputParameter = builder.build();
        Runnable runnable = () -> downloadThemeFile(inputParameter, tempTheme, listener, file, themeId);
        new Thread(runnable).start();
    }

    /**
     * App and custom themes resolve through their own stores. Others get the expected .mp4 path
     * under themes_dir whether or not the file exists, or an empty string when there is no config.
     */
    public String getThemeFilePath(String themeId) {
        if (AppThemeState.isAppTheme(themeId)) {
            return AppThemeState.getInstance(appContext).defaultTheme.title;
        }
        if (CustomThemeManager.isCustomTheme(themeId)) {
            return customThemeManager.getTheme(themeId).title;
        }

        if (themesConfig == null) {
            return "";
        }

        File rootPath = NbbFileUtils.getAppSpecificTopDir(appContext);
        File themesDir = new File(rootPath, themesConfig.themes_dir);
        File file = new File(themesDir, themeId + ".mp4");
        return file.getAbsolutePath();
    }

    /**
     * Falls back to the app default theme when the selected key resolves to nothing, for example a
     * remote theme that is not on disk.
     */
    public IdeaThemeItem getActiveTheme() {
        String selectedThemeKey = ContactSpecificPrefManager.getInstance(appContext).getSelectedThemeKey();
        IdeaThemeItem theme = findThemeById(selectedThemeKey);
        if (theme != null) {
            return theme;
        }
        return AppThemeState.getInstance(appContext).defaultTheme;
    }

    /**
     * With no custom themes, it returns a new placeholder item on each call. Otherwise it returns
     * the custom theme under the selected key, or the first one in map order when the key matches
     * none.
     */
    public IdeaThemeItem getSelectedCustomTheme() {
        synchronized (customLock) {
            if (customThemes.size() == 0) {
                return new IdeaThemeItem("custom_theme_0000000000000001", "", "");
            }
            String selectedThemeKey = ContactSpecificPrefManager.getInstance(appContext).getSelectedThemeKey();
            IdeaThemeItem item = customThemes.get(selectedThemeKey);
            if (item == null) {
                IdeaThemeItem[] all = customThemes.values().toArray(new IdeaThemeItem[0]);
                item = all[0];
            }
            return item;
        }
    }

    /**
     * Unlike findThemeInTabs, it reads the last custom-theme map and builds a remote theme only
     * when its .mp4 exists; a remote theme not on disk gives null.
     */
    public IdeaThemeItem findThemeById(String themeId) {
        if (AppThemeState.isAppTheme(themeId)) {
            return AppThemeState.getInstance(appContext).defaultTheme;
        } else if (CustomThemeManager.isCustomTheme(themeId)) {
            return customThemes.get(themeId);
        } else {
            if (isThemeDownloaded(themeId)) {
                return buildLocalThemeItem(new IdeaTheme(themeId), appThemeDir, true);
            }
        }
        return null;
    }

    /**
     * Matches ids ignoring case in the last posted tabs, searching "all" before "downloaded"; it
     * returns null for remote ids before any tabs are posted.
     */
    public IdeaThemeItem findThemeInTabs(String themeId) {
        if (AppThemeState.isAppTheme(themeId)) {
            return AppThemeState.getInstance(appContext).defaultTheme;
        } else if (CustomThemeManager.isCustomTheme(themeId)) {
            return customThemeManager.getTheme(themeId);
        } else {
            LinkedHashMap<String, IdeaThemeItem[]> tabs = tabsLiveData.getValue();
            if (tabs == null) {
                return null;
            }
            IdeaThemeItem[] all = tabs.get("all");
            IdeaThemeItem[] downloaded = tabs.get("downloaded");
            IdeaThemeItem result = null;
            if (all != null) {
                for (IdeaThemeItem theme : all) {
                    if (themeId.equalsIgnoreCase(theme.id)) {
                        result = theme;
                        break;
                    }
                }
            }

            if (result == null && downloaded != null) {
                for (IdeaThemeItem theme : downloaded) {
                    if (themeId.equalsIgnoreCase(theme.id)) {
                        result = theme;
                        break;
                    }
                }
            }

            return result;
        }
    }

    /**
     * Observing this LiveData is what activates the three sources wired in the constructor.
     */
    public LiveData<LinkedHashMap<String, IdeaThemeItem[]>> getTabsLiveData() {
        return tabsLiveData;
    }

    /**
     * Counts the last map received from the custom-theme LiveData; it is zero before that LiveData
     * delivers.
     */
    public int getCustomThemeCount() {
        return customThemes.size();
    }
}
