/*
 * Shows a bottom sheet where the user previews ringtones and picks one for a theme, then publishes
 * the chosen id through NbbEvent2 when the sheet is dismissed. onCreateDialog connects two lists
 * to ThemeRingtoneRepository: search results fill ringtones, which are mixed with native ads into
 * displayItems for the main list, and ringtone items fill recentRingtones for the collapsible
 * recent list. Both LiveData observers call syncSelection, which copies the repository's selected
 * flag into selectedId and recentSelected, so the selection lives in the repository and this
 * fragment only mirrors it. Tapping a row plays it through one shared IdeaRingtonePlayer and marks
 * it selected in the repository. While a row is attached it observes the player's state to show
 * its play, pause or loading icon, and Select either opens a billing dialog or records the
 * ringtone as recent and closes.
 */
package app.contacts.ui;

import utils.AvatarColors;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import billingui.TextUtil;

import com.github.abdularis.civ.AvatarImageView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;
import com.lanlera.callscreen.themes.ringtones.IdeaRingtonePlayer;
import com.lanlera.callscreen.themes.ringtones.IdeaRingtoneRepository;
import com.lanlera.callscreen.themes.themes.IdeaThemesRepository;
import com.lanlera.callscreen.themes.themes.ThemeRingtoneRepository;
import com.lanlera.callscreen.themes.themes.customthemes.CustomThemeManager;
import com.dralevo.ads.NbbNativeAdUtils;
import com.dralevo.ads.NbbRewardedVideoAdPlus;
import com.dralevo.billing.NbbBilling;
import com.dralevo.billing.data.NbbSkuDetails;
import com.dralevo.core.Core;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbEvent2;

import model.Ringtone;

import u9.AppThemeState;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import toast.ToastUtil;

public class ThemeRingtonePickerDialogFragment extends BottomSheetDialogFragment {
    /**
     * Compared with the first visible adapter position: with 20, the scroll-to-top button shows
     * once position 21 or later is at the top, and hides at 20 or below.
     */
    private final int scrollTopThreshold = 20;
    /**
     * Key under which onDismiss publishes selectedId through NbbEvent2; read from the "event_id"
     * argument in onCreateDialog.
     */
    private String eventId;
    /**
     * Theme whose music backs the "0000000000000001" entry; replaced by the "theme_id" argument
     * when arguments are present.
     */
    private String themeId = "";
    /**
     * Mirror of the repository's selected ringtone id, set by syncSelection; an empty string means
     * no choice, which disables Select and is what onDismiss reports after close or cancel.
     */
    private String selectedId;
    private ThemeRingtoneRepository themeRingtoneRepository;
    private IdeaThemesRepository themesRepository;
    /**
     * Latest array from getRingtoneItems; RecentRingtoneAdapter indexes it by position, so the
     * observer replaces it before calling notifyDataSetChanged.
     */
    private ThemeRingtoneRepository.RingtoneItem[] recentRingtones;
    private RingtoneListAdapter ringtoneAdapter;
    private RecentRingtoneAdapter recentAdapter;
    private RecyclerView ringtoneRecyclerView;
    private RecyclerView recentRecyclerView;
    private NbbBilling billing;
    private String recommendedTitle;
    private String recommendedPrice;
    /**
     * Pool that rebuildDisplayList picks ads from; while it is empty, no ad rows are inserted.
     */
    private NativeAd[] nativeAds;
    /**
     * Rows of the main list, mixing RingtoneItem and NativeAd objects; RingtoneListAdapter picks
     * view types with instanceof and casts everything that is not a NativeAd to RingtoneItem, so
     * only these two kinds may be added.
     */
    private List<Object> displayItems;
    private NbbRewardedVideoAdPlus rewardedAd;
    private IdeaRingtonePlayer ringtonePlayer;
    private IdeaRingtoneRepository ringtoneRepository;
    private AppCompatEditText searchEditText;
    private TextWatcher searchWatcher;

    /**
     * Values stored in pendingAction by the Select handler and the row click handlers.
     */
    private final int actionNone = -1;
    private final int actionApply = 0;
    private final int actionPlay = 1;

    private int pendingAction = actionNone;

    /**
     * Fixed seed for rebuildDisplayList, so every rebuild in this fragment instance draws the same
     * ad for the same slot while nativeAds keeps its length, and ads do not shuffle as search
     * results change.
     */
    private long seedTime = new Date().getTime();
    private Random random = new Random();
    private ThemeRingtoneRepository.RingtoneItem[] ringtones;
    /**
     * True when the selection was found in the recent list; row holders compare it with their own
     * isRecent so that only rows from the list that holds the selection show playback state.
     */
    private boolean recentSelected;

    /**
     * Starts with empty arrays and an empty list, so both adapters report zero rows before the
     * first LiveData delivery.
     */
    public ThemeRingtonePickerDialogFragment() {
        this.selectedId = "";
        this.recentSelected = false;
        this.recentRingtones = new ThemeRingtoneRepository.RingtoneItem[0];
        this.ringtones = new ThemeRingtoneRepository.RingtoneItem[0];
        this.displayItems = new LinkedList<>();
        this.nativeAds = new NativeAd[0];
    }

    /**
     * Arguments go in a Bundle so the framework can recreate the fragment with them;
     * onCreateDialog reads them back under the same keys.
     */
    private static ThemeRingtonePickerDialogFragment newInstance(String eventId, String themeId) {
        ThemeRingtonePickerDialogFragment fragment = new ThemeRingtonePickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("event_id", eventId);
        bundle.putString("theme_id", themeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Looks up the fixed tag first, so a call while the sheet is already showing does nothing;
     * showNow commits at once, so an immediate second call already finds the first instance.
     */
    public static void show(FragmentManager fm, String eventId, String themeId) {
        ThemeRingtonePickerDialogFragment instance = (ThemeRingtonePickerDialogFragment) fm.findFragmentByTag("ThemeRingtonePickerDialogFragment");
        if (instance == null) {
            DialogFragment fragment = ThemeRingtonePickerDialogFragment.newInstance(eventId, themeId);
            fragment.setCancelable(true);
            fragment.showNow(fm, "ThemeRingtonePickerDialogFragment");
        }
    }

    /**
     * Rebuilds displayItems from ringtones and refreshes the whole list. Reseeding first makes the
     * ad picks repeat on each rebuild. Example with 25 ringtones and 3 ads: an ad goes before
     * indices 10 and 20, giving 27 rows. The nativeAds.length check also keeps nextInt from being
     * called with 0, which would throw.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void rebuildDisplayList() {
        displayItems.clear();
        random.setSeed(seedTime);
        int index = 0;
        // A random native ad is placed before every 10th ringtone
        for (ThemeRingtoneRepository.RingtoneItem ringtone : ringtones) {
            if (index != 0 && index % 10 == 0 && nativeAds.length > 0) {
                int adIndex = random.nextInt(nativeAds.length);
                displayItems.add(nativeAds[adIndex]);
            }
            displayItems.add(ringtone);
            index++;
        }

        ringtoneAdapter.notifyDataSetChanged();
    }

    /**
     * Pushes the search box text into the repository so results match what the box shows after
     * resume; returns quietly when the view is not built yet or the text is null.
     */
    private void syncSearchQuery() {
        if (searchEditText == null) {
            return;
        }
        Editable editable = searchEditText.getText();
        if (editable == null) {
            return;
        }
        String query = editable.toString();
        themeRingtoneRepository.setSearchQuery(query);
    }

    /**
     * Searches the recent list first, so when both lists flag an item the recent one wins and
     * recentSelected becomes true. If neither list flags one, selectedId and recentSelected keep
     * their previous values.
     */
    private void syncSelection() {
        for (ThemeRingtoneRepository.RingtoneItem item : recentRingtones) {
            if (item.selected) {
                selectedId = item.ringtone.id;
                recentSelected = true;
                return;
            }
        }

        for (ThemeRingtoneRepository.RingtoneItem item : ringtones) {
            if (item.selected) {
                selectedId = item.ringtone.id;
                recentSelected = false;
                return;
            }
        }
    }

    /**
     * The caller checks that the drawable is Animatable before posting this, because the cast
     * would throw otherwise.
     */
    private static void startAnimation(Drawable drawable) {
        ((Animatable) drawable).start();
    }

    /**
     * Click handler for the scroll-to-top button; jumps straight to the first row of the main list
     * without smooth scrolling.
     */
    private void scrollToTop(View view) {
        ringtoneRecyclerView.scrollToPosition(0);
    }

    /**
     * Clears the choice before onDismiss runs, so a back press or an outside tap reports an empty
     * id.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        selectedId = "";

    }

    /**
     * Builds the whole sheet here, because the content is set on a BottomSheetDialog; views are
     * found under the dialog's container, and every listener and observer is registered once each
     * time the dialog is created.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            eventId = getArguments().getString("event_id");
            themeId = getArguments().getString("theme_id");
        }

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(R.layout.fragment_theme_ringtone_picker_dialog);
        BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
        // Opens fully expanded, so both lists and the search bar show without dragging.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Resize mode shrinks the window when the keyboard opens for the search bar, so the lists
        // stay reachable.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View view = dialog.findViewById(R.id.dialog_container);

        rewardedAd = NbbRewardedVideoAdPlus.getInstance(requireActivity()
                , getString(R.string.rewarded_video_premium_ringtone_admob)
                , getString(R.string.rewarded_video_premium_ringtone_backup_interstitial_admob));

        searchEditText = view.findViewById(R.id.items_search_bar);

        MaterialButton btnUnlockAll = view.findViewById(R.id.btnUnlockAll);
        MaterialButton btnSelect = view.findViewById(R.id.btnSelect);
        MaterialButton btnScrollToTop = view.findViewById(R.id.btnScrollToTop);
        ImageView imgAnimate = view.findViewById(R.id.imgRingtone);

        Drawable drawable = imgAnimate.getDrawable();
        if (drawable instanceof Animatable) {
            // Starts the header animation 600 ms after the dialog is built, not right away.
            new Handler().postDelayed(() -> startAnimation(drawable), 600);
        }

        AppCompatTextView txtRecentTitle = view.findViewById(R.id.txtRecentTitle);
        CardView cardViewSearchRecentTitle = view.findViewById(R.id.cardViewSearchRecentTitle);

        recentRecyclerView = view.findViewById(R.id.recyclerViewRecentRingtones);
        recentAdapter = new RecentRingtoneAdapter();
        recentRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recentRecyclerView.setAdapter(recentAdapter);

        ringtoneRecyclerView = view.findViewById(R.id.recyclerViewRingtones);
        ringtoneAdapter = new RingtoneListAdapter();
        ringtoneRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        ringtoneRecyclerView.setAdapter(ringtoneAdapter);

        // While the recent list is open, the first touch on the main list collapses it and returns
        // true. This takes that gesture, so it neither scrolls nor clicks a row; later touches
        // pass through once the list is gone.
        ringtoneRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (recentRecyclerView.getVisibility() == View.VISIBLE) {
                    recentRecyclerView.setVisibility(View.GONE);
                    txtRecentTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.recent_tab_vector, 0, R.drawable.triangle_down_vector, 0);
                    return true;
                }
                return false;
            }
        });

        ringtoneRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast holds because this list is given a LinearLayoutManager above.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager.findFirstVisibleItemPosition() > scrollTopThreshold) {
                    btnScrollToTop.setVisibility(View.VISIBLE);
                } else {
                    btnScrollToTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // One player is shared by every row in both lists; registering its lifecycle observer ties
        // its playback to this fragment's lifecycle.
        ringtonePlayer = new IdeaRingtonePlayer(requireContext(), true);
        this.getLifecycle().addObserver(ringtonePlayer.lifecycleObserver);

        themeRingtoneRepository = ThemeRingtoneRepository.getInstance(requireContext());
        this.getLifecycle().addObserver(themeRingtoneRepository.lifecycleObserver);

        themesRepository = IdeaThemesRepository.getInstance(requireContext());
        ringtoneRepository = IdeaRingtoneRepository.getInstance(requireContext());

        // Resets repository state only on a fresh open; after recreation the singleton repository
        // keeps the earlier query and selection.
        if (savedInstanceState == null) {
            themeRingtoneRepository.reset();
        }

        // Each delivery replaces ringtones, reads the selection again, enables Select only when an
        // id is known, then rebuilds the rows that include ads.
        themeRingtoneRepository.getSearchResults().observe(this, ringtones -> {
            if (ringtones == null) {
                return;
            }

            this.ringtones = ringtones;
            syncSelection();
            btnSelect.setEnabled(!this.selectedId.equalsIgnoreCase(""));
            rebuildDisplayList();
        });

        // Hides the recent card when there are no recent items; otherwise its title is formatted
        // with the first recent ringtone's name.
        themeRingtoneRepository.getRingtoneItems().observe(this, recentRingtones -> {
            if (recentRingtones == null) {
                return;
            }
            this.recentRingtones = recentRingtones;
            syncSelection();
            btnSelect.setEnabled(!this.selectedId.equalsIgnoreCase(""));

            if (this.recentRingtones.length == 0) {
                cardViewSearchRecentTitle.setVisibility(View.GONE);
            } else {
                txtRecentTitle.setText(getString(R.string.format_recent_ringtone_title, this.recentRingtones[0].ringtone.title));
                cardViewSearchRecentTitle.setVisibility(View.VISIBLE);
            }
            recentAdapter.notifyDataSetChanged();
        });

        recommendedTitle = getString(R.string.recommended_upgrade_premium);
        recommendedPrice = "";
        billing = NbbBilling.getInstance(requireContext());
        // Observed with the activity as lifecycle owner, so updates arrive for as long as the
        // activity is active, not just the fragment.
        billing.getNbbSkuDetailsCollection().observe(requireActivity(), this::onSkuDetailsLoaded);

        // Every text change sends the full text to the repository, which answers through
        // getSearchResults and the observer above.
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    return;
                }
                String text = s.toString();
                themeRingtoneRepository.setSearchQuery(text);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        searchEditText.addTextChangedListener(searchWatcher);

        ImageView btnClose = view.findViewById(R.id.imgClose);
        btnClose.setOnClickListener(this::onCloseClicked);

        btnScrollToTop.setOnClickListener(this::scrollToTop);
        btnSelect.setOnClickListener(this::onSelectClicked);
        // The lambda passes the title view along, because onRecentToggleClicked must swap its
        // arrow icon.
        cardViewSearchRecentTitle.setOnClickListener(v -> onRecentToggleClicked(txtRecentTitle, v));
        btnUnlockAll.setOnClickListener(ThemeRingtonePickerDialogFragment::onUnlockAllClicked);

        setCancelable(true);
        return dialog;
    }

    /**
     * Drops the adapter reference and removes the scroll listeners, whose anonymous class holds
     * the scroll-to-top button.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ringtoneAdapter = null;
        if (ringtoneRecyclerView != null) {
            ringtoneRecyclerView.clearOnScrollListeners();
        }
    }

    /**
     * Publishes the result on every dismissal path: Select leaves the chosen id in place, while
     * close and cancel have already set it to empty.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        NbbEvent2.getInstance().setEvent(eventId, selectedId);
    }

    /**
     * Resyncs on each resume so the repository query matches the text the search box kept.
     */
    @Override
    public void onResume() {
        super.onResume();
        syncSearchQuery();
    }

    /**
     * Toggles the recent list and sets the arrow to down when it is collapsed and up when it is
     * expanded, the same icons the main list's touch listener uses when it collapses the list.
     */
    private void onRecentToggleClicked(AppCompatTextView txtRecentTitle, View v) {
        if (recentRecyclerView.getVisibility() == View.VISIBLE) {
            recentRecyclerView.setVisibility(View.GONE);
            txtRecentTitle.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.recent_tab_vector,
                    0,
                    R.drawable.triangle_down_vector, 0);

        } else {
            recentRecyclerView.setVisibility(View.VISIBLE);
            txtRecentTitle.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.recent_tab_vector,
                    0,
                    R.drawable.triangle_up_vector, 0);

        }
    }

    /**
     * Clearing selectedId before dismissing makes onDismiss report no choice.
     */
    private void onCloseClicked(View view) {
        selectedId = "";
        dismissAllowingStateLoss();
    }

    /**
     * With nothing selected a toast is shown and the sheet stays open. A premium-locked ringtone
     * opens the billing dialog, and the sheet also stays open. Otherwise the ringtone is recorded
     * as recent and the sheet closes, with onDismiss reporting selectedId.
     */
    private void onSelectClicked(View v) {
        if (selectedId.equalsIgnoreCase("")) {
            ToastUtil.makeText(requireContext(), getString(R.string.no_item_selected), Toast.LENGTH_SHORT).show();
            return;
        }

        pendingAction = actionApply;
        Ringtone ringtone = themeRingtoneRepository.getRingtone(selectedId);
        if (themeRingtoneRepository.isPremiumLocked(ringtone)) {
            RecommendedBillingDialogFragment.show(getChildFragmentManager());
        } else {
            themeRingtoneRepository.addRecentRingtone(selectedId);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Keeps the recommended product's title, with trailing parentheses removed by TextUtil, and
     * its price; the defaults set in onCreateDialog stay when no recommendation is found.
     */
    private void onSkuDetailsLoaded(LinkedHashMap<String, NbbSkuDetails> skuDetailsCollection) {
        if (skuDetailsCollection == null)
            return;

        NbbLog.i("ThemeRingtonePickerDialogFragment", skuDetailsCollection.toString());

        NbbSkuDetails recommended = NbbBilling.getRecommendedSkuDetailsFromSkuDetailsCollection(skuDetailsCollection.values());
        if (recommended != null) {
            NbbLog.i("ThemeRingtonePickerDialogFragment", "Recommended Sku Title: " + recommended.skuDetails.getTitle());

            recommendedTitle = TextUtil.stripTrailingParentheses(recommended.skuDetails.getTitle());
            recommendedPrice = recommended.price;
        }
    }

    private static void onUnlockAllClicked(View v) {

    }

    /**
     * The row's root view is the container the ad is drawn into, so the ad layout's root must be a
     * FrameLayout for the cast.
     */
    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adContainer;

        public NativeAdViewHolder(@NonNull View v) {
            super(v);
            adContainer = (FrameLayout) v;
        }
    }

    /**
     * The divider layout's root must be a TextView for the cast.
     */
    private static class DividerViewHolder extends RecyclerView.ViewHolder {
        private TextView dividerText;

        public DividerViewHolder(@NonNull View v) {
            super(v);
            dividerText = (TextView) v;
        }
    }

    /**
     * Row holder used by both adapters; ringtone and player are set at bind time, and isRecent
     * records which list created the row.
     */
    private class RingtoneViewHolder extends RecyclerView.ViewHolder {
        private Ringtone ringtone;
        private CardView card;
        private AvatarImageView avatar;
        private ImageView playIcon;
        private ImageView lockIcon;
        private ProgressBar loadingProgress;
        private FrameLayout playContainer;
        private AppCompatTextView titleText;
        private AppCompatTextView categoryText;
        private AppCompatTextView durationText;
        private IdeaRingtonePlayer player;
        private boolean isRecent;
        /**
         * Created once in the constructor, so the same instance that was added on attach can be
         * removed on detach.
         */
        private Observer<IdeaRingtonePlayer.PlayerState> observer;

        public RingtoneViewHolder(@NonNull View v, boolean isRecent) {
            super(v);
            card = (CardView) v;
            avatar = v.findViewById(R.id.avtarRingtoneBg);
            playIcon = v.findViewById(R.id.imgPlay);
            loadingProgress = v.findViewById(R.id.circleProgressLoading);
            playContainer = v.findViewById(R.id.framePlayPauseContainer);
            titleText = v.findViewById(R.id.txtRingtoneTitle);
            categoryText = v.findViewById(R.id.txtCategoryName);
            durationText = v.findViewById(R.id.txtDuration);
            lockIcon = v.findViewById(R.id.imgLockedStatus);
            this.isRecent = isRecent;
            observer = this::onPlaybackState;
        }

        /**
         * Shows play, pause or loading for this row. A row reflects the player state only when
         * state.title matches its ringtone id and its list matches recentSelected; any other row
         * shows the plain play icon, so the same ringtone in both lists does not show state twice.
         */
        private void onPlaybackState(IdeaRingtonePlayer.PlayerState state) {
            if (state == null) {
                return;
            }

            if (!ringtone.id.equalsIgnoreCase(state.title)
                    || Boolean.compare(this.isRecent, recentSelected) != 0) {
                loadingProgress.setVisibility(View.GONE);
                playContainer.setVisibility(View.VISIBLE);
                playIcon.setImageResource(R.drawable.ic_round_play_circle_outline_vector);
                return;
            }

            // 2 = playing, 1 = buffering
            if (state.status == 2) {
                loadingProgress.setVisibility(View.GONE);
                playContainer.setVisibility(View.VISIBLE);
                playIcon.setImageResource(R.drawable.ic_round_pause_circle_outline_vector);
            } else if (state.status == 1) {
                loadingProgress.setVisibility(View.VISIBLE);
                playContainer.setVisibility(View.GONE);
            } else {
                loadingProgress.setVisibility(View.GONE);
                playContainer.setVisibility(View.VISIBLE);
                playIcon.setImageResource(R.drawable.ic_round_play_circle_outline_vector);
            }
        }
    }

    /**
     * Binds recentRingtones directly by position and creates every row with isRecent true.
     */
    private class RecentRingtoneAdapter extends RecyclerView.Adapter<RingtoneViewHolder> {
        @NonNull
        @Override
        public RingtoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.theme_ringtone_picker_item, parent, false);
            return new RingtoneViewHolder(v, true);
        }

        @Override
        public void onBindViewHolder(@NonNull RingtoneViewHolder holder, int position) {
            ThemeRingtoneRepository.RingtoneItem item = recentRingtones[position];
            holder.ringtone = item.ringtone;
            holder.player = ringtonePlayer;
            holder.titleText.setText(holder.ringtone.title);
            holder.categoryText.setText(themeRingtoneRepository.getCategoryName(holder.ringtone.category));
            holder.durationText.setText(DateUtils.formatElapsedTime(holder.ringtone.duration));

            if (item.selected) {
                holder.card.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.pink_background));
            } else {
                holder.card.setCardBackgroundColor(0);
            }

            // The avatar colour comes from a CRC32 of the id's UTF-8 bytes, so a ringtone gets the
            // same colour in both lists and on every rebind.
            byte[] bytes = holder.ringtone.id.getBytes(StandardCharsets.UTF_8);
            int id = Core.CRC32(bytes);

            int avatarColor = AvatarColors.getColor(requireContext(), false, id, true);
            holder.avatar.setAvatarBackgroundColor(avatarColor);

            int status = themeRingtoneRepository.getRingtoneOrder(holder.ringtone);

            // 2 = locked, 1 = unlockable
            if (status == 2) {
                holder.lockIcon.setImageResource(R.drawable.ic_locked_status);
                ImageViewCompat.setImageTintList(holder.lockIcon, ContextCompat.getColorStateList(requireContext(), R.color.adaptive_app_main_color));
            } else if (status == 1) {
                holder.lockIcon.setImageResource(R.drawable.unlock_vector);
                ImageViewCompat.setImageTintList(holder.lockIcon, ContextCompat.getColorStateList(requireContext(), R.color.answer));
            } else {
                holder.lockIcon.setImageResource(0);
            }

            // Set again on every bind so the listener refers to this holder, whose ringtone field
            // changes as rows are recycled.
            holder.itemView.setOnClickListener(v -> onRecentItemClicked(holder, v));
        }

        /**
         * Marks the row selected as a recent item before any check, then starts playback. Unlike
         * the main-list handler, it returns without a toast when playback cannot start, and for
         * ordinary ringtones it skips the hasBgm check.
         */
        private void onRecentItemClicked(RingtoneViewHolder holder, View v) {
            pendingAction = actionPlay;
            String id = holder.ringtone.id;
            themeRingtoneRepository.setSelected(id, true);

            // This id plays the device's default ringtone URI. It returns early when the app may
            // not write system settings or when no default ringtone is set.
            if (id.equalsIgnoreCase("0000000000000000")) {
                if (!Settings.System.canWrite(requireContext())) {
                    return;
                }

                Uri uri = RingtoneManager.getActualDefaultRingtoneUri(requireContext(), RingtoneManager.TYPE_RINGTONE);
                if (uri == null) {
                    return;
                }

                String defaultUrl = uri.toString();
                holder.player.playRingtone("0000000000000000", defaultUrl);

            } else if (id.equalsIgnoreCase("0000000000000001")) {
                if (AppThemeState.isEmpty(themeId)) {
                    return;
                }

                IdeaThemeItem theme = themesRepository.findThemeInTabs(themeId);
                if (theme == null) {
                    return;
                }

                if (CustomThemeManager.isCustomTheme(themeId)) {
                    holder.player.playRingtone("0000000000000001", theme.title);
                } else {
                    holder.player.playRingtone("0000000000000001", theme.coverUrl);
                }
            } else {
                // Other ids are resolved to a path through IdeaRingtoneRepository; a
                // premium-locked ringtone still plays as a preview while the billing dialog opens.
                String url = ringtoneRepository.getRingtonePath(id);
                holder.player.playRingtone(id, url);
                if (themeRingtoneRepository.isPremiumLocked(holder.ringtone)) {
                    RecommendedBillingDialogFragment.show(getChildFragmentManager());
                }
            }
        }

        @Override
        public int getItemCount() {
            return recentRingtones.length;
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RingtoneViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Starts this holder's observation of the shared player's state. It relies on
            // holder.player having been set during binding. Paired with the removal in onViewDetachedFromWindow, so each
            // holder observes at most once.
            holder.player.getStateLiveData().observe(ThemeRingtonePickerDialogFragment.this, holder.observer);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RingtoneViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.player.getStateLiveData().removeObserver(holder.observer);
        }
    }

    /**
     * Renders displayItems with three view types: 0 for a native ad, 1 for a ringtone and 2 for a
     * divider.
     */
    private class RingtoneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            Object adapter = displayItems.get(position);
            if (adapter instanceof NativeAd) {
                return 0;
            } else {
                ThemeRingtoneRepository.RingtoneItem selection = (ThemeRingtoneRepository.RingtoneItem) adapter;
                // A RingtoneItem with this id is drawn as a section divider, not as a playable
                // ringtone.
                if (selection.ringtone.id.equalsIgnoreCase("id_nbb_ringtone_header_line")) {
                    return 2;
                }

                return 1;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Any type other than 1 or 2 falls through to the native ad layout, which covers type
            // 0.
            if (viewType == 1) {
                View v = inflater.inflate(R.layout.theme_ringtone_picker_item, parent, false);
                return new RingtoneViewHolder(v, false);
            } else if (viewType == 2) {
                View v = inflater.inflate(R.layout.nbb_ringtone_divider_item, parent, false);
                return new DividerViewHolder(v);
            } else {
                View v = inflater.inflate(R.layout.theme_ringtone_item_native_ad, parent, false);
                return new NativeAdViewHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RingtoneViewHolder) {
                RingtoneViewHolder h = (RingtoneViewHolder) holder;
                ThemeRingtoneRepository.RingtoneItem item = (ThemeRingtoneRepository.RingtoneItem) displayItems.get(position);
                h.ringtone = item.ringtone;
                h.player = ringtonePlayer;
                h.titleText.setText(h.ringtone.title);
                h.categoryText.setText(themeRingtoneRepository.getCategoryName(h.ringtone.category));
                h.durationText.setText(DateUtils.formatElapsedTime(h.ringtone.duration));

                if (item.selected) {
                    h.card.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.pink_background));
                } else {
                    h.card.setCardBackgroundColor(0);
                }

                byte[] bytes = h.ringtone.id.getBytes(StandardCharsets.UTF_8);
                int id = Core.CRC32(bytes);

                int avatarColor = AvatarColors.getColor(requireContext(), false, id, true);
                h.avatar.setAvatarBackgroundColor(avatarColor);

                // Same status mapping as the recent list, except that the locked icon here is
                // tinted with pink_dark.
                int status = themeRingtoneRepository.getRingtoneOrder(h.ringtone);

                if (status == 2) {
                    h.lockIcon.setImageResource(R.drawable.ic_locked_status);
                    ImageViewCompat.setImageTintList(h.lockIcon, ContextCompat.getColorStateList(requireContext(), R.color.pink_dark));
                } else if (status == 1) {
                    h.lockIcon.setImageResource(R.drawable.unlock_vector);
                    ImageViewCompat.setImageTintList(h.lockIcon, ContextCompat.getColorStateList(requireContext(), R.color.answer));
                } else {
                    h.lockIcon.setImageResource(0);
                }

                h.itemView.setOnClickListener(v -> onRingtoneItemClicked(h, v));
            } else if (holder instanceof DividerViewHolder) {
                DividerViewHolder h = (DividerViewHolder) holder;

            } else {
                NativeAdViewHolder h = (NativeAdViewHolder) holder;
                // Draws the ad into the recycled container on every bind, since the same container
                // may have shown a different ad before.
                NbbNativeAdUtils.showAd(requireActivity(), h.adContainer, (NativeAd) displayItems.get(position), false);
            }
        }

        /**
         * Unlike the recent handler, the selection is set only after playback starts, so a blocked
         * click keeps the previous choice, and missing theme music is reported with a toast.
         */
        private void onRingtoneItemClicked(RingtoneViewHolder holder, View v) {
            pendingAction = actionPlay;
            String id = holder.ringtone.id;
            if (id.equalsIgnoreCase("0000000000000000")) {
                if (!Settings.System.canWrite(requireContext())) {
                    return;
                }

                Uri uri = RingtoneManager.getActualDefaultRingtoneUri(requireContext(), RingtoneManager.TYPE_RINGTONE);

                if (uri == null) {
                    return;
                }

                String defaultUrl = uri.toString();
                holder.player.playRingtone("0000000000000000", defaultUrl);
                themeRingtoneRepository.setSelected(id, false);
            } else if (id.equalsIgnoreCase("0000000000000001")) {
                if (AppThemeState.isEmpty(themeId)) {
                    ToastUtil.makeText(requireContext(), getString(R.string.has_no_bgm), Toast.LENGTH_SHORT).show();
                    return;
                }

                IdeaThemeItem theme = themesRepository.findThemeInTabs(themeId);
                if (theme == null) {
                    ToastUtil.makeText(requireContext(), getString(R.string.has_no_bgm), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (CustomThemeManager.isCustomTheme(themeId)) {
                    holder.player.playRingtone("0000000000000001", theme.title);
                    themeRingtoneRepository.setSelected(id, false);
                } else {
                    // Only themes that are not custom need hasBgm to be true; custom themes skip
                    // this check and play their title.
                    if (theme.hasBgm()) {
                        holder.player.playRingtone("0000000000000001", theme.coverUrl);
                        themeRingtoneRepository.setSelected(id, false);
                    } else {
                        ToastUtil.makeText(requireContext(), getString(R.string.has_no_bgm), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                String url = ringtoneRepository.getRingtonePath(id);
                holder.player.playRingtone(id, url);

                themeRingtoneRepository.setSelected(id, false);
                // The ringtone stays selected and keeps playing as a preview even when it is
                // locked; the billing gate for applying it is in onSelectClicked.
                if (themeRingtoneRepository.isPremiumLocked(holder.ringtone)) {
                    RecommendedBillingDialogFragment.show(getChildFragmentManager());
                }
            }
        }

        @Override
        public int getItemCount() {
            return displayItems.size();
        }

        /**
         * Only ringtone rows observe the player, because ads and dividers have no playback state;
         * the observer uses the player set during binding.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof RingtoneViewHolder) {
                RingtoneViewHolder h = (RingtoneViewHolder) holder;
                h.player.getStateLiveData().observe(ThemeRingtonePickerDialogFragment.this, h.observer);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // The same type check as on attach, so only the observers that were added are removed.
            if (holder instanceof RingtoneViewHolder) {
                RingtoneViewHolder h = (RingtoneViewHolder) holder;
                h.player.getStateLiveData().removeObserver(h.observer);
            }
        }
    }
}
