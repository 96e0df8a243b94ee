/*
 * Shows saved per-contact theme preferences in a two-column grid fed by the CspDataSource prefs
 * LiveData, with a search bar that sends each change of its text back to the data source as a
 * query. Tapping a card or its button stores a copy of that preference as the data source's
 * selection and opens IdeaThemePickerActivity. When a new map arrives in which the selected
 * contact's theme id differs, updateList scrolls to it, onBindViewHolder gives its holder a blink
 * count, and a handler loop repeating every 600 ms counts that down over the attached holders.
 * Views, observers, handlers, the adapter and the banner ad are set up in onViewCreated and torn
 * down in onDestroyView, which finally nulls the binding.
 */
package com.lanlera.callscreen.themes.contactspecificpreference;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.contactspecificpreference.db.CspDataSource;
import com.lanlera.callscreen.themes.contactspecificpreference.db.MarkedContactSpecificPref;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRemoteConfigReader;
import com.lanlera.callscreen.themes.themes.IdeaThemesRepository;
import com.dralevo.ads.NbbBannerAd;
import com.dralevo.billing.NbbBilling;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbEvent2;

import app.contacts.ui.RecommendedBillingDialogFragment;
import app.contacts.ui.SettingsDialogFragment;
import navigation.MainNavigator;
import purchase.PurchaseStore;
import app.loading.ScrollbarHider;
import me.zhanghai.android.fastscroll.FastScroller;
import u9.AppThemeState;
import app.binding.ContactSpecificThemeBinding;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Main function: show list of saved theme,
 *                manager theme selection for a phone number.
 */
public class ContactsSpecificPrefFragment extends Fragment { //Fragment not ViewModel
    public static final String[] REQUIRED_PERMISSIONS = {
        android.Manifest.permission.READ_CONTACTS
    };

    private ContactSpecificThemeBinding binding;
    private CspDataSource dataSource;

    /**
     * allPrefs backs the adapter in data-source order; markedPrefs holds only the entries whose
     * checked flag is set. Both are created in onViewCreated and cleared in onDestroyView.
     */
    private List<MarkedContactSpecificPref> allPrefs, markedPrefs;
    private ContactPrefAdapter adapter;

    private IdeaRemoteConfigReader remoteConfigReader;

    private NbbBilling billing;
    private IdeaThemesRepository themesRepository;

    private PurchaseStore sharedViewModel;

    private AdView adView;

    private TextWatcher searchWatcher;

    private FastScroller progressHelper;

    /**
     * Filled and emptied by the adapter's attach and detach callbacks, so the blink loop and
     * updateList touch only holders that are currently on screen.
     */
    public HashSet<ContactPrefViewHolder> visibleHolders = new HashSet<>();

    private final Handler blinkHandler = new Handler();
    /**
     * Steps every attached holder, then reposts itself. Clearing the queue first keeps a single
     * chain even when onStart and onViewCreated both post it. The loop runs until onStop or
     * onDestroyView clears the handler.
     */
    private final Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
                for (ContactPrefViewHolder holder : visibleHolders) {
                    blinkHolder(holder);
                }
                // Schedule the next blink step
                blinkHandler.removeCallbacksAndMessages(null);
                blinkHandler.postDelayed(this, 600);
        }
    };

    private final Handler delayHandler = new Handler();

    /**
     * LiveData callback. A null map only shows the empty text and leaves the list and adapter as
     * they were; an empty map shows the text but still replaces the list.
     */
    private void updateList(GridLayoutManager layoutManager, LinkedHashMap map) {
        NbbLog.i("CSP_ISSUE", "cspDataSource getMarkedMergedCspList() LiveData observe call back");
        if (map == null)  {
            binding.itemsEmptyText.setVisibility(View.VISIBLE);
            return;
        } else {
            if (map.size() == 0) {
                binding.itemsEmptyText.setVisibility(View.VISIBLE);
            } else {
                binding.itemsEmptyText.setVisibility(View.GONE);
            }
        }

        // Computed before allPrefs is replaced. For example, 5 entries followed by 6 gives a full
        // refresh, while 5 followed by 5 rebinds positions 0 to 4 in place.
        boolean listChanged = (allPrefs.size() != map.size());

        // Taking the values of the LinkedHashMap keeps the data source's insertion order for the
        // adapter positions.
        allPrefs = new ArrayList<>(map.values()); //This should update whole list
        markedPrefs.clear();
        for (MarkedContactSpecificPref cspI18n : allPrefs) {
            if (cspI18n.checked) {
                markedPrefs.add(cspI18n);
            }
        }

        if (listChanged) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeChanged(0, allPrefs.size());
        }

        // Resets every visible card to the normal background. The notify calls above only schedule
        // rebinds, so onBindViewHolder runs afterwards and can set a fresh count of 4 on the
        // selected contact.
        for (ContactPrefViewHolder holder : visibleHolders) {
            holder.blinkCount = 0;;    //Reset the blink state
            holder.card.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.adaptive_bg));  //this should stop animation
        }

        // Finds the first entry with the selected contactId whose theme id differs, ignoring case.
        // An equal theme id skips that entry and the search continues. A match scrolls it to 150
        // px from the top and clears the search text, which through the watcher also resets the
        // query, so the full list is shown.
        if (dataSource.getSelected() != null) {
            int idx = -1;
            for (MarkedContactSpecificPref cspI18n : allPrefs) {
                idx++;
                if (cspI18n.contactId != dataSource.getSelected().contactId) {
                    continue; //Not the contact
                }
                if (cspI18n.defaultThemeId.equalsIgnoreCase(dataSource.getSelected().defaultThemeId)) {
                    NbbLog.i("Csp", "Found mainActivityViewModel.preClickedCsp but no segment is changed");
                    continue; //No change. no need to blink
                } else {
                    layoutManager.scrollToPositionWithOffset(idx, 150);
                    //Stop searching process
                    Editable currentText = binding.itemsSearchBar.getText();
                    if (currentText != null && !currentText.toString().equals("")) {
                        binding.itemsSearchBar.setText("");
                    }
                }

                break;
            }
            // idx is incremented before each contact check, so it stays -1 only when allPrefs is
            // empty, and the selection is then dropped.
            if (idx == -1) {
                dataSource.setSelected(null);
            }
        }
    }

    private void onBackClicked(View view) {
        FragmentActivity activity = requireActivity();
        if (activity instanceof MainNavigator) {
            ((MainNavigator) activity).navigateTo("");
        }
    }

    /**
     * Does nothing while the grid is not shown, so counts are not used up off screen. The count is
     * decremented first: from 4 the steps give 3 (blink colour), 2 (normal), 1 (blink), 0 (normal,
     * selection cleared). After that, -1 restores the background on every later tick.
     */
    private void blinkHolder(ContactPrefViewHolder holder) {
        if (!binding.recyclerSpecificContacts.isShown()) {
            return;
        }

        holder.blinkCount--;
        if (holder.blinkCount < 0) {
            //No more blink needed
            //Set to original color
            holder.card.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.adaptive_bg));
            return;
        }
        int blinkTimes = holder.blinkCount;


        if (blinkTimes % 2 == 1) {
            holder.card.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.csp_blink_color));
            NbbLog.i("blink grey");
        } else {
            holder.card.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.adaptive_bg));
            NbbLog.i("blink white");
        }

        // Clearing the selection on the last step stops later rebinds from giving the holder
        // another count of 4.
        if (holder.blinkCount == 0) {
            NbbLog.i("This is the last time refresh.");
            dataSource.setSelected(null);
        }
    }

    /**
     * Runs from onResume so that the text already in the search bar is sent to the data source
     * again when the screen comes back.
     */
    private void applySearchFilter() {
        Editable t = binding.itemsSearchBar.getText();
        if (t != null) {
            String txt = t.toString();
            dataSource.setSearchQuery(txt);
        }
    }

    /**
     * The copy is stored before launching so that, when the picker saves a new theme, updateList
     * can compare the old theme id with the new one. The original is sent as the parcelable
     * "arg_csp" extra that the picker activity reads.
     */
    private void openThemePicker(MarkedContactSpecificPref pref) {
        dataSource.setSelected(new MarkedContactSpecificPref(pref));

        android.content.Intent intent = new android.content.Intent(requireContext(), IdeaThemePickerActivity.class);
        intent.putExtra("arg_csp", pref);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            NbbLog.i("Read arg");
        }

        // Fetched once per fragment instance and released in onDestroy, not with the view.
        remoteConfigReader = IdeaRemoteConfigReader.getInstance(requireContext());
        billing = NbbBilling.getInstance(requireContext());

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent. The data source, theme repository and purchase store are
        // singletons that are fetched again for each new view.
        binding = ContactSpecificThemeBinding.inflate(inflater);
        dataSource = CspDataSource.getInstance(requireContext());
        themesRepository = IdeaThemesRepository.getInstance(requireContext());
        sharedViewModel = PurchaseStore.getInstance(requireContext());
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        remoteConfigReader = null;
        billing = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NbbLog.i("CSP_ISSUE", "onDestroyView");

        // The handlers are stopped before the binding is nulled below, so a pending blink step
        // cannot reach a destroyed view.
        blinkHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);

        allPrefs.clear();
        markedPrefs.clear();

        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            binding.adContainer.removeAllViews();
        }
        if (progressHelper != null) {
            progressHelper = null;
        }

        ScrollbarHider.detach(binding.recyclerSpecificContacts);
        dataSource.getPrefsLiveData().removeObservers(getViewLifecycleOwner());

        //Break down the recyclerview
        binding.recyclerSpecificContacts.setLayoutManager(null);
        binding.recyclerSpecificContacts.setItemAnimator(null);
        binding.recyclerSpecificContacts.setAdapter(null);
        adapter = null;


        binding.itemsSearchBar.removeTextChangedListener(searchWatcher);


        // Holders are dropped together with the view; the blink loop could otherwise keep stepping
        // detached cards.
        visibleHolders.clear();
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        applySearchFilter();
    }

    /**
     * Restarts the blink loop at once whenever the fragment becomes visible; onStop removes it.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start periodic checker
        blinkHandler.removeCallbacksAndMessages(null);
        blinkHandler.post(blinkRunnable);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop periodic checker first
        blinkHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        NbbLog.i("PermissionCheck", "ContactSpecificPrefFragment onSetup");
        // The lists are recreated before the adapter and observer are attached, so getItemCount
        // and updateList always find them set for this view.
        allPrefs = new ArrayList<>();
        markedPrefs = new ArrayList<>();

        final GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        binding.recyclerSpecificContacts.setLayoutManager(layoutManager);
        binding.recyclerSpecificContacts.setItemAnimator(new DefaultItemAnimator());

        // Ties the data source's own lifecycle observer to the view's lifecycle.
        getViewLifecycleOwner().getLifecycle().addObserver(dataSource.lifecycleObserver);

        adapter = new ContactPrefAdapter();
        binding.recyclerSpecificContacts.setAdapter(adapter);

        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke sends the whole current text, not only the changed part.
                if (s != null) {
                    dataSource.setSearchQuery(s.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        };
        binding.itemsSearchBar.addTextChangedListener(searchWatcher);

        binding.imgMenuSettings.setOnClickListener(this::openThemeSheet);
        dataSource.getPrefsLiveData().observe(getViewLifecycleOwner(), (map) -> updateList(layoutManager, map));

        NbbEvent2.getInstance().getEvent(RecommendedBillingDialogFragment.TAG).observe(getViewLifecycleOwner(), ContactsSpecificPrefFragment::onEventReceived);

        progressHelper = ScrollbarHider.attach(getContext(), binding.recyclerSpecificContacts,  5 * 1000);

        blinkHandler.removeCallbacksAndMessages(null);
        // The first blink step runs one second after the view is created. onStart may post it
        // sooner; clearing the queue keeps a single chain.
        blinkHandler.postDelayed(blinkRunnable, 1 * 1000); //Start the blink

        FrameLayout adContainer = binding.adContainer;

        // A banner is shown only when the premium subscription is not purchased and the ad unit
        // string is not empty; in every other case the container is hidden.
        if (!NbbBilling.getInstance(requireContext()).isPremiumSubsPurchased()) {
            // Not purchased, show ad
            adContainer.setVisibility(View.VISIBLE);  //Show the box
            String adUnitId = getString(R.string.admob_banner_theme);
            if (!TextUtils.isEmpty(adUnitId)) {
                adView = NbbBannerAd.newInstance(requireActivity(), adUnitId, adContainer);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            adContainer.setVisibility(View.GONE); //Hide the whole container
        }

        binding.mainDialpadButton.setOnClickListener(this::onBackClicked);
    }

    private static void onEventReceived(Bundle bundle) {
    }

    private void openThemeSheet(@NonNull View view) {
        SettingsDialogFragment.show(getChildFragmentManager());
    }

    private class ContactPrefAdapter extends RecyclerView.Adapter<ContactPrefViewHolder> {
        @NonNull
        @Override
        public ContactPrefViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contacts_preference_row_item, parent, false);
            return new ContactPrefViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ContactPrefViewHolder holder, int position) {
            // A holder gets 4 steps only when its contact is the selected one and its theme id
            // differs. For the selected contact with an equal theme id, the count is left
            // unchanged; for any other contact it is set to 0.
            MarkedContactSpecificPref pref = allPrefs.get(position);
            if (dataSource.getSelected() != null && pref.contactId == dataSource.getSelected().contactId) {
                if (pref.defaultThemeId.equalsIgnoreCase(dataSource.getSelected().defaultThemeId)) {
                    //No need to animate
                } else {
                    holder.blinkCount = 4;
                }
            } else {
                holder.blinkCount = 0;
            }

            // Populate UI
            holder.nameText.setText(pref.contactName);

            // The theme file path is used only in the non-app-theme branch below.
            String filePath = themesRepository.getThemeFilePath(pref.defaultThemeId);

            // The app's own theme has no thumbnail file, so the image is cleared and the background
            // filled instead. Other themes load from the repository file path with a grey
            // placeholder. Glide.with(fragment) ties each request to the fragment's lifecycle.
            if (AppThemeState.isAppTheme(pref.defaultThemeId)) {
                Glide.with(ContactsSpecificPrefFragment.this).clear(holder.thumbnail);
                holder.thumbnail.setImageResource(0);  // Clears image
                holder.thumbnail.setBackgroundColor(PurchaseStore.defaultColor);
            } else {
                // Load thumbnail using Glide
                Glide.with(ContactsSpecificPrefFragment.this)
                        .load(filePath)
                        .placeholder(new ColorDrawable(
                                ContactsSpecificPrefFragment.this.requireContext()
                                        .getColor(R.color.light_grey_default)
                        ))
                        .into(holder.thumbnail);
            }

            // Set click listeners
            holder.itemView.setOnClickListener(v -> onThumbnailClick(pref, v));
            // The card and its button both go through openThemePicker, with the preference
            // captured at bind time.
            holder.changeButton.setOnClickListener(v -> onChangeClick(pref, v));
        }

        private void onThumbnailClick(MarkedContactSpecificPref pref, View view) {
            openThemePicker(pref);
        }

        private void onChangeClick(MarkedContactSpecificPref pref, View view) {
            openThemePicker(pref);
        }

        @Override
        public void onViewAttachedToWindow(ContactPrefViewHolder holder) {
            // Attach and detach keep visibleHolders equal to the holders on screen.
            visibleHolders.add(holder);
        }

        @Override
        public void onViewDetachedFromWindow(ContactPrefViewHolder holder) {
            visibleHolders.remove(holder);
        }

        @Override
        public int getItemCount() {
            return allPrefs.size();
        }
    }

    /**
     * The item layout's root must be a MaterialCardView, because the constructor casts itemView to
     * it.
     */
    public static class ContactPrefViewHolder extends RecyclerView.ViewHolder {
        /**
         * Remaining blink steps. Zero or below means the card shows the normal background.
         */
        public int blinkCount;
        private MaterialCardView card;
        private TextView nameText;
        private AppCompatImageView thumbnail;
        private MaterialButton changeButton;

        public ContactPrefViewHolder(@NonNull View itemView) {
            super(itemView);
            blinkCount = 0;
            card = (MaterialCardView) itemView;
            nameText = itemView.findViewById(R.id.txtContactName);
            thumbnail = itemView.findViewById(R.id.imgThemeThumbnail);
            changeButton = itemView.findViewById(R.id.btnChangeTheme);
        }
    }
}
