/*
 * Shows ringtone categories in a horizontal strip and the selected category's ringtones in a
 * vertical list, with native ads mixed into that list. The repository's LiveData delivers a map
 * from category key to ringtones. onCategoriesLoaded stores it, showCategory picks the entry named
 * by the view model's category id, and rebuildItems flattens it into the shared items list that
 * RingtoneAdapter reads. Category taps and ringtone-row taps first go through showAdThen, so an
 * interstitial may appear before the action runs. Each visible ringtone row observes the one
 * shared player's state to draw its own play, pause or buffering look.
 */
package com.lanlera.callscreen.themes.ringtones;

import utils.AvatarColors;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ActivityRingtoneCategoriesBinding;
import model.Ringtone;
import viewmodel.RingtoneCategoryViewModel;

import com.bumptech.glide.Glide;
import com.github.abdularis.civ.AvatarImageView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRemoteConfigReader;
import com.dralevo.ads.NbbBannerAd;
import com.dralevo.ads.NbbInterstitialAd;
import com.dralevo.ads.NbbNativeAdUtils;
import com.dralevo.billing.NbbBilling;
import com.dralevo.core.Core;
import com.dralevo.log.NbbLog;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class RingtoneCategoriesActivity extends AppCompatActivity {
    private ActivityRingtoneCategoriesBinding binding;

    private NbbInterstitialAd interstitialAd;
    private RingtoneAdapter ringtoneAdapter;
    private CategoryAdapter categoryAdapter;
    /**
     * Replaced whole by onCategoriesLoaded; its key order is the order the repository built it in.
     */
    private LinkedHashMap<String, Ringtone[]> ringtonesByCategory = new LinkedHashMap<>();
    /**
     * Starts empty so rebuildItems can loop over it safely before any category has been shown.
     */
    private Ringtone[] currentRingtones = new Ringtone[0];
    /**
     * Pool that rebuildItems draws ads from; while it is empty, items holds ringtones only.
     */
    private NativeAd[] nativeAds = new NativeAd[0];

    private RingtoneCategoryViewModel viewModel;
    private IdeaRingtoneRepository repository;
    private IdeaRingtonePlayer player;

    private AdView bannerAdView;
    /**
     * Creation time used as the Random seed, so the ad pattern is tied to this activity instance.
     */
    private long createdTime = new Date().getTime();
    private Random random = new Random();
    /**
     * Mixed list of Ringtone and NativeAd objects, rebuilt by rebuildItems; RingtoneAdapter tells
     * the two apart by type.
     */
    private List<Object> items = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityRingtoneCategoriesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The remote-config interval is cast to int and passed to the interstitial helper.
        int lessOften = (int) IdeaRemoteConfigReader.getInstance(this).getLessOftenInterstitialAdsInterval();
        interstitialAd = NbbInterstitialAd.getInstance(this, getString(R.string.admob_interstitial_ringtone), lessOften);
        getLifecycle().addObserver(interstitialAd.lifecycleObserver);

        // The view model outlives configuration changes, so the selected category id and name
        // survive a rotation.
        viewModel = new ViewModelProvider(this).get(RingtoneCategoryViewModel.class);
        repository = IdeaRingtoneRepository.getInstance(this);
        player = new IdeaRingtonePlayer(this);

        getLifecycle().addObserver(player.lifecycleObserver);
        getLifecycle().addObserver(repository.lifecycleObserver);

        // Observing ties delivery to this activity's lifecycle; each emitted map re-renders the
        // current category.
        repository.getCategorizedRingtones().observe(this, this::onCategoriesLoaded);

        categoryAdapter = new CategoryAdapter();
        binding.recyclerViewCategories.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.recyclerViewCategories.setAdapter(categoryAdapter);

        ringtoneAdapter = new RingtoneAdapter();
        binding.recyclerRingtones.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerRingtones.setAdapter(ringtoneAdapter);

        binding.imgBackToPrevious.setOnClickListener(this::closeScreen);
        binding.imgSearch.setOnClickListener(this::openSearch);
        binding.txtCategoryName.setOnClickListener(this::openCategory);

        // Init ad
        boolean isPremium = NbbBilling.getInstance(this).isPremiumSubsPurchased();
        FrameLayout fl = binding.adContainer;
        // The banner container is hidden for premium users, and also when the banner unit id
        // string is empty, so no blank space is left.
        if (!isPremium) {
            fl.setVisibility(View.VISIBLE);
            String unitId = getString(R.string.admob_banner_ringtone);
            if (!TextUtils.isEmpty(unitId)) {
                bannerAdView = NbbBannerAd.newInstance(this, unitId, fl);
            } else {
                fl.setVisibility(View.GONE);
            }
        } else {
            fl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        categoryAdapter = null;
        // bannerAdView is only set when a banner was created, so the detach and destroy steps run
        // only in that case.
        if (bannerAdView != null) {
            bannerAdView.setAdListener(null);
            bannerAdView.destroy();
            binding.adContainer.removeAllViews();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void rebuildItems() {
        // Cleared and refilled in place because RingtoneAdapter holds no copy and reads this list
        // directly.
        items.clear();

        // Same seed each time so ad positions stay stable
        random.setSeed(createdTime);
        int i = 0;
        for (Ringtone r : currentRingtones) {
            // An ad goes before every tenth ringtone, never before the first. For example, 25
            // ringtones and any ads give ads before ringtones 10 and 20, so the list holds 27
            // items. No ad is added after the last ringtone.
            if (i != 0 && i % 10 == 0 && nativeAds.length > 0) {
                int index = random.nextInt(nativeAds.length);
                items.add(nativeAds[index]);
            }
            items.add(r);
            i++;
        }

        // A full refresh is needed because both the item count and the ad positions can change.
        // The list then jumps back to the top.
        ringtoneAdapter.notifyDataSetChanged();
        binding.recyclerRingtones.scrollToPosition(0);
    }

    private void onCategoriesLoaded(LinkedHashMap<String, Ringtone[]> r) {
        // Null emissions are ignored, so the previous category stays on screen.
        if (r == null) return;
        NbbLog.i(r.size() + "");
        ringtonesByCategory = r;
        showCategory();
    }

    private void openSearch(View v) {
        Intent intent = new Intent(this, SearchRingtoneActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * A null result does nothing, so the follow-up action runs only once the ad reports true or
     * false. Both outcomes continue the same way and differ only in the log line.
     */
    private static void runAfterAd(Runnable afterDone, Boolean showed) {
        if (showed == null) {
            return;
        }
        if (showed) {
            NbbLog.i("Ad showed successfully and continue with app flow");
        } else {
            NbbLog.i("Ad load failed or premium member and continue with app flow");
        }
        if (afterDone != null) {
            // Posting runs the action on a later pass of the message loop instead of inside the
            // observer callback.
            new Handler().post(afterDone);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showCategory() {
        // Does nothing until a non-empty map has arrived. Category clicks made earlier only update
        // the view model, and that choice is shown when the data arrives.
        if (ringtonesByCategory == null || ringtonesByCategory.size() == 0) return;

        binding.txtCategoryName.setText(getString(viewModel.getCategoryNameRes()));

        // The view model's id must be a key in the loaded map; a missing key is treated as a fatal
        // state and throws.
        currentRingtones = ringtonesByCategory.get(viewModel.getCategoryId());
        if (currentRingtones == null) {
            throw new IllegalStateException("This category doesn't exist!");
        }

        rebuildItems();
    }

    /**
     * The category's "more": its ringtones on a screen of their own.
     */
    private void openCategory(View v) {
        Intent intent = new Intent(this, RingtonesFromOneCategoryActivity.class);
        intent.putExtra("category_id", viewModel.getCategoryId());
        intent.putExtra("category_name", getString(viewModel.getCategoryNameRes()));
        startActivity(intent);
    }

    private void closeScreen(View v) {
        finish();
    }

    /**
     * Returns at once. The action runs later through runAfterAd when the ad LiveData emits, and
     * only while this activity is at least started.
     */
    private void showAdThen(Runnable afterShowed, boolean canSkip) {
        interstitialAd.showAd(RingtoneCategoriesActivity.this, canSkip).observe(RingtoneCategoriesActivity.this, showed -> runAfterAd(afterShowed, showed));
    }

    /**
     * The category strip reads its data from static arrays on the repository, so its contents do
     * not depend on what has loaded.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = getLayoutInflater();
            View settingItemView = inflater.inflate(R.layout.ringtone_category_item, parent, false);
            return new CategoryViewHolder(settingItemView);
        }

        /**
         * categoryNames, categoryIcons and categoryKeys are read by the same position. The
         * count comes from categoryNames, so the other arrays must be at least as long.
         */
        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            holder.nameText.setText(IdeaRingtoneRepository.categoryNames[position]);
            holder.thumbImage.setImageResource(IdeaRingtoneRepository.categoryIcons[position]);
            // The click captures the bound position. That is valid because the static arrays never
            // change order here.
            holder.itemView.setOnClickListener(v -> onCategoryClicked(position, v));
        }

        private void onCategoryClicked(int position, View v) {
            // canSkip is passed as true for category switches.
            showAdThen(() -> selectCategory(position), true);
        }

        private void selectCategory(int position) {
            // The key and the name resource are saved to the view model before showCategory
            // re-renders, so the choice also survives rotation.
            viewModel.setCategoryId(IdeaRingtoneRepository.categoryKeys[position]);
            viewModel.setCategoryNameRes(IdeaRingtoneRepository.categoryNames[position]);
            showCategory();
        }

        @Override
        public int getItemCount() {
            return IdeaRingtoneRepository.categoryNames.length;
        }
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbImage;
        private final TextView nameText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.imgCategoryThumb);
            nameText = itemView.findViewById(R.id.txtCategoryName);
        }
    }

    /**
     * Two view types: 0 for NativeAd items and 1 for everything else, which are Ringtone objects.
     */
    private class RingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            if (items.get(position) instanceof NativeAd) {
                return 0;
            }
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any type other than 1 gets the native-ad layout.
            if (viewType != 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringtone_item_native_ad, parent, false);
                return new NativeAdViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringtone_item, parent, false);
                return new RingtoneViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RingtoneViewHolder) {
                RingtoneViewHolder rv = (RingtoneViewHolder) holder;
                // The cast holds because rows of type 1 always get a RingtoneViewHolder, and items
                // holds only Ringtone and NativeAd objects.
                rv.ringtone = (Ringtone) items.get(position);

                // Avatar color derived from the ringtone id
                int crc = Core.CRC32(rv.ringtone.id.getBytes(StandardCharsets.UTF_8));
                // The same id always gives the same checksum, so a ringtone keeps its avatar color
                // across rebinds and screens.
                int bgColor = AvatarColors.getColor(RingtoneCategoriesActivity.this, true, crc, true);
                AvatarColors.getColor(RingtoneCategoriesActivity.this, false, crc, true);

                rv.player = player;
                rv.titleText.setText(rv.ringtone.title);
                rv.durationText.setText(getString(R.string.ringtone_duration, rv.ringtone.duration));
                rv.avatarView.setAvatarBackgroundColor(bgColor);

                // The repository's state number picks the icon: 2 shows the locked icon in the
                // adaptive white tint, 1 shows the unlock icon in the answer color, and any other
                // value clears the image. Recycled rows therefore never keep a stale icon.
                int locked = repository.getRingtoneState(rv.ringtone);
                if (locked == 2) {
                    rv.lockedStatusIcon.setImageResource(R.drawable.ic_locked_status);
                    ImageViewCompat.setImageTintList(rv.lockedStatusIcon, ContextCompat.getColorStateList(RingtoneCategoriesActivity.this, R.color.adaptive_white));
                } else if (locked == 1) {
                    rv.lockedStatusIcon.setImageResource(R.drawable.unlock_vector);
                    ImageViewCompat.setImageTintList(rv.lockedStatusIcon, ContextCompat.getColorStateList(RingtoneCategoriesActivity.this, R.color.answer));
                } else {
                    rv.lockedStatusIcon.setImageResource(0);
                }

                // Tapping the row may show an ad first. The play button starts playback directly,
                // with no ad.
                rv.itemView.setOnClickListener(v -> onRingtoneTapped(rv, v));
                rv.playPauseButton.setOnClickListener(v -> playRingtone(rv, v));
            } else {
                NativeAdViewHolder rv = (NativeAdViewHolder) holder;
                // Native ad rows are filled on every bind with the ad object stored at that
                // position.
                NbbNativeAdUtils.showAd(RingtoneCategoriesActivity.this, rv.adContainer, (NativeAd) items.get(position), false);
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Rows observe the player only while attached. A ringtone row is bound before it is
            // attached, so ringtone is already set when LiveData delivers its current state.
            if (holder instanceof RingtoneViewHolder) {
                RingtoneViewHolder rh = (RingtoneViewHolder) holder;
                rh.player.getStateLiveData().observe(RingtoneCategoriesActivity.this, rh.playbackObserver);
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof RingtoneViewHolder) {
                RingtoneViewHolder rh = (RingtoneViewHolder) holder;
                // Removing the observer on detach keeps off-screen and recycled rows from reacting
                // to playback, and stops observers from piling up on reused holders.
                rh.player.getStateLiveData().removeObserver(rh.playbackObserver);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private void playRingtone(RingtoneViewHolder rv, View v) {
            // The repository turns the id into a path. The player gets both, and its state later
            // reports the id back as its title, which rows match against.
            String path = repository.getRingtonePath(rv.ringtone.id);
            rv.player.playRingtone(rv.ringtone.id, path);
        }

        private void onRingtoneTapped(RingtoneViewHolder holder, View v) {
            showAdThen(() -> openRelatedRingtones(holder), true);
        }

        /**
         * Sends the tapped ringtone's own category and id, so the next screen can open on that
         * ringtone.
         */
        private void openRelatedRingtones(RingtoneViewHolder holder) {
            Intent intent = new Intent(RingtoneCategoriesActivity.this, RelatedRingtonesNavActivity.class);
            intent.putExtra("category_id", holder.ringtone.category);
            intent.putExtra("ringtone_id", holder.ringtone.id);
            startActivity(intent);
        }
    }

    private static class RingtoneViewHolder extends RecyclerView.ViewHolder {
        private Ringtone ringtone;
        private ProgressBar progressBar;
        private ImageView playPauseButton;
        private ImageView lockedStatusIcon;
        /**
         * Created once per holder, so the same instance can be added and removed as the row
         * attaches and detaches.
         */
        private Observer<IdeaRingtonePlayer.PlayerState> playbackObserver;
        /**
         * Copied from the activity on each bind; every row shares the one player.
         */
        private IdeaRingtonePlayer player;
        private SpinKitView bufferingView;
        private TextView titleText;
        private TextView durationText;
        private AvatarImageView avatarView;

        public RingtoneViewHolder(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.progressBar);
            this.playPauseButton = view.findViewById(R.id.imgPlayPause);
            this.lockedStatusIcon = view.findViewById(R.id.imgLockedStatus);
            this.bufferingView = view.findViewById(R.id.spinKitBuffering);
            this.titleText = view.findViewById(R.id.txtSongTitle);
            this.durationText = view.findViewById(R.id.txtDuration);
            this.avatarView = view.findViewById(R.id.avtarRingtoneBg);

            playbackObserver = state -> updatePlayback(view, state);
        }

        /**
         * Every attached row gets every state change. Only the row whose ringtone id matches the
         * state's title, ignoring case, shows progress. All other rows reset to a play icon and
         * zero progress.
         */
        private void updatePlayback(View view, IdeaRingtonePlayer.PlayerState state) {
            if (state == null) return;
            if (!ringtone.id.equalsIgnoreCase(state.title)) {
                // Not playing this item
                bufferingView.setVisibility(View.GONE);
                playPauseButton.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                Glide.with(view.getContext())
                        .load(R.drawable.ic_round_play_circle_outline_vector)
                        .into(playPauseButton);
                return;
            }

            // Progress is read as a fraction of one. For example, 0.375 gives 37, since the int
            // cast drops the fraction.
            int percent = (int) (state.progress * 100.0F);
            progressBar.setProgress(percent);
            // Status 2 shows the pause icon, status 1 swaps the button for the buffering spinner,
            // and any other status shows the play icon again.
            if (state.status == 2) {
                bufferingView.setVisibility(View.GONE);
                playPauseButton.setVisibility(View.VISIBLE);

                Glide.with(view.getContext())
                        .load(R.drawable.ic_round_pause_circle_outline_vector)
                        .into(playPauseButton);
            } else if (state.status == 1) {
                bufferingView.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.GONE);
            } else {
                bufferingView.setVisibility(View.GONE);
                playPauseButton.setVisibility(View.VISIBLE);
                Glide.with(view.getContext())
                        .load(R.drawable.ic_round_play_circle_outline_vector)
                        .into(playPauseButton);
            }
        }
    }

    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adContainer;

        public NativeAdViewHolder(View view) {
            super(view);
            // The inflated native-ad layout's root view is itself the FrameLayout that the ad is
            // drawn into.
            adContainer = (FrameLayout) view;
        }
    }
}
