/*
 * Shows the device contacts as a searchable list grouped under letter headers. It adds an optional
 * fast-scroll index, an add-contact button, a button that asks the host activity to navigate, and
 * handlers for a rating banner. ContactManager holds the search query and publishes the filtered
 * contacts as LiveData. Each update is regrouped by ContactGrouper into listBundle, and the inner
 * adapter reads its items and header positions from there. Search-bar edits and onResume push the
 * query back to ContactManager, so new results always arrive through the observer rather than
 * being filtered here.
 */
package com.lanlera.callscreen.themes.contacts;

import config.AppInfo;
import avatar.AvatarTextHelper;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ContactsFragmentBinding;
import app.contacts.ui.ContactBottomDialogFragment;

import com.github.abdularis.civ.AvatarImageView;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.contactlog.ContactGrouper;
import com.lanlera.callscreen.themes.contactlog.ContactManager;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRemoteConfigReader;
import com.lanlera.callscreen.themes.remoteconfig.PolicyPaymentSupportConfig;
import com.dralevo.contactlog.contacts.NbbContactUtils;
import com.dralevo.data.HeaderListBundle;
import com.dralevo.log.NbbLog;
import com.dralevo.util.preference.NbbRatingPref;
import com.reddit.indicatorfastscroll.FastScrollItemIndicator;
import com.reddit.indicatorfastscroll.FastScrollerView;

import features.FeatureChecker;

import navigation.MainNavigator;

import java.util.List;

import toast.ToastUtil;

public class ContactsFragment extends Fragment {

    private ContactsFragmentBinding binding;

    private TextWatcher searchWatcher;

    private ContactListAdapter adapter;

    private ContactManager contactManager;

    /**
     * The bundle starts empty so the adapter reports zero items before the first LiveData update
     * arrives.
     */
    private HeaderListBundle<ContactManager.ContactEntry> listBundle = new HeaderListBundle<>(
            new ContactManager.ContactEntry[0], null, null);;

    private IdeaRemoteConfigReader remoteConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteConfig = IdeaRemoteConfigReader.getInstance(requireContext());
        // This is the shared ContactManager instance; its query and contact LiveData live beyond
        // this fragment's view.
        contactManager = ContactManager.getInstance(requireActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = ContactsFragmentBinding.inflate(inflater);
        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both fields are cleared together with the view. Code that touches them must run only
        // while the view exists, which the view lifecycle owner on the observer guarantees for
        // updates.
        adapter = null;
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the search bar's current text to ContactManager on every resume, keeping the query
        // in step with what the user sees.
        applySearchFilter();
    }

    private void applySearchFilter() {
        Editable searchEditable = this.binding.itemsSearchBar.getText();
        if (searchEditable != null) {
            String query = searchEditable.toString();
            contactManager.setSearchQuery(query);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.adapter = new ContactListAdapter(requireContext());
        this.binding.itemsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        this.binding.itemsRecyclerView.setAdapter(adapter);
        this.binding.itemsEmptyText.setText(getString(R.string.error_list_empty));
        this.binding.itemsEmptyText.setVisibility(View.GONE);
        // The spinner stays visible until the first non-null contact list reaches the observer.
        this.binding.progressLoadData.setVisibility(View.VISIBLE);

        binding.addContactButton.setOnClickListener(v -> NbbContactUtils.addContact(requireContext(), null));
        // The observer is bound to the view lifecycle, so updates stop once onDestroyView has
        // cleared binding and adapter.
        this.contactManager.getContacts().observe(getViewLifecycleOwner(), new Observer<List<ContactManager.ContactEntry>>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onChanged(List<ContactManager.ContactEntry> contacts) {
                // A null emission is ignored and keeps the spinner showing.
                if (contacts == null) return;
                binding.progressLoadData.setVisibility(View.GONE);
                // Grouping replaces listBundle wholesale, so the whole list is redrawn rather than
                // diffed.
                ContactGrouper grouper = new ContactGrouper(contacts.toArray(new ContactManager.ContactEntry[0]));
                listBundle = grouper.getBundle();
                // The empty text follows the grouped entries, not the raw list size that is logged
                // below.
                if (grouper.getEntries().length > 0) {
                    binding.itemsEmptyText.setVisibility(View.GONE);
                } else {
                    binding.itemsEmptyText.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                NbbLog.i("Search return" + contacts.size());
            }
        });
        this.searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // Every keystroke updates the query directly, with no delay or batching here.
                    contactManager.setSearchQuery(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        this.binding.itemsSearchBar.addTextChangedListener(searchWatcher);
        this.binding.itemsSearchBar.setHint(getString(R.string.hint_search_items));
        this.binding.itemsSearchBar.setVisibility(View.VISIBLE);

        // Fast-scroll indicators are attached only when the feature check passes. The scroll
        // callback below is registered either way.
        if (new FeatureChecker(requireContext()).isEnabled()) {
            binding.itemsFastScroller.setupWithRecyclerView(binding.itemsRecyclerView, index -> getHeaderItem(index));
            binding.itemsFastScrollerThumb.setupWithFastScroller(binding.itemsFastScroller);
        }
        // With the default scroller off, the callback scrolls so that the chosen header's row sits
        // at the top (offset 0).
        binding.itemsFastScroller.setUseDefaultScroller(false);
        binding.itemsFastScroller.getItemIndicatorSelectedCallbacks().add(new FastScrollerView.ItemIndicatorSelectedCallback() {
            @Override
            public void onItemIndicatorSelected(FastScrollItemIndicator listItem, int index, int position) {
                ((LinearLayoutManager) binding.itemsRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            }
        });
        binding.askLoveOrNotLayout.btnNo.setOnClickListener(this::onRateNeverClicked);
        binding.askLoveOrNotLayout.btnVeryMuch.setOnClickListener(this::showSecondaryPanel);
        binding.openGooglePlayLayout.okButton.setOnClickListener(this::onRateAppClicked);
        binding.openGooglePlayLayout.laterButton.setOnClickListener(this::onHideBannerClicked);
        // The rating banner starts hidden; the handlers below only move between its panels or hide
        // it again.
        binding.frameRating.setVisibility(View.GONE);
        binding.mainDialpadButton.setOnClickListener(this::onNavigateClicked);
        binding.mainDialpadButton.setVisibility(View.VISIBLE);

    }

    private void onNavigateClicked(View view) {
        FragmentActivity activity = requireActivity();
        if (activity instanceof MainNavigator) {
            MainNavigator navigator = (MainNavigator) activity;
            // Passes an empty destination. Clicks are ignored when the host activity is not a
            // MainNavigator.
            navigator.navigateTo("");
        }
    }

    private void onHideBannerClicked(View view) {
        this.binding.frameRating.setVisibility(View.GONE);
    }

    private void onRateAppClicked(View view) {
        // Both the positive and the negative rating answer set the never-show-again flag before
        // acting.
        NbbRatingPref.getInstance(requireContext()).setRatingDialogNeverShowAgain();
        String url = "https://play.google.com/store/apps/details?id=" + requireContext().getPackageName();
        // Opens the store page for this package's own id through a VIEW intent.
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        ToastUtil.makeText(requireContext(), getResources().getString(R.string.common_nbb_rate_most_starts_customer), 1).show();
        this.binding.frameRating.setVisibility(View.GONE);
    }

    private void showSecondaryPanel(View view) {
        // Swaps the question panel for the store prompt inside the same banner.
        this.binding.askLoveOrNotLayout.container.setVisibility(View.GONE);
        this.binding.openGooglePlayLayout.rootLayout.setVisibility(View.VISIBLE);
    }

    private void onRateNeverClicked(View view) {
        NbbRatingPref.getInstance(requireContext()).setRatingDialogNeverShowAgain();
        // A negative answer leads to the feedback dialog instead of the store.
        showFeedbackDialog();
        this.binding.frameRating.setVisibility(View.GONE);
    }

    private FastScrollItemIndicator getHeaderItem(Integer position) {
        String headerTitle = adapter.getHeaderTitle(position);
        // Returns null for positions that have no visible header.
        return headerTitle != null ? new FastScrollItemIndicator.Text(headerTitle) : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showFeedbackDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_feedback_dialog, null);
        dialogBuilder.setView(dialogView);

        // The dialog is not cancelable, so it closes only through Not now or Submit.
        dialogBuilder.setCancelable(false);
        final EditText feedbackEditText = dialogView.findViewById(R.id.edtFeedbackText);
        Button notNowButton = dialogView.findViewById(R.id.btnNotNow);
        final Button submitButton = dialogView.findViewById(R.id.btnSubmit);
        final AlertDialog dialog = dialogBuilder.create();
        feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only for two or more characters; a single typed character
                // keeps it disabled and silver.
                if (s.toString().length() > 1) {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(getResources().getColor(R.color.orange_foreground));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(getResources().getColor(R.color.color_silver));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PolicyPaymentSupportConfig policyPaymentSupportConfig = remoteConfig.getPolicyPaymentSupportConfig();
                // Without a remote support config, the recipient falls back to an empty string.
                String supportEmail = policyPaymentSupportConfig != null ? policyPaymentSupportConfig.support_email : "";
                String[] TO = {supportEmail};
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback-" + getResources().getString(R.string.common_nbb_app_name) + "-v2.2.5");
                // The trimmed feedback is followed by three line breaks and the app debug info.
                emailIntent.putExtra(Intent.EXTRA_TEXT, feedbackEditText.getText().toString().trim() + "\n\n\n" + AppInfo.getDebugInfo());
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.makeText(requireContext(), R.string.error_email_chooser, Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Holder for one contact row, which carries an optional header above the contact. avatarColor
     * must be set before setAvatar is called, because setAvatar reads it.
     */
    private static class ContactViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView headerView, titleView, captionView;
        private AvatarImageView avatarView;
        private int avatarColor;

        public ContactViewHolder(View view) {
            super(view);
            headerView = view.findViewById(R.id.txtHeader);
            titleView = view.findViewById(R.id.txtTitle);
            captionView = view.findViewById(R.id.txtCaption);
            avatarView = view.findViewById(R.id.imgItemIcon);
        }

        public void setCaption(String caption) {
            this.captionView.setText(caption ==  null ? "" : caption);
            // Null hides the caption. An empty string, which onBindViewHolder passes, keeps it
            // visible but blank.
            this.captionView.setVisibility(caption == null ? View.GONE : View.VISIBLE);
        }

        public void setHeaderText(String headerText) {
            this.headerView.setText(headerText);
            // A null or empty header hides the header view, so only the first row of each group
            // shows a letter.
            this.headerView.setVisibility(headerText == null || headerText.equals("") ?
                    View.GONE : View.VISIBLE);
        }

        public void setAvatar(String text) {
            avatarView.setAvatarBackgroundColor(avatarColor);
            avatarView.setText(text);
            // The avatar state changes only when initials exist; null text keeps the current
            // state.
            if (text != null) {
                avatarView.setState(1);
            }
        }
    }

    public class ContactListAdapter extends RecyclerView.Adapter<ContactViewHolder> {
        private final Context appContext;

        public ContactListAdapter(Context context) {
            this.appContext = context.getApplicationContext();
        }

        /**
         * Walks the group sizes to find where each group starts; only a group's first row gets a
         * header. Example: counts {3, 2} place headers at rows 0 and 3. Index 3 returns the second
         * header if its tag is visible, and index 4 returns null.
         */
        public String getHeaderTitle(int index) {
            int start = 0;
            for (int i = 0; i < listBundle.getHeadersCounts().length; i++) {
                if (index == start) {
                    // A hidden tag suppresses the header even at the start of its group.
                    return listBundle.getVisibleTags()[i] ? listBundle.getHeaders()[i] : null;
                }

                Integer it = listBundle.getHeadersCounts()[i];
                start += it;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {
            // Items and headers both come from listBundle, which the observer replaces just before
            // notifyDataSetChanged.
            final ContactManager.ContactEntry contactEntry = listBundle.getItems()[position];
            holder.titleView.setText(contactEntry.name);
            holder.setCaption("");
            holder.setHeaderText(getHeaderTitle(position));
            // The color is stored on the holder first because setAvatar reads it.
            holder.avatarColor = contactEntry.color;
            holder.setAvatar(AvatarTextHelper.getInitials(contactEntry.name));
            // The click listener captures this entry; rebinding installs a new listener for a
            // recycled row.
            holder.itemView.setOnClickListener((v) -> onContactClicked(contactEntry, v));
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated against the parent without attaching it, so the RecyclerView
            // can add it with proper layout params.
            View view = ContactsFragment.this.getLayoutInflater().inflate(R.layout.contact_item, parent, false);
            return new ContactViewHolder(view);
        }

        private void onContactClicked(final ContactManager.ContactEntry contactEntry, View v) {
            // Opens the contact's bottom sheet by id through the child fragment manager, tying it
            // to this fragment.
            ContactBottomDialogFragment.show5(ContactsFragment.this.getChildFragmentManager(),
                    contactEntry.contactId
                    );
        }

        @Override
        public int getItemCount() {
            // The item count follows the current listBundle, which starts empty and is replaced on
            // each update.
            return listBundle.getItems().length;
        }
    }
}
