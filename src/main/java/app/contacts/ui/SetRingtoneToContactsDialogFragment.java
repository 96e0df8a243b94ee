/*
 * A bottom sheet that lets the user tick contacts and assign one ringtone to every ticked contact.
 * Rows come from CspDataSource's prefs LiveData; onContactsLoaded copies each emission into
 * contacts and updates the markedContacts map. Tapping a row or typing a search only calls back
 * into CspDataSource (toggleChecked, setSearchQuery), and the list is redrawn when the LiveData
 * emits again. Saving sends the marked contacts and the Ringtone for the ringtone_id argument to
 * setContactRingtone. On dismiss, resultCode is posted through NbbEvent2 under the event_id
 * argument. Non-premium users also see a banner ad.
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
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.abdularis.civ.AvatarImageView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.contactspecificpreference.db.ContactSpecificPref;
import com.lanlera.callscreen.themes.contactspecificpreference.db.CspDataSource;
import com.lanlera.callscreen.themes.contactspecificpreference.db.MarkedContactSpecificPref;
import com.lanlera.callscreen.themes.ringtones.IdeaRingtoneRepository;
import com.lanlera.callscreen.themes.themes.IdeaThemesRepository;
import com.dralevo.ads.NbbBannerAd;
import com.dralevo.billing.NbbBilling;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbEvent2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import app.binding.ContactPickerBinding;
import app.loading.ScrollbarHider;
import model.Ringtone;
import u9.AppThemeState;
import avatar.AvatarTextHelper;
import toast.ToastUtil;
import me.zhanghai.android.fastscroll.FastScroller;

public class SetRingtoneToContactsDialogFragment extends BottomSheetDialogFragment {

  private CspDataSource cspDataSource;

  private String eventId;
  private IdeaRingtoneRepository ringtoneRepository;
  private IdeaThemesRepository themesRepository;
  /**
   * These are the rows the adapter shows, replaced as a whole on each LiveData emission. The list
   * is created empty in onCreateDialog and is null before that.
   */
  private List<MarkedContactSpecificPref> contacts;
  /**
   * Holds the ticked contacts keyed by contactId, in insertion order. An entry is removed only
   * when a later emission shows that same contact unticked, so a ticked contact hidden by the
   * search stays marked and is still saved.
   */
  private LinkedHashMap<Long, MarkedContactSpecificPref> markedContacts = new LinkedHashMap<>();
  private Ringtone ringtone;

  private FastScroller progressIndicator;

  private ContactAdapter adapter;

  /**
   * This is true only if the latest emission itself contains a ticked row; marked contacts hidden
   * by the search do not count, so the save button can be disabled while markedContacts is not
   * empty.
   */
  private boolean hasMarkedContacts = false;
  private ContactPickerBinding binding;
  private TextWatcher searchWatcher;

  private AdView adView;

  /**
   * The LiveData from setContactRingtone is observed with this fragment as owner. A null value is
   * skipped and the spinner stays visible. The first non-null value hides the spinner, shows the
   * set_success toast, sets resultCode to 0 and dismisses.
   */
  private void saveContacts() {
    binding.loadingProgress.setVisibility(View.VISIBLE);
    LinkedList<ContactSpecificPref> mergedList = new LinkedList<>(markedContacts.values());
    ringtoneRepository
      .setContactRingtone(ringtone, mergedList)
      .observe(
        this,
        new Observer<Boolean>() {
          @Override
          public void onChanged(Boolean result) {
            if (result == null) {
              return;
            }

            binding.loadingProgress.setVisibility(View.GONE);
            ToastUtil
              .makeText(requireContext(), SetRingtoneToContactsDialogFragment.this.getString(R.string.set_success), Toast.LENGTH_SHORT)
              .show();
            resultCode = 0;
            // dismissAllowingStateLoss still dismisses when the fragment state has already been
            // saved, where plain dismiss would throw.
            dismissAllowingStateLoss();
          }
        }
      );
  }

  /**
   * Example: the map holds {B, C} and the list holds A ticked and B unticked. A is added and B
   * removed, while C is untouched because it is not in the list, giving {C, A}. The method returns
   * true because A is ticked.
   */
  private boolean collectMarkedContacts() {
    boolean hasMarkedContacts = false;

    for (MarkedContactSpecificPref contact : contacts) {
      if (contact.checked) {
        markedContacts.put(contact.contactId, contact);
        hasMarkedContacts = true;
      } else {
        markedContacts.remove(contact.contactId);
      }
    }
    return hasMarkedContacts;
  }

  private void onContactsLoaded(LinkedHashMap<Long, MarkedContactSpecificPref> mergedCspList) {
    NbbLog.i("CSP_ISSUE", "cspDataSource getMarkedMergedCspList() LiveData observe call back");

    // With a null map, the empty text is shown and the previous rows are kept unchanged.
    if (mergedCspList == null) {
      binding.emptyText.setVisibility(View.VISIBLE);
      return;
    }

    List<MarkedContactSpecificPref> mergedList = new LinkedList<>(mergedCspList.values());

    if (mergedList.size() == 0) {
      binding.emptyText.setVisibility(View.VISIBLE);
    } else {
      binding.emptyText.setVisibility(View.GONE);
    }

    boolean isResized = false;

    // The size check chooses the kind of refresh. For example, 10 rows followed by 10 rows gives
    // notifyItemRangeChanged(0, 10), while 10 rows followed by 4 needs notifyDataSetChanged
    // because a range change cannot express removed rows.
    if (contacts.size() != mergedList.size()) {
      isResized = true;
    }

    // Replace the list
    contacts = mergedList;

    hasMarkedContacts = collectMarkedContacts();

    if (hasMarkedContacts) {
      binding.chooseContactsButton.setEnabled(true);
    } else {
      binding.chooseContactsButton.setEnabled(false);
    }

    if (isResized) {
      adapter.notifyDataSetChanged();
    } else {
      adapter.notifyItemRangeChanged(0, contacts.size());
    }
  }

  private void onCancelClicked(View v) {
    this.resultCode = -1;
    this.dismissAllowingStateLoss();
  }

  /**
   * Both ids are stored in the arguments rather than in fields, so the system-recreated fragment
   * can read them again in onCreateDialog.
   */
  private static SetRingtoneToContactsDialogFragment newInstance(String eventId, String ringtoneId) {
    final SetRingtoneToContactsDialogFragment fragment = new SetRingtoneToContactsDialogFragment();

    final Bundle bundle = new Bundle();
    bundle.putString("event_id", eventId);
    bundle.putString("ringtone_id", ringtoneId);

    fragment.setArguments(bundle);

    return fragment;
  }

  /**
   * The fixed tag prevents a second sheet from opening while one is registered. showNow commits
   * synchronously, so an immediate repeat call finds the first sheet.
   */
  public static void showDialog(FragmentManager fm, String eventId, String ringtoneId) {
    SetRingtoneToContactsDialogFragment fragment = (SetRingtoneToContactsDialogFragment) fm.findFragmentByTag(
      "SetRingtoneToContactsDialogFragment"
    );
    if (fragment == null) {
      fragment = newInstance(eventId, ringtoneId);
      fragment.setCancelable(true);
      fragment.showNow(fm, "SetRingtoneToContactsDialogFragment");
    }
  }

  /**
   * The search bar's current text is re-sent on resume, so the data source's query matches what
   * the bar shows.
   */
  private void applySearchFilter() {
    Editable text = binding.searchBar.getText();

    if (text != null) {
      String searchQuery = text.toString();
      cspDataSource.setSearchQuery(searchQuery);
    }
  }

  @Override
  public void onCancel(final DialogInterface dialog) {
    super.onCancel(dialog);
    resultCode = -1;
  }

  @SuppressLint("NotifyDataSetChanged")
  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The binding is inflated here rather than in onCreateView, so the dialog owns the whole view
    // tree; onDestroy releases the binding.
    binding = ContactPickerBinding.inflate(getLayoutInflater());
    final BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
    dialog.setContentView(binding.getRoot());
    final BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    // ADJUST_RESIZE makes the window shrink when the keyboard opens for the search bar.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    binding.titleText.setText(getString(R.string.choose_contacts_bound_to_ringtone));

    cspDataSource = CspDataSource.getInstance(requireContext());
    themesRepository = IdeaThemesRepository.getInstance(requireContext());
    ringtoneRepository = IdeaRingtoneRepository.getInstance(requireContext());

    // The fragment must be created through newInstance; without arguments there is no event id or
    // ringtone id, so creation fails fast.
    if (getArguments() == null) {
      throw new IllegalStateException();
    }

    this.eventId = getArguments().getString("event_id");

    String ringtoneId = getArguments().getString("ringtone_id");

    this.ringtone = ringtoneRepository.getRingtone(ringtoneId);

    // Ticks are cleared only on a fresh creation. On recreation with saved state, CspDataSource
    // keeps the earlier ticks.
    if (savedInstanceState == null) {
      cspDataSource.clearChecked();
    }

    contacts = new ArrayList<>();
    binding.contactsRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));

    binding.contactsRecycler.setItemAnimator(new DefaultItemAnimator());
    adapter = new ContactAdapter();
    binding.contactsRecycler.setAdapter(adapter);

    searchWatcher =
      new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        // Each keystroke pushes the whole text as the new query; the filtered rows then come back
        // through the LiveData observer.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          if (s != null) {
            cspDataSource.setSearchQuery(s.toString());
          }
        }

        @Override
        public void afterTextChanged(Editable editable) {}
      };
    binding.searchBar.addTextChangedListener(searchWatcher);
    SetRingtoneToContactsDialogFragment fragment = this;
    // The observer is bound to this fragment's lifecycle and forwards every emission to
    // onContactsLoaded.
    cspDataSource.getPrefsLiveData().observe(this, cspDataSets -> fragment.onContactsLoaded(cspDataSets));

    binding.chooseContactsButton.setOnClickListener(view -> fragment.onSaveClicked(view));
    binding.closeImage.setOnClickListener(view -> fragment.onCancelClicked(view));
    // The scrollbar helper is attached here and detached in onDestroy.
    progressIndicator = ScrollbarHider.attach(getContext(), binding.contactsRecycler, 5000);
    FrameLayout adFrame = binding.adContainer;

    // The ad is shown only to non-premium users who also have a non-empty banner unit id; in every
    // other case the frame is hidden.
    if (!NbbBilling.getInstance(requireContext()).isPremiumSubsPurchased()) {
      // Free user, show ads
      adFrame.setVisibility(View.VISIBLE);
      String bannerAdUnitId = getString(R.string.admob_banner_ringtone);

      if (!TextUtils.isEmpty(bannerAdUnitId)) {
        adView = NbbBannerAd.newInstance(requireActivity(), bannerAdUnitId, adFrame);
      } else {
        adFrame.setVisibility(View.GONE);
      }
    } else {
      adFrame.setVisibility(View.GONE);
    }

    setCancelable(true);

    return dialog;
  }

  /**
   * Teardown reads binding, for the ad container and the recycler, so binding is nulled last. The
   * LiveData observers are removed explicitly, and the adapter and listeners are dropped.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    contacts.clear();

    if (adView != null) {
      adView.setAdListener(null);
      adView.destroy();
      binding.adContainer.removeAllViews();
    }

    if (progressIndicator != null) {
      progressIndicator = null;
    }

    ScrollbarHider.detach(binding.contactsRecycler);
    cspDataSource.getPrefsLiveData().removeObservers(this);

    binding.contactsRecycler.setLayoutManager(null);
    binding.contactsRecycler.setItemAnimator(null);
    binding.contactsRecycler.setAdapter(null);
    adapter = null;
    binding.searchBar.removeTextChangedListener(searchWatcher);
    binding = null;
  }

  // Reported on dismiss: 0 after a successful save, -1 otherwise
  private int resultCode = -1;

  /**
   * resultCode keeps its initial -1 unless the save callback set it to 0, so the close button,
   * back and outside taps all report -1.
   */
  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);

    NbbEvent2.getInstance().setEvent(eventId, resultCode);
  }

  @Override
  public void onResume() {
    super.onResume();
    applySearchFilter();
  }

  private void onSaveClicked(View v) {
    this.saveContacts();
  }

  /**
   * The adapter reads the outer contacts list directly. A tap only flips the flag in
   * CspDataSource, and the row changes appearance after the next emission reaches
   * onContactsLoaded.
   */
  private class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {

    private void toggleContact(final MarkedContactSpecificPref pref, View view) {
      cspDataSource.toggleChecked(pref.contactId);
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View v = inflater.inflate(R.layout.contact_item_for_set_ringtone, parent, false);
      return new ContactViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
      // Both the row highlight and the checkbox follow pref.checked, so a recycled row never keeps
      // the state of the previous row.
      final MarkedContactSpecificPref pref = contacts.get(position);
      holder.avatar.setText(AvatarTextHelper.getInitials(pref.contactName));
      holder.avatar.setAvatarBackgroundColor(pref.rank);
      holder.nameView.setText(pref.contactName);
      if (pref.checked) {
        holder.itemView.setBackgroundResource(R.drawable.recording_item_selected_bg);
      } else {
        holder.itemView.setBackgroundResource(0);
      }

      holder.checkBox.setChecked(pref.checked);
      String themeUrl = themesRepository.getThemeFilePath(pref.defaultThemeId);

      // A theme thumbnail is shown only for themes that are not the app's own. Glide loads it at
      // 50x50 with a grey placeholder.
      if (!AppThemeState.isAppTheme(pref.defaultThemeId)) {
        holder.cardView.setVisibility(View.VISIBLE);

        Glide
          .with(SetRingtoneToContactsDialogFragment.this)
          .load(themeUrl)
          .override(50, 50)
          .centerCrop()
          .placeholder(new ColorDrawable(requireContext().getColor(R.color.light_grey_default)))
          .into(holder.thumbnail);
      } else {
        holder.cardView.setVisibility(View.GONE);
      }

      // The click listener is replaced on every bind, so it always refers to the pref now at this
      // position.
      holder.itemView.setOnClickListener(v -> ContactAdapter.this.toggleContact(pref, v));
    }

    @Override
    public int getItemCount() {
      return contacts.size();
    }
  }

  /**
   * The holder looks up the row's views once so that each bind can reuse them.
   */
  public static class ContactViewHolder extends RecyclerView.ViewHolder {

    private final AvatarImageView avatar;
    private final AppCompatCheckBox checkBox;
    private final AppCompatTextView nameView;
    private final AppCompatImageView thumbnail;
    private final CardView cardView;

    public ContactViewHolder(final View v) {
      super(v);
      avatar = (AvatarImageView) v.findViewById(R.id.imgContactIcon);
      checkBox = v.findViewById(R.id.chkChooseContact);
      nameView = v.findViewById(R.id.txtContactName);
      thumbnail = (AppCompatImageView) v.findViewById(R.id.imgThemeThumbnail);

      cardView = v.findViewById(R.id.cardChooseTheme);
    }
  }
}
