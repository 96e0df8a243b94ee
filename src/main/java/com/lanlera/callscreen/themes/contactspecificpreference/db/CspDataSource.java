/*
 * Runs as one shared instance that merges three live inputs into a single observable map keyed by
 * contact id: the stored prefs from the DAO, the contact list and the theme tabs, plus a set of
 * checked contact ids. Each input's callback caches its value and rebuilds the whole map through
 * buildPrefMap, which yields an empty map until both contacts and themes have arrived. Writes run
 * on the shared single-thread executor inside database transactions. A theme lookup for a phone
 * number runs on a fresh thread and hands its result back through NbbUtils.runOnUiThread. The
 * theme-tabs callback also prunes stored prefs whose contact is gone or whose theme no longer
 * exists.
 */
package com.lanlera.callscreen.themes.contactspecificpreference.db;

import android.Manifest;
import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.permission.PermissionUtils;

import com.lanlera.callscreen.themes.contactlog.ContactManager;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;
import com.lanlera.callscreen.themes.themes.IdeaThemesRepository;
import com.lanlera.callscreen.themes.themes.ThemeRingtoneHelper;
import com.lanlera.callscreen.themes.themes.ThemeRingtoneRepository;
import com.dralevo.contactlog.contacts.NbbContactUtils;
import com.dralevo.contactlog.contacts.PhoneLookupAccount;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbUtils;

import callback.LookupCallback;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CspDataSource {

    private final CspDatabase database;
    private final LiveData<List<ContactSpecificPref>> prefsSource;
    private List<ContactSpecificPref> prefs;
    private List<ContactManager.ContactEntry> contacts;
    private LinkedHashMap<String, IdeaThemeItem[]> themes;

    /**
     * Unless every permission listed here is granted, lookupThemeAsync returns at once and never
     * calls its callback.
     */
    final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_CONTACTS,
    };
    private final IdeaThemesRepository themesRepository;
    private final ThemeRingtoneRepository ringtoneRepository;
    private final Context context;
    private final ContactManager contactManager;
    /**
     * Holds the ids the user has ticked. toggleChecked edits the current set in place and sets it
     * again, which fires onCheckedChanged and rebuilds the map.
     */
    private final MutableLiveData<HashSet<Long>> checkedContacts = new MutableLiveData<>();
    private MarkedContactSpecificPref selectedPref;
    private final MediatorLiveData<LinkedHashMap<Long, MarkedContactSpecificPref>> prefsLiveData = new MediatorLiveData<>();

    /*
     * Cleared when the observed lifecycle is created and set again once the next prefs list arrives.
     */
    private boolean created = true;
    public final LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onCreate(LifecycleOwner owner) {
            NbbLog.i("CspDataSource#lifecycle ON_CREATE run");
            created = false;
        }
    };

    /**
     * Rebuilds the map from the cached prefs, contacts and themes without reading the database.
     * setValue must be called on the main thread.
     */
    public void refresh() {
        prefsLiveData.setValue(buildPrefMap());
    }

    public void setSelected(MarkedContactSpecificPref selectedPref) {
        this.selectedPref = selectedPref;
    }

    public void setSearchQuery(String query) {
        contactManager.setSearchQuery(query);
    }

    public void clearChecked() {
        checkedContacts.setValue(new HashSet<>());
    }

    /**
     * Deletes every row and then inserts the given list. It is called only through
     * replacePrefsInTransaction, so the delete and the inserts commit together.
     */
    private void replacePrefs(List<ContactSpecificPref> prefs) {
        database.contactSpecificPrefDao().deleteAll();
        database.contactSpecificPrefDao().insertAll(prefs);
    }

    /*
     * Combines the contact list and the stored prefs into a map keyed by contact id.
     */
    private LinkedHashMap<Long, MarkedContactSpecificPref> buildPrefMap() {
        LinkedHashMap<Long, MarkedContactSpecificPref> map = new LinkedHashMap<>();
        if (contacts == null || themes == null) return map;
        // The active theme id becomes defaultThemeId for every entry that has no theme of its own.
        String activeThemeId = themesRepository.getActiveTheme().id;

        /*
         * Index the contacts by their id.
         */
        LinkedHashMap<Long, ContactManager.ContactEntry> tempContactMap = new LinkedHashMap<>();
        for (ContactManager.ContactEntry contact : contacts) {
            tempContactMap.put(contact.contactId, contact);
        }

        /*
         * A pref whose contact exists and whose theme differs from the active one
         * takes that contact's place; the remaining contacts get a default entry below.
         */
        if (prefs != null) {
            for (ContactSpecificPref pref : prefs) {
                long referenceKey = pref.contactId;
                ContactManager.ContactEntry refContact = tempContactMap.get(referenceKey);
                if (refContact == null)
                    continue;
                // A pref that names a missing theme is blanked in place. This changes the object
                // inside the cached prefs list, not the stored row.
                if (!pref.themeId.equals("")) {
                    IdeaThemeItem refTheme = themesRepository.findThemeById(pref.themeId);
                    if (refTheme == null) pref.themeId = "";
                }
                MarkedContactSpecificPref markedPref = new MarkedContactSpecificPref(pref);
                markedPref.rank = refContact.rank;
                if (pref.themeId.equals(""))
                    markedPref.defaultThemeId = activeThemeId;
                markedPref.contactName = refContact.name;
                // The assignment inside the condition records the flag, and only overriding prefs
                // are kept. For example, with active theme "t1" a pref with themeId "T1" compares
                // equal ignoring case, so it is dropped. Its contact then falls through to the
                // default loop and gets a fresh entry with an empty themeId and zeroed switches.
                if ((markedPref.overridden = isThemeOverridden(pref, activeThemeId))) {
                    map.put(markedPref.contactId, markedPref);
                    tempContactMap.remove(pref.contactId);
                }
            }
        }

        // Every contact without an overriding pref gets a default entry. The map is ordered with
        // overriding prefs first, in prefs order, followed by the rest in contact-list order.
        for (ContactManager.ContactEntry refContact : tempContactMap.values()) {
            MarkedContactSpecificPref markedPref = new MarkedContactSpecificPref(refContact.contactId, "");
            markedPref.rank = refContact.rank;
            markedPref.defaultThemeId = activeThemeId;
            markedPref.contactName = refContact.name;
            map.put(markedPref.contactId, markedPref);
        }
        // The set is null until toggleChecked or clearChecked has set a value, so an empty set
        // stands in.
        HashSet<Long> checked = checkedContacts.getValue();
        if (checked == null) {
            checked = new HashSet<>();
        }

        map = markCheckedContacts(map, checked);
        return map;
    }

    /**
     * Sets each entry's checked flag in place from the id set and returns the same map instance. A
     * null map becomes an empty one.
     */
    private LinkedHashMap<Long, MarkedContactSpecificPref> markCheckedContacts(
            LinkedHashMap<Long, MarkedContactSpecificPref> assuredContactsList,
            Set<Long> checkedContacts) {

        if (assuredContactsList == null) {
            assuredContactsList = new LinkedHashMap<>();
        }
        for (Map.Entry<Long, MarkedContactSpecificPref> assuredContact : assuredContactsList.entrySet()) {
            MarkedContactSpecificPref val = assuredContact.getValue();
            val.checked = checkedContacts.contains(val.contactId);
        }

        return assuredContactsList;
    }

    /**
     * Returns the theme to use together with a flag that is TRUE only when no contact matches the
     * number. The first matching account that has a stored row decides the theme: its own theme if
     * it still exists, otherwise the active theme, both with FALSE. If contacts match but none has
     * a row, the result is the active theme with FALSE. This runs database queries, so it is
     * called from the background thread started by lookupThemeAsync.
     */
    private Pair<IdeaThemeItem, Boolean> lookupThemeForNumber(String thisNumber) {
        IdeaThemeItem activeTheme = themesRepository.getActiveTheme();
        PhoneLookupAccount[] lookupTable = NbbContactUtils.lookupContactNumbers(context, thisNumber);
        if (lookupTable == null || lookupTable.length == 0) {
            return new Pair<>(activeTheme, Boolean.TRUE);
        }
        for (PhoneLookupAccount account : lookupTable) {
            long contactId = account.getContactId();
            List<ContactSpecificPref> res = database.contactSpecificPrefDao().getByContactId(contactId);
            if (res != null && !res.isEmpty()) {
                final ContactSpecificPref record = res.iterator().next();
                IdeaThemeItem theme = themesRepository.findThemeById(record.themeId);
                if (theme != null) {
                    return new Pair<>(theme, Boolean.FALSE);
                } else {
                    return new Pair<>(activeTheme, Boolean.FALSE);
                }
            }
        }
        return new Pair<>(activeTheme, Boolean.FALSE);
    }

    private static CspDataSource instance;

    /**
     * The lock makes concurrent first calls build only one instance. Only the application context
     * is kept, so the caller's context is not retained.
     */
    public static CspDataSource getInstance(Context context) {
        synchronized (CspDataSource.class) {
            if (instance == null) {
                instance = new CspDataSource(context);
            }
            return instance;
        }
    }

    private CspDataSource(Context context) {
        this.context = context.getApplicationContext();
        database = CspDatabase.getInstance(this.context);
        contactManager = ContactManager.getInstance(this.context);
        themesRepository = IdeaThemesRepository.getInstance(this.context);
        ringtoneRepository = ThemeRingtoneRepository.getInstance(this.context);
        prefsSource = database.contactSpecificPrefDao().getAll();
        // Each source's callback rebuilds the map, so any change in prefs, contacts, themes or
        // checked ids produces a new value for observers.
        prefsLiveData.addSource(prefsSource, this::onPrefsLoaded);
        prefsLiveData.addSource(contactManager.getContacts(), this::onContactsLoaded);
        prefsLiveData.addSource(themesRepository.getTabsLiveData(), this::onThemesLoaded);
        prefsLiveData.addSource(checkedContacts, this::onCheckedChanged);
    }

    public MarkedContactSpecificPref getSelected() {
        return selectedPref;
    }

    /**
     * A single call adds the id if it is absent and removes it if present. For example, calling it
     * twice with 7 leaves the set as it was.
     */
    public void toggleChecked(long contactId) {
        HashSet<Long> checked = checkedContacts.getValue();
        if (checked == null) {
            checked = new HashSet<>();
        }
        if (checked.contains(contactId)) {
            checked.remove(contactId);
        } else {
            checked.add(contactId);
        }
        checkedContacts.setValue(checked);
    }


    public void lookupThemeAsync(String number, LookupCallback callback) {
        if (!PermissionUtils.hasAllPermissions(context, requiredPermissions))
            return;

        // The lookup runs on a new thread for each call rather than on the shared executor, so
        // lookups do not queue behind saves.
        Runnable runLookup = () -> lookupAndNotify(number, callback);
        Thread mThread = new Thread(runLookup);
        mThread.start();
    }

    private void lookupAndNotify(String number, LookupCallback callback) {
        Pair<IdeaThemeItem, Boolean> result = lookupThemeForNumber(number);

        Runnable deliver = () -> deliverResult(callback, result);

        NbbUtils.runOnUiThread(deliver, 0
        );
    }

    /**
     * The returned LiveData receives TRUE once every pref has been written. No FALSE is ever
     * posted.
     */
    public LiveData<Boolean> saveAsync(List<ContactSpecificPref> list) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        executor.execute(() -> saveInTransaction(list, result));
        return result;
    }

    private void saveInTransaction(List<ContactSpecificPref> list, MutableLiveData<Boolean> result) {
        database.runInTransaction(() -> saveAll(list, result));
    }

    /**
     * Each contact's existing rows are deleted before its new pref is inserted, so one save leaves
     * one row per contact. The contact's ringtone is then set from the pref's theme. postValue is
     * used because this runs on the executor thread.
     */
    private void saveAll(List<ContactSpecificPref> list, MutableLiveData<Boolean> result) {
        for (ContactSpecificPref pref : list) {
            final List<ContactSpecificPref> record = database.contactSpecificPrefDao().getByContactId(pref.contactId);
            if (record != null && record.size() != 0) {
                database.contactSpecificPrefDao().deleteByContactId(pref.contactId);
            }
            database.contactSpecificPrefDao().insert(pref);
            ThemeRingtoneHelper.setAsContactRingtone(context, pref.themeId, pref.contactId);
        }
        result.postValue(Boolean.TRUE);
    }

    private void replacePrefsInTransaction(List<ContactSpecificPref> list) {
        database.runInTransaction(() -> replacePrefs(list));
    }

    private void replacePrefsAsync(List<ContactSpecificPref> list) {
        executor.execute(() -> replacePrefsInTransaction(list));
    }

    public LiveData<LinkedHashMap<Long, MarkedContactSpecificPref>> getPrefsLiveData() {
        return prefsLiveData;
    }

    /**
     * A single thread runs saves and table replacements one at a time, in the order they were
     * submitted.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Receiving a prefs list sets created back to true after the observed lifecycle's onCreate
     * cleared it.
     */
    private void onPrefsLoaded(List<ContactSpecificPref> list) {
        prefs = list;
        prefsLiveData.setValue(buildPrefMap());
        if (!created) {
            created = true;
        }
    }

    private void onContactsLoaded(List<ContactManager.ContactEntry> list) {
        contacts = list;
        prefsLiveData.setValue(buildPrefMap());
    }

    /**
     * The themes are cached even when null, but a null value or a not-yet-loaded prefs list
     * returns before any rebuild. The next onPrefsLoaded then does the rebuild. Prefs for contacts
     * that no longer exist are dropped, and missing themes are blanked. When anything changed, the
     * table is rewritten on the executor, and Room's live query then delivers the new list through
     * onPrefsLoaded.
     */
    private void onThemesLoaded(LinkedHashMap<String, IdeaThemeItem[]> tabs) {
        themes = tabs;
        if (themes == null) return;
        List<ContactSpecificPref> pref_list = prefsSource.getValue();
        if (pref_list == null) return;

        boolean needsUpdate = false;
        LinkedList<ContactSpecificPref> lst = new LinkedList<>();
        for (ContactSpecificPref pref : pref_list) {
            if (!NbbContactUtils.contactExist(context, pref.contactId)) {
                needsUpdate = true;
                continue;
            }
            if (!pref.themeId.equals("")) {
                IdeaThemeItem theme = themesRepository.findThemeById(pref.themeId);
                if (theme == null) {
                    pref.themeId = "";
                    needsUpdate = true;
                }
            }
            lst.add(pref);
        }
        if (needsUpdate) {
            replacePrefsAsync(lst);
        }
        prefsLiveData.setValue(buildPrefMap());
    }

    /**
     * A null set is ignored, so the map is rebuilt only for a real set of checked ids.
     */
    private void onCheckedChanged(HashSet<Long> choices) {
        if (choices == null) return;
        prefsLiveData.setValue(buildPrefMap());
    }

    /**
     * True only when the pref names a theme and that theme differs from the active one, ignoring
     * case. For example, with active theme "a", "B" gives true, while "" or "A" gives false.
     */
    private boolean isThemeOverridden(ContactSpecificPref pref, String activeThemeId) {
        return !pref.themeId.equalsIgnoreCase(activeThemeId)
                && !pref.themeId.equalsIgnoreCase("");
    }

    /**
     * A null callback is tolerated; the result is then dropped.
     */
    private static void deliverResult(LookupCallback callback, Pair<IdeaThemeItem, Boolean> result) {
        if (callback != null) callback.onResult(result);
    }
}
