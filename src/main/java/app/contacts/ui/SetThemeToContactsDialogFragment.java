/*
 * Lets the user mark contacts in a searchable bottom sheet list and bind them to one theme, with a
 * ringtone picked first. Check state lives in CspDataSource: a row click asks it to toggle, its
 * prefs LiveData delivers a new map to onContactsLoaded, updateSelection caches the checked
 * entries in selectedContacts, and the adapter is refreshed. The choose button opens the ringtone
 * picker, whose result comes back through pendingEventId; the ringtone file is prepared, then the
 * selected prefs are saved with themeId. onDismiss posts resultCode (0 saved, -1 otherwise) to the
 * caller's event id. A banner ad is shown to non-premium users, and onDestroy releases views,
 * listeners and the ad.
 */
package app.contacts.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ContactPickerBinding;
import app.loading.ScrollbarHider;
import avatar.AvatarTextHelper;
import u9.AppThemeState;
import toast.ToastUtil;
import me.zhanghai.android.fastscroll.FastScroller;

import com.bumptech.glide.Glide;
import com.github.abdularis.civ.AvatarImageView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanlera.callscreen.themes.contactspecificpreference.db.ContactSpecificPref;
import com.lanlera.callscreen.themes.contactspecificpreference.db.CspDataSource;
import com.lanlera.callscreen.themes.contactspecificpreference.db.MarkedContactSpecificPref;
import com.lanlera.callscreen.themes.themes.IdeaThemesRepository;
import com.lanlera.callscreen.themes.themes.ThemeRingtoneRepository;
import com.dralevo.ads.NbbBannerAd;
import com.dralevo.billing.NbbBilling;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbEvent2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Bottom sheet dialog for choosing the contacts bound to a theme
 */
public class SetThemeToContactsDialogFragment extends BottomSheetDialogFragment {

    /**
     * Show the dialog unless one is already added
     */
    public static void show(@NonNull FragmentManager fManager, String eventId, String themeId) {
        // An existing sheet with this tag makes the call a silent no-op; the new ids are not
        // applied to it.
        SetThemeToContactsDialogFragment fragment = ((SetThemeToContactsDialogFragment) fManager.findFragmentByTag("SetThemeToContactsDialogFragment"));
        if (fragment == null) {
            DialogFragment newFragment = SetThemeToContactsDialogFragment.newInstance(eventId, themeId);
            newFragment.setCancelable(true);
            newFragment.showNow(fManager, "SetThemeToContactsDialogFragment");
        }
    }

    /**
     * Bundle arguments
     */
    private String eventId;

    /**
     * Theme to bind to the chosen contacts
     */
    private String themeId = "";

    /**
     * Result code sent with the event on dismiss: -1 cancelled, 0 saved
     */
    private int resultCode = -1;

    /**
     * Shared singletons fetched in onCreateDialog; the data source holds the check state and
     * search filter that this sheet reads.
     */
    private CspDataSource cspDataSource;
    private IdeaThemesRepository themesRepository;
    private ThemeRingtoneRepository themeRingtoneRepository;

    /**
     * View Binding
     */
    private ContactPickerBinding binding;


    /**
     * Event id for the ringtone picker result
     */
    private String pendingEventId;


    /**
     * Google Admob Ad, bottom of the dialog
     **/
    private AdView adView;


    /**
     * Contacts with themes
     */
    private List<MarkedContactSpecificPref> markedContacts;
    /**
     * Keyed by contact id in insertion order. updateSelection only adds or removes contacts that
     * are in the current list, so a checked contact hidden by the search filter stays selected and
     * is still saved.
     */
    private LinkedHashMap<Long, MarkedContactSpecificPref> selectedContacts = new LinkedHashMap<>();
    /**
     * Holds the most recent updateSelection result.
     */
    private boolean hasSelection = false;

    /**
     * Fast scroller attached to the contacts list
     */
    private FastScroller actionWindow;

    /**
     * Adapter for contacts list
     */
    private ContactListAdapter adapter;

    /**
     * Search text watcher
     */
    private TextWatcher searchWatcher;

    /**
     * Create new Fragment instance and set arguments
     *
     * @param eventId The event id
     * @return New Dialog Fragment
     */
    private static SetThemeToContactsDialogFragment newInstance(String eventId, String themeId) {
        // Both ids travel in the arguments bundle, so they are read back in onCreateDialog,
        // including after the fragment is recreated.
        SetThemeToContactsDialogFragment f = new SetThemeToContactsDialogFragment();
        Bundle args = new Bundle();
        args.putString("event_id", eventId);
        args.putString("theme_id", themeId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling always reports -1, even though a save could already have set 0.
        resultCode = -1;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get parameters
        Bundle args = getArguments();
        if (args != null) {
            eventId = args.getString("event_id");
            themeId = args.getString("theme_id");
        }
        // Bind views
        binding = ContactPickerBinding.inflate(getLayoutInflater());
        // The sheet opens expanded, and soft input resizes the window so the search bar and list
        // stay visible while typing.
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(binding.getRoot());
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        binding.titleText.setText(getString(com.lanlera.callscreen.themes.R.string.choose_contacts_bound_to_theme));

        // Init variables
        cspDataSource = CspDataSource.getInstance(requireContext());
        themesRepository = IdeaThemesRepository.getInstance(requireContext());
        themeRingtoneRepository = ThemeRingtoneRepository.getInstance(requireContext());
        // Check marks in the data source are cleared only on a fresh open, so a recreated dialog
        // keeps the user's checks.
        if (savedInstanceState == null) {
            cspDataSource.clearChecked();
        }
        // An empty list before the first load lets getItemCount return 0 and gives
        // onContactsLoaded a size to compare against.
        markedContacts = new ArrayList<>();

        // Setup list adapter
        binding.contactsRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.contactsRecycler.setItemAnimator(new DefaultItemAnimator());
        adapter = new ContactListAdapter();
        binding.contactsRecycler.setAdapter(adapter);

        // Search bar
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // Every edit forwards the full query text to the data source; the filtered
                    // contacts are not read here.
                    cspDataSource.setSearchQuery(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        binding.searchBar.addTextChangedListener(searchWatcher);

        // Wait for contact data update
        cspDataSource.getPrefsLiveData().observe(this, this::onContactsLoaded);

        // Listen for the ringtone picker result
        pendingEventId = NbbEvent2.newEventId();
        // The id is created once per dialog; onPickRingtoneClick hands it to the picker, and
        // onRingtonePicked receives what is posted to it.
        NbbEvent2.getInstance().getEvent(pendingEventId).observe(this, this::onRingtonePicked);

        // Setup view listener
        binding.chooseContactsButton.setOnClickListener(this::onPickRingtoneClick);
        binding.closeImage.setOnClickListener(this::onCancelClick);

        // Attach fast scroller to the contacts list
        actionWindow = ScrollbarHider.attach(getContext(), binding.contactsRecycler, 5000);

        // Show banner ad unless premium

        FrameLayout adContainer = binding.adContainer;

        // Premium users get no ad container, and an empty banner id string hides it as well,
        // leaving adView null for onDestroy.
        if (NbbBilling.getInstance(requireContext()).isPremiumSubsPurchased()) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);

            String bannerId = getString(com.lanlera.callscreen.themes.R.string.admob_banner_theme);
            if (!TextUtils.isEmpty(bannerId)) {
                adView = NbbBannerAd.newInstance(requireActivity(), bannerId, adContainer);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        }

        setCancelable(true);
        return dialog;
    }

    /**
     * Save user choice and set result code
     */
    private void saveSelectedContacts() {
        // Show progress
        binding.loadingProgress.setVisibility(View.VISIBLE);
        // Update data
        List<ContactSpecificPref> prefsList = new LinkedList<>(selectedContacts.values());
        for (ContactSpecificPref item : prefsList) {
            // Every cached selection gets this theme id, including contacts not visible under the
            // current search.
            item.themeId = themeId;
        }
        // Save prefs
        cspDataSource.saveAsync(prefsList).observe(this, saved -> {
            // A null emission is skipped, and the progress bar stays visible until a non-null
            // result arrives.
            if (saved == null) {
                // Ignore
                return;
            }
            // Show actions
            binding.loadingProgress.setVisibility(View.GONE);
            // Toast and close
            ToastUtil.makeText(requireContext(), getString(com.lanlera.callscreen.themes.R.string.set_success), Toast.LENGTH_SHORT).show();
            // Update result code
            resultCode = 0;
            // Setting 0 before dismissing makes onDismiss report a successful save.
            dismissAllowingStateLoss();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The steps below run in this order because each one still reads binding, which is cleared
        // last.
        markedContacts.clear();
        // Empty views
        if (adView != null) {
            // The ad listener is detached before destroy, and the container is emptied so that the
            // ad view is not kept by the layout.
            adView.setAdListener(null);
            adView.destroy();
            binding.adContainer.removeAllViews();
        }
        if (actionWindow != null) {
            actionWindow = null;
        }
        // Empty other resources
        ScrollbarHider.detach(binding.contactsRecycler);
        // Removes the contact list observer registered in onCreateDialog.
        cspDataSource.getPrefsLiveData().removeObservers(this);
        binding.contactsRecycler.setLayoutManager(null);
        binding.contactsRecycler.setItemAnimator(null);
        binding.contactsRecycler.setAdapter(null);
        adapter = null;
        binding.searchBar.removeTextChangedListener(searchWatcher);
        binding = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal path and posts whichever result code was set last.
        super.onDismiss(dialog);
        // Send event with result code
        NbbEvent2.getInstance().setEvent(eventId, resultCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sending the search bar text on resume keeps the data source filter in line with what
        // the user sees, for example after the view is restored.
        applySearchQuery();
    }

    /**
     * Update search query from search bar
     */
    private void applySearchQuery() {
        // Re-reads the search bar text and passes it to the data source.
        Editable value = binding.searchBar.getText();
        if (value != null) {
            String query = value.toString();
            cspDataSource.setSearchQuery(query);
        }
    }

    /**
     * Handle cancel button click
     */
    private void onCancelClick(View view) {
        // The close button reports cancelled, like a back press.
        resultCode = -1;
        dismissAllowingStateLoss();
    }

    /**
     * Handle when contact loaded
     */
    private void onContactsLoaded(LinkedHashMap<Long, MarkedContactSpecificPref> map) {
        NbbLog.i("CSP_ISSUE", "cspDataSource getMarkedMergedCspList() LiveData observe call back");
        // Update adapter data
        if (map == null) {
            // A null map only shows the empty text; the previous list and selection stay as they
            // were.
            binding.emptyText.setVisibility(View.VISIBLE);
            return;
        }
        List<MarkedContactSpecificPref> prefsList = new LinkedList<>(map.values());
        if (prefsList.size() == 0) {
            binding.emptyText.setVisibility(View.VISIBLE);
        } else {
            // Tracks whether the list size changed; for example, 10 rows down to 7 triggers a full
            // refresh, while 10 to 10 only rebinds rows 0 to 9.
            binding.emptyText.setVisibility(View.GONE);
        }
        // Check if refresh whole list
        boolean itemCountChanged = markedContacts.size() != prefsList.size();
        // Update data
        markedContacts = prefsList;
        // Cache selected contacts
        if (hasSelection = updateSelection()) {
            // updateSelection's result is assigned to hasSelection inside the condition; the
            // button is enabled only if a contact in the current list is checked, so a search that
            // hides every checked contact disables it.
            binding.chooseContactsButton.setEnabled(true);
        } else {
            binding.chooseContactsButton.setEnabled(false);
        }
        // Update view
        if (itemCountChanged) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeChanged(0, markedContacts.size());
        }
    }

    /**
     * View holder for contact item view
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one contact row, looked up once when the holder is created.
         */
        private final AvatarImageView avatar;
        private final AppCompatCheckBox checkBox;
        private final AppCompatTextView nameText;
        private final AppCompatImageView thumbnail;
        private final CardView cardView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            avatar = (AvatarImageView) itemView.findViewById(com.lanlera.callscreen.themes.R.id.imgContactIcon);
            checkBox = (AppCompatCheckBox) itemView.findViewById(com.lanlera.callscreen.themes.R.id.chkChooseContact);
            nameText = (AppCompatTextView) itemView.findViewById(com.lanlera.callscreen.themes.R.id.txtContactName);
            thumbnail = (AppCompatImageView) itemView.findViewById(com.lanlera.callscreen.themes.R.id.imgThemeThumbnail);
            cardView = (CardView) itemView.findViewById(com.lanlera.callscreen.themes.R.id.cardChooseTheme);
        }
    }

    /**
     * Actual adapter for displaying data
     */
    private class ContactListAdapter extends RecyclerView.Adapter<ContactViewHolder> {
        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {
            // Position indexes straight into markedContacts, the same list that getItemCount
            // sizes.
            MarkedContactSpecificPref item = markedContacts.get(position);

            // Setup data
            holder.avatar.setText(AvatarTextHelper.getInitials(item.contactName));
            // The item's rank value is passed directly as the avatar background color.
            holder.avatar.setAvatarBackgroundColor(item.rank);
            // Set text
            holder.nameText.setText(item.contactName);

            // Checked state
            if (item.checked) {
                holder.itemView.setBackgroundResource(com.lanlera.callscreen.themes.R.drawable.recording_item_selected_bg);
            } else {
                // Resource 0 clears the highlight, which matters because recycled holders keep the
                // previous row's background.
                holder.itemView.setBackgroundResource(0);
            }
            holder.checkBox.setChecked(item.checked);

            // Update theme thumbnail
            final String thumbPath = themesRepository.getThemeFilePath(item.defaultThemeId);
            // A thumbnail appears only for themes that AppThemeState does not treat as app themes;
            // Glide is bound to this fragment so that loads follow its lifecycle and are drawn at
            // 50 by 50.
            if (!AppThemeState.isAppTheme(item.defaultThemeId)) {
                holder.cardView.setVisibility(View.VISIBLE);
                Glide.with(SetThemeToContactsDialogFragment.this)
                        .load(thumbPath)
                        .override(50, 50)
                        .centerCrop()
                        .placeholder(new ColorDrawable(requireContext().getColor(com.lanlera.callscreen.themes.R.color.light_grey_default)))
                        .into(holder.thumbnail);
            } else {
                holder.cardView.setVisibility(View.GONE);
            }

            // Setup listeners
            holder.itemView.setOnClickListener(v -> onItemClick(item, v));
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params but not attached, because the
            // RecyclerView attaches it.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(com.lanlera.callscreen.themes.R.layout.list_item_themed_contact, parent, false);
            return new ContactViewHolder(itemView);
        }

        /**
         * Change checked state
         */
        private void onItemClick(MarkedContactSpecificPref item, View v) {
            // The click only asks the data source to toggle; nothing in this adapter changes the
            // item or notifies itself.
            cspDataSource.toggleChecked(item.contactId);
        }

        @Override
        public int getItemCount() {
            return markedContacts.size();
        }
    }

    /**
     * Show ringtone picker dialog
     */
    private void onPickRingtoneClick(View view) {
        // The picker receives the theme id and posts its result to the event id observed in
        // onCreateDialog.
        ThemeRingtonePickerDialogFragment.show(getChildFragmentManager(), pendingEventId, themeId);
    }

    /**
     * Handle when ringtone picked
     */
    private void onRingtonePicked(Bundle result) {
        if (result == null) {
            return;
        }
        // Get id
        String ringtoneId = NbbEvent2.getString(result);
        // An empty ringtone id shows a prompt and leaves the sheet open for another try.
        if (ringtoneId.equalsIgnoreCase("")) {
            ToastUtil.makeText(requireContext(), com.lanlera.callscreen.themes.R.string.choose_ringtone_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // Show spinner
        ProcessDialogFragment.showWhenActive(getChildFragmentManager(), this,
                getString(com.lanlera.callscreen.themes.R.string.processing), false, false);
        // Prepare ringtone and set
        themeRingtoneRepository.prepareRingtoneFileAsync(themeId, ringtoneId).observe(this, this::onRingtoneSet);
    }

    /**
     * Run after ringtone set
     */
    private void onRingtoneSet(Boolean success) {
        // Dismiss processing dialog
        ProcessDialogFragment.dismissWhenActive(getChildFragmentManager(), this);
        // On a null or false result the processing dialog is already gone, and the sheet stays
        // open without saving.
        if (success == null || !success) {
            return;
        }

        // Save setting contacts
        saveSelectedContacts();
    }

    /**
     * Update total selection
     */
    private boolean updateSelection() {
        // Walks only the current list: checked rows are added or refreshed in selectedContacts,
        // unchecked ones are removed. For example, A checked and B unchecked gives {A} and true.
        boolean hasSelection = false;

        for (MarkedContactSpecificPref item : markedContacts) {
            if (item.checked) {
                selectedContacts.put(item.contactId, item);
                hasSelection = true;
            } else {
                selectedContacts.remove(item.contactId);
            }
        }

        return hasSelection;
    }
}
