/*
 * Shows the device's recent calls as a grouped, searchable list, with a rating prompt and a dial
 * pad in a bottom sheet. The shared RecentManager supplies the items as LiveData; each change is
 * grouped by HeaderGrouper into headerBundle, which the inner RecentsAdapter reads on every bind.
 * The search bar pushes its text into the manager as the filter. Child dialogs send results back
 * through NbbEvent2 under an event id that is created just before the observer is attached. Each
 * resume starts a background job that marks missed calls as read, and the job is throttled through
 * mainHandler and a running flag.
 */
package com.lanlera.callscreen.themes.recents;

import config.AppInfo;
import util.DateFormatter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.contactlog.CallLogUtils;
import com.lanlera.callscreen.themes.contactlog.ContactLogHelper;
import com.lanlera.callscreen.themes.contactlog.ContactLogItem;
import com.lanlera.callscreen.themes.contactlog.HeaderGrouper;
import com.lanlera.callscreen.themes.contactlog.PhoneAccountInfo;
import com.lanlera.callscreen.themes.contactlog.RecentManager;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRemoteConfigReader;
import com.lanlera.callscreen.themes.remoteconfig.PolicyPaymentSupportConfig;
import com.dralevo.contactlog.contacts.NbbContactUtils;
import com.dralevo.data.HeaderListBundle;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbEvent2;
import com.dralevo.util.preference.NbbRatingPref;

import fa.RecentsViewModel;

import app.permission.PermissionUtils;
import app.contacts.ui.ContactActionDialog;
import app.contacts.ui.RecentBottomDialogFragment;
import app.binding.RecentsFragmentBinding;
import incall.dialpad.DialpadFragment;
import ca.CallHelper;
import navigation.MainNavigator;
import recents.PlaceholderRecentItem;
import toast.ToastUtil;

import java.util.List;

/**
 * Fragment displaying the list of recent calls, with a search bar, a rating prompt
 * and a dial pad in a bottom sheet.
 */
public class RecentsFragment extends Fragment {
    /**
     * View binding that is valid from onCreateView until onDestroyView, which sets it to null;
     * every use of it has to fall inside that window.
     */
    private RecentsFragmentBinding        binding;
    private RecentsAdapter                adapter;
    private RecentsViewModel              viewModel;
    private TextWatcher                   searchWatcher;
    private BottomSheetBehavior           bottomSheetBehavior;
    private boolean                       pendingRefresh               = false;
    private PlaceholderRecentItem[]       emptyItems                   = new PlaceholderRecentItem[0];
    private boolean                       ratingShown                  = false;
    /**
     * Starts as an empty bundle so that getItemCount returns 0 and the adapter binds nothing
     * before the first list arrives; the observer in onViewCreated replaces it with each new
     * grouping.
     */
    private HeaderListBundle<ContactLogItem> headerBundle             = new HeaderListBundle<>(new ContactLogItem[0], null, null);
    private IdeaRemoteConfigReader               remoteConfigReader;
    /**
     * Number chosen by the last callNumber call; callRecentAt reads it later, possibly after the
     * SIM choice dialog returns, so it links the tap to the delayed call.
     */
    private String                        selectedNumber               = "";
    /**
     * Event id for the details sheet's result; showNumberDetails replaces it on each opening.
     */
    private String                        deleteEventId;
    /**
     * Event id passed to the DialpadFragment; its result collapses the bottom sheet.
     */
    private String                        listEventId;
    /**
     * Event id for the SIM choice dialog; callNumber creates a fresh one on each call that needs a
     * SIM choice.
     */
    private String                        callEventId;
    private RecentManager                 recentManager;
    /**
     * Whether the rating frame should appear; it is kept in the saved state and set again in
     * onResume when the rating preference asks for the prompt.
     */
    private boolean                       showRatingDialog             = false;
    /**
     * True from the time a refresh thread is started until it finishes; it is written by the
     * background thread and read on the main thread, hence volatile.
     */
    private volatile boolean              refreshRunning               = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; it
     * holds the delayed retries and also serves as the lock in runBackgroundRefresh.
     */
    private final Handler                 mainHandler                  = new Handler();

    public RecentsFragment() {
        NbbLog.i("Default");
    }

    private void scheduleRefresh() {
        // While a refresh is still running, a new request is not dropped: every pending callback
        // on mainHandler is removed and a single retry is posted 300 ms later, so a burst of calls
        // collapses into one retry.
        if (refreshRunning) {
            // Already running or queued → debounce: cancel all, and re-post
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(this::scheduleRefresh, 300);
            return;
        }
        // Mark as queued
        Thread t = new Thread(this::runBackgroundRefresh);
        // The flag is set before start(), so a thread that finishes at once cannot clear it first
        // and then be overwritten with true.
        refreshRunning = true;
        t.start();
    }

    private void runBackgroundRefresh() {
        // Runs on the new thread, not on the main thread, so the call log work gets background
        // priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        synchronized (mainHandler) {
            // If the fragment has been detached in the meantime, the step is skipped, but the flag
            // below is still cleared.
            if (getContext() != null) {
                CallLogUtils.markMissedCallsRead(requireContext());
            }
        }
        // Clearing the flag lets the next scheduleRefresh, or a pending retry, start a new thread.
        refreshRunning = false;
    }

    /**
     * Sends the text currently in the search bar to the manager again, so the list filter matches
     * what the bar shows; a null Editable leaves the filter unchanged.
     */
    private void applySearchQuery() {
        Editable editText = binding.itemsSearchBar.getText();
        if(editText != null){
            String curText = editText.toString();
            recentManager.setSearchQuery(curText);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both readers are fetched once per fragment instance through getInstance; later code uses
        // these fields without a null check.
        remoteConfigReader = IdeaRemoteConfigReader.getInstance(this.requireContext());
        recentManager = RecentManager.getInstance(requireActivity());

        if (savedInstanceState != null) {
            // The key has to match the one written in onSaveInstanceState, or the rating prompt
            // flag is lost on recreation.
            showRatingDialog = savedInstanceState.getBoolean("localShowRatingDlg");
        }

    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment container attaches the returned root.
        binding = RecentsFragmentBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NbbLog.i("onDestroy");
        // Drops any pending refresh retry so that scheduleRefresh does not run again after the
        // fragment is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NbbLog.i("onDestroyView");
        // Saves whether the dial pad sheet is open into the activity-scoped ViewModel, before the
        // binding is released, so that onViewCreated can restore it for the next view.
        viewModel.sheetExpanded = bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts the background refresh, or, if one is still running, a delayed retry.
        scheduleRefresh();
        // This runs after onViewCreated has hidden the frame, so it decides whether the prompt is
        // visible. Setting the flag here keeps the prompt across a state save even if the
        // preference changes later.
        if((showRatingDialog) || (NbbRatingPref.getInstance(requireContext()).isNeededToShowNativeRatingDialog())){
            binding.frameRating.setVisibility(View.VISIBLE);
            showRatingDialog = true;
        }
        // Reapplies the query, because the listener only reports edits and the field's text can be
        // restored without one.
        applySearchQuery();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate under the same key.
        outState.putBoolean("localShowRatingDlg", showRatingDialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NbbLog.i("PermissionCheck", "RecentsFragment onSetup");
        // Obtain ViewModel from the parent activity scope to persist across fragments
        viewModel = new ViewModelProvider(requireActivity()).get(RecentsViewModel.class);

        // The container must have a BottomSheetBehavior attached in the layout;
        // bottomSheetBehavior is used later by onDestroyView and onResultReceived.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheetDialPadContainer);

        // With a peek height of 0 the collapsed sheet is hidden entirely, so only the expanded
        // state shows the dial pad.
        bottomSheetBehavior.setPeekHeight(0);
        if(viewModel.sheetExpanded) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // Initialize adapter and RecyclerView
        adapter = new RecentsAdapter(requireContext());
        // The adapter is attached before the LiveData observer is registered, so the first
        // notifyDataSetChanged has a list to refresh.
        binding.itemsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.itemsRecyclerView.setAdapter(adapter);

        // Setup Section
        binding.itemsEmptyText.setText(getString(R.string.error_list_empty));
        // Hidden until the first list arrives, so an empty message does not show while the
        // progress bar is loading.
        binding.itemsEmptyText.setVisibility(View.GONE);

        // Set Loading data Status
        binding.progressLoadData.setVisibility(View.VISIBLE);


        // Observe recent items LiveData
        recentManager.getItems().observe(
                getViewLifecycleOwner(),
                new Observer<List<ContactLogItem>>() {
                    // Runs on the main thread for each list the manager publishes, only while the
                    // view lifecycle is active.
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onChanged(@Nullable List<ContactLogItem> items) {
                        // A null list is skipped and the progress bar stays visible.
                        if (items == null)
                            return;

                        // Set Loading data Status
                        binding.progressLoadData.setVisibility(View.GONE);

                        // Group the items by header categories
                        HeaderGrouper grouper = new HeaderGrouper(items.toArray(new ContactLogItem[0]));
                        // The adapter reads headerBundle for items, header offsets and visibility,
                        // so it has to be replaced before notifying.
                        headerBundle = grouper.getBundle();

                        // Show empty text if no items after grouping
                        if (grouper.getEntries().length > 0) {
                            // The empty text depends on the grouped entries, not on the raw list,
                            // so an empty grouping shows the message.
                            binding.itemsEmptyText.setVisibility(View.GONE);
                        } else {
                            binding.itemsEmptyText.setVisibility(View.VISIBLE);
                        }

                        // A full refresh, because the whole bundle is swapped rather than edited
                        // item by item.
                        adapter.notifyDataSetChanged(); // Update list content
                    }

                    });

        // Each keystroke sends the whole current text as the query; the before and after callbacks
        // are unused.
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignore
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    recentManager.setSearchQuery(s.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // ignore
            }
        };
        // The watcher is added after the observer, so the first text event can already filter the
        // list.
        binding.itemsSearchBar.addTextChangedListener(searchWatcher);

        binding.itemsSearchBar.setHint(getString(R.string.hint_search_items));
        binding.itemsSearchBar.setVisibility(View.VISIBLE);

        // "No" records that the prompt is never shown again and opens the feedback dialog.
        binding.askLoveOrNot.btnNo.setOnClickListener(this::dismissRatingPrompt);
        // "Very much" replaces the question panel with the store panel inside the same frame.
        binding.askLoveOrNot.btnVeryMuch.setOnClickListener(this::showRatingPanel);
        binding.openGooglePlayLayout.okButton.setOnClickListener(this::onRateAppClick);
        // "Later" only hides the frame; showRatingDialog stays true, so the prompt comes back on
        // the next resume.
        binding.openGooglePlayLayout.laterButton.setOnClickListener(this::hideRatingPrompt);

        // Hide rating frame by default
        binding.frameRating.setVisibility(View.GONE);

        // The dial pad button asks the host activity to navigate instead of opening the sheet from
        // here.
        binding.mainDialpadButton.setOnClickListener(this::onMenuClick);
        // The new event id is observed and then given to the DialpadFragment;
        // commitNowAllowingStateLoss adds it at once, even if the state has already been saved.
        listEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(listEventId).observe(
                getViewLifecycleOwner(),
                this::onResultReceived
        );
        // Dial pad container
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.bottomSheetDialPadContainer, DialpadFragment.newInstance(listEventId))
                .commitNowAllowingStateLoss();

    }

    // Hide the rating frame if the user taps the close button.
    private void hideRatingPrompt(@NonNull View view) {
        // Neither the preference nor showRatingDialog is changed, so the frame reappears on the
        // next onResume.
        binding.frameRating.setVisibility(View.GONE);
    }

    // Dismiss rating prompt and mark as answered.
    private void dismissRatingPrompt(@NonNull View view) {
        // The preference and the flag are both cleared, so neither onResume nor a restored state
        // shows the prompt again.
        NbbRatingPref.getInstance(requireContext()).setRatingDialogNeverShowAgain();
        showRatingDialog = false;
        showFeedbackDialog();
        binding.frameRating.setVisibility(View.GONE);
    }

    // Show the review panel replacing the initial dialog content.
    private void showRatingPanel(@NonNull View view) {
        // Both panels live in frameRating; swapping their visibility keeps the frame itself shown.
        binding.askLoveOrNot.container.setVisibility(View.GONE);
        binding.openGooglePlayLayout.rootLayout.setVisibility(View.VISIBLE);
    }

    // Open Play Store for rating and mark as completed.
    private void onRateAppClick(@NonNull View view) {
        // As with "No", the preference and the flag are cleared so the prompt does not come back.
        NbbRatingPref.getInstance(requireContext()).setRatingDialogNeverShowAgain();
        showRatingDialog = false;
        String appPackageName = requireContext().getPackageName();
        // The store listing address is built from this app's package name.
        String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
        // The toast is shown after startActivity, as the store screen opens.
        ToastUtil.makeText(requireContext(), getResources().getString(R.string.common_nbb_rate_most_starts_customer), Toast.LENGTH_LONG).show();
        binding.frameRating.setVisibility(View.GONE);

    }


    /**
     * Asks the hosting activity, if it is a {@link MainNavigator}, to open a screen.
     *
     * @param view The view that triggered the action
     */
    private void onMenuClick(@NonNull View view) {
        // The hosting activity is used as the Context; a host that does not implement
        // MainNavigator ignores the tap.
        Context ctx = requireActivity();
        if(ctx instanceof MainNavigator) {
            ((MainNavigator)ctx).navigateTo("");
        }
    }

    /**
     * Handles results from the DialpadFragment posted under listEventId.
     */
    private void onResultReceived(final Bundle requestedBundle) {
        // Validate bundle
        if (requestedBundle == null)
            return;

        // Interpret result
        NbbEvent2.getInstance();
        // A result of 0 collapses the bottom sheet; any other value is only logged.
        if (NbbEvent2.getInt(requestedBundle)
                == 0) { // RESULT_OK
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            NbbLog.i("Illegal statement: should not run here");
        }
    }

    // Function to show the custom feedback dialog
    public void showFeedbackDialog() {
        // Create an AlertDialog Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        // Inflate the custom layout
        View dialogView = getLayoutInflater().inflate(R.layout.custom_feedback_dialog, null);

        // Set the view to the builder
        builder.setView(dialogView);

        // Make the dialog non-cancelable
        builder.setCancelable(false);

        // Find views in the custom layout
        EditText edtFeedbackText = dialogView.findViewById(R.id.edtFeedbackText);
        // The dialog is non-cancelable, so these two buttons are its only ways out.
        Button btnNotNow = dialogView.findViewById(R.id.btnNotNow);
        Button btnSubmit = dialogView.findViewById(R.id.btnSubmit);

        // Build the dialog
        final AlertDialog dialog = builder.create();

        // Set the TextWatcher to enable/disable the submit button
        edtFeedbackText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Submit is enabled only when the text has two or more characters: "ok" enables it,
            // "a" or an empty field disables it.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 1) {
                    btnSubmit.setEnabled(true);
                    btnSubmit.setTextColor(getResources().getColor(R.color.orange_foreground));
                } else {
                    btnSubmit.setEnabled(false);
                    btnSubmit.setTextColor(getResources().getColor(R.color.color_silver));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Set the 'Not Now' button listener
        btnNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss(); // Dismiss the dialog
            }
        });

        // Set the 'Submit' button listener
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the email app opens, so it does not remain behind
                // it.
                dialog.dismiss(); // Dismiss the dialog

                PolicyPaymentSupportConfig supportInfo = remoteConfigReader.getPolicyPaymentSupportConfig();
                // If the remote config holds no support entry, the recipient list has a single
                // empty address.
                String[] TO = {supportInfo != null? supportInfo.support_email: ""};
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // The mailto: scheme with ACTION_SENDTO limits the chooser to apps that handle
                // email.
                emailIntent.setData(Uri.parse("mailto:")); // We're going to only view app with set data. This way only apps with mail clients will show up

                // Prepare the email parameters
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback-" + getResources().getString(R.string.common_nbb_app_name) + "-v2.2.5");
                // The body is the trimmed feedback, three line breaks, then the debug info from
                // AppInfo.
                emailIntent.putExtra(Intent.EXTRA_TEXT, edtFeedbackText.getText().toString().trim()+"\n\n\n"+ AppInfo.getDebugInfo());

                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app handles the mailto intent.
                    ToastUtil.makeText(requireContext(), R.string.error_email_chooser, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Show the dialog
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Non-static inner class: it reads the fragment's headerBundle and selectedNumber directly and
     * uses the fragment's context, child fragment manager and view lifecycle owner.
     */
    public class RecentsAdapter extends RecyclerView.Adapter<RecentViewHolder> {

        private final Context appContext;
        private String countryCode;

        public RecentsAdapter(@NonNull Context context) {
            // Keeps the application context so the adapter does not hold the activity through this
            // field.
            appContext = context.getApplicationContext();
            final TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String isoCode = tm.getNetworkCountryIso();
            // The network country ISO is upper-cased, or empty if it is null.
            this.countryCode = (isoCode != null) ? isoCode.toUpperCase() : "";
        }

        /**
         * Removes supplementary-plane characters such as emoji from display text; a title made
         * only of such characters becomes empty.
         */
        public String stripSupplementaryChars(String input) {
            // Remove all characters in the supplementary planes (U+10000 to U+10FFFF)
            return input.replaceAll("[\\x{10000}-\\x{10FFFF}]", "");
        }

        /**
         * Returns a header only for the first row of a group. With header counts {3, 2}, rows 0
         * and 3 start groups; row 3 gets header 1 if that group's tag is visible, otherwise null;
         * rows 1, 2 and 4 match no start and get null.
         */
        public String getHeaderForPosition(int position) {
            int currPos = 0;
            for(int i = 0; i < headerBundle.getHeadersCounts().length; i++) {
                if (position == currPos) {
                    if (headerBundle.getVisibleTags()[i]) {
                        return headerBundle.getHeaders()[i];
                    } else {
                        return null;
                    }
                }
                // The running offset advances by each group's size, so it is always the index of
                // the next group's first row.
                currPos += headerBundle.getHeadersCounts()[i];
            }

            // No header is visible
            return null;
        }

        @NonNull
        @Override
        public RecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.recent_item, parent, false);
            return new RecentViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecentViewHolder holder, final int position) {
            // The position indexes the grouped item array directly, so each row is one call entry
            // and headers are only labels on group-starting rows.
            final ContactLogItem entry = headerBundle.getItems()[position];
            String title = "";
            String cachedName = entry.getName();
            // getName must not return null here. An empty name falls back to the formatted
            // number.
            if (cachedName.equals("")) {
                title = ContactLogHelper.getFormattedNumber(appContext, entry.getNumber());
            } else {
                title = cachedName;
            }
            holder.titleView.setText(stripSupplementaryChars(title));
            // Missed calls get the red title color; every other call type gets the normal title
            // color.
            if (entry.getType() == CallLog.Calls.MISSED_TYPE) {
                holder.titleView.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_foreground));
            } else {
                holder.titleView.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_title));
            }
            // A null formatted time hides the caption instead of showing an empty line.
            holder.setCaption(DateFormatter.formatTime(entry.getDate()));
            holder.setHeader(getHeaderForPosition(position));

            holder.itemId = entry.getItemId();

            int callIconResource = RecentManager.getCallTypeIcon(entry.getType());
            holder.callIconView.setImageResource(callIconResource);
            // Listeners are set again on every bind, so a recycled holder always acts on the entry
            // it currently shows.
            holder.infoView.setOnClickListener(v -> showNumberDetails(entry, v));
            holder.itemView.setOnClickListener(v -> onItemClick(entry, v));
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    RecentsAdapter.this.showItemMenu(view, entry);
                    // Returning true consumes the long click so no click follows on release.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return headerBundle.getItems().length;
        }

        private void onItemClick(final ContactLogItem entry, View view) {
            // A plain tap calls the number straight away.
            callNumber(entry);
        }

        /**
         * Calls selectedNumber through the account at the given index; it does nothing if no
         * number is selected or the index is out of range, e.g. index 1 with one SIM.
         */
        private void callRecentAt(int which) {
            List<PhoneAccountInfo> simList = CallHelper.getPhoneAccounts(requireContext());

            // selectedNumber starts as "", so nothing is dialed before callNumber has set it.
            if(!selectedNumber.equals("") && (simList.size() > which)) {
                PhoneAccountInfo simSlot = simList.get(which);
                CallHelper.placeCall(requireContext(), simSlot, selectedNumber);
            }
        }
        @SuppressLint("MissingPermission")
        private void callNumber(final ContactLogItem entry) {
            if (entry.getNumber() != null) {
                selectedNumber = entry.getNumber();
                // When a SIM has to be chosen, the call is deferred: a fresh event id is observed
                // and the choice dialog reports the index to handleCallResult.
                if (CallHelper.shouldChooseSim(requireContext())) {
                    callEventId = NbbEvent2.newEventId();
                    NbbEvent2.getInstance().getEvent(callEventId).observe(
                            getViewLifecycleOwner(),
                            this::handleCallResult
                    );
                    ContactActionDialog.show(requireContext(), getChildFragmentManager(), callEventId);
                } else {
                    // Without a SIM choice the first phone account is used.
                    callRecentAt(0);
                }
            } else {
                ToastUtil.makeText(requireContext(), getString(R.string.no_number), Toast.LENGTH_SHORT).show();
            }
        }

        private void showItemMenu(View v, final ContactLogItem entry) {
            PopupMenu popupMenu = new PopupMenu(requireContext(),v);
            popupMenu.getMenuInflater().inflate(R.menu.recents_item_menu, popupMenu.getMenu());

            Menu menu = popupMenu.getMenu();
            // Entries that already have a name do not offer "add to contact"; getName must not
            // return null here.
            if (!entry.getName().isEmpty()) {
                menu.removeItem(R.id.add_to_contact_action_recent);
            }
            popupMenu.show();

            // The listener is set after show(), which is fine because items can only be tapped
            // once the menu is open. Returning false means the menu item is not marked as handled.
            popupMenu.setOnMenuItemClickListener(item -> {
                int id = item.getItemId();
                if (id == R.id.call_action_recent) {
                    callNumber(entry);
                } else if (id == R.id.delete_action_recent) {
                    // The deletion runs only after the user confirms, via onDeleteConfirmed.
                    PermissionUtils.showConfirmDialog(requireContext(), R.string.common_nbb_delete_confirm_one_item, confirmed -> RecentsAdapter.this.onDeleteConfirmed(entry, confirmed));
                } else if (id == R.id.add_to_contact_action_recent) {
                    if (entry.getNumber() != null) NbbContactUtils.addContact(requireContext(), entry.getNumber());
                } else if (id == R.id.send_sms_action_recent) {
                    if (entry.getNumber() != null) NbbContactUtils.smsNumber(requireContext(), entry.getNumber());
                }

                return false;
            });

        }

        private void onDeleteConfirmed(ContactLogItem entry, boolean confirmed) {
            // The confirm callback can arrive after the fragment is detached, where
            // requireActivity and requireContext would throw.
            if (!isAdded()) return;

            if (confirmed) {
                // Deleting from the call log is the only step here; any list update has to come
                // through the manager's LiveData.
                CallLogUtils.deleteCallLogEntry(requireActivity(), entry.getId());

                ToastUtil.makeText(requireContext(), getString(R.string.recent_deleted_successfully), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Static, because it only logs the result of the details sheet and touches no fragment
         * state.
         */
        private static void logActionResult(Bundle requestedBundle) {
            // Validate bundle
            if (requestedBundle == null)
                return;

            // Interpret result
            if (NbbEvent2.getInt(requestedBundle) == 0) {
                NbbLog.i("RESULT_OK");
            } else {
                NbbLog.i("Illegal Statement");
            }
        }

        private void handleCallResult(Bundle requestedBundle) {
            if (requestedBundle == null)
                return;

            // The value is the chosen account index; a negative value places no call.
            int which = NbbEvent2.getInt(requestedBundle);
            if (which >= 0) {
                callRecentAt(which);
            }
        }

        /**
         * Opens the details sheet for the entry's id; its result is only logged.
         */
        private void showNumberDetails(final ContactLogItem entry, View v) {
            // A new id is created on each opening, and the observer is tied to the view lifecycle
            // so it is removed with the view.
            deleteEventId = NbbEvent2.newEventId();
            NbbEvent2.getInstance().getEvent(deleteEventId).observe(
                    getViewLifecycleOwner(),
                    RecentsAdapter::logActionResult
            );
            RecentBottomDialogFragment.show(getChildFragmentManager(), deleteEventId, entry.getId());
        }

    }

    /**
     * ViewHolder for recent call entries.
     * Holds references to the item's header, title, caption and icon views.
     *
     * <p>Used together with {@link RecentsFragment.RecentsAdapter} to bind log data to the UI.
     */
    private static class RecentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set to the entry's item id on each bind.
         */
        private int itemId;
        private AppCompatTextView headerView;
        private AppCompatTextView titleView;
        private AppCompatTextView captionView;
        private AppCompatImageView callIconView;
        private AppCompatImageView infoView;

        public RecentViewHolder(@NonNull View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.txtHeader);
            titleView = itemView.findViewById(R.id.txtTitle);
            captionView = itemView.findViewById(R.id.txtCaption);
            callIconView = itemView.findViewById(R.id.imgCallIcon);
            infoView = itemView.findViewById(R.id.imgRecentInfo);
        }

        public void setCaption(String content) {
            captionView.setText((content == null)
                    ? ""
                    : content);
            // A null caption hides the view; an empty string still shows it.
            captionView.setVisibility((content == null)
                    ? View.GONE
                    : View.VISIBLE);
        }

        public void setHeader(String content) {
            headerView.setText(content);
            // The header is hidden for null or an empty string, and shown for any other text.
            headerView.setVisibility(((content == null) || content.equals(""))
                    ? View.GONE
                    : View.VISIBLE);
        }
    }
}
