/*
 * Shows the ringtones of one category, chosen by the launching intent, as a list with native ads
 * mixed in after every ten ringtones. onCreate checks the extras and wires up the adapter, a
 * player for this screen and the shared repository, then observes the repository's category map.
 * Each delivery picks this category's array, and refreshItems rebuilds the mixed item list from
 * it. Each visible ringtone row observes the player's state, so only the row whose id matches the
 * current track shows progress, buffering or a pause icon. Tapping a row opens related ringtones,
 * and tapping play asks the player to play the repository's path.
 */
package com.lanlera.callscreen.themes.ringtones;

import utils.AvatarColors;
import common.GradientUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ActivityRingtonesByCategoryBinding;

import com.github.abdularis.civ.AvatarImageView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.lanlera.callscreen.themes.R;
import com.dralevo.ads.NbbNativeAdUtils;
import com.dralevo.core.Core;
import com.dralevo.log.NbbLog;

import model.Ringtone;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class RingtonesFromOneCategoryActivity extends AppCompatActivity {

    private ActivityRingtonesByCategoryBinding binding;
    private IdeaRingtoneRepository repository;
    private IdeaRingtonePlayer player;
    private RingtoneAdapter adapter;

    private String categoryId;
    private String categoryName;
    private int thumbResId;
    /**
     * Taken once, when the activity object is created. refreshItems reseeds the generator with it
     * on every rebuild, so the same ads land in the same slots each time the list is rebuilt
     * during this activity's life.
     */
    private long seed = new Date().getTime();
    private Random random = new Random();

    /**
     * Starts empty so refreshItems can run safely before the repository delivers this category's
     * array.
     */
    private Ringtone[] ringtones = new Ringtone[0];
    /**
     * When this is empty, refreshItems adds no ad entries at all.
     */
    private NativeAd[] nativeAds = new NativeAd[0];
    /**
     * The list the adapter reads: Ringtone and NativeAd objects in display order, which
     * getItemViewType tells apart with instanceof.
     */
    private List<Object> items = new LinkedList<>();
    @SuppressLint("NotifyDataSetChanged")
    private void refreshItems() {
        items.clear();
        // Reseeding before any draw makes the sequence of ad choices the same across rebuilds.
        random.setSeed(seed);
        int c = 0;
        for (Ringtone r : ringtones) {
            // Show ad every 10 items
            if (c != 0 && (c % 10) == 0 && nativeAds.length > 0) {
                int m = random.nextInt(nativeAds.length);
                items.add(nativeAds[m]);
            }
            items.add(r);
            c++;
        }
        adapter.notifyDataSetChanged();

    }
    /**
     * onBindViewHolder fills in item and player. playerObserver is created once, so the same
     * instance can be added on attach and removed on detach.
     */
    private static class RingtoneViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private ImageView playPauseView;
        private ImageView lockedStatusView;
        private SpinKitView bufferingView;
        private TextView titleView;
        private TextView durationView;
        private AvatarImageView avatarView;

        private Ringtone item;
        private IdeaRingtonePlayer player;
        private Observer<IdeaRingtonePlayer.PlayerState> playerObserver;

        public RingtoneViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            playPauseView = itemView.findViewById(R.id.imgPlayPause);
            lockedStatusView = itemView.findViewById(R.id.imgLockedStatus);
            bufferingView = itemView.findViewById(R.id.spinKitBuffering);
            titleView = itemView.findViewById(R.id.txtSongTitle);
            durationView = itemView.findViewById(R.id.txtDuration);
            avatarView = itemView.findViewById(R.id.avtarRingtoneBg);
            playerObserver = this::updatePlayState;
        }



        /**
         * Rows are reused and all share one player, so any state whose title is not this row's id,
         * compared ignoring case, resets the row to a play icon with zero progress.
         */
        private void updatePlayState(IdeaRingtonePlayer.PlayerState playerState) {
            if (playerState == null)
                return;

            if (!item.id.equalsIgnoreCase(playerState.title)) {
                bufferingView.setVisibility(View.INVISIBLE);
                playPauseView.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                playPauseView.setImageResource(R.drawable.ic_round_play_circle_outline_vector);
                return;
            }

            // progress is a fraction, so 0.42 becomes 42.
            int p = (int)(playerState.progress * 100.0f);
            progressBar.setProgress(p);

            // 2 = playing
            if (playerState.status == 2) {
                bufferingView.setVisibility(View.GONE);
                playPauseView.setVisibility(View.VISIBLE);
                playPauseView.setImageResource(R.drawable.ic_round_pause_circle_outline_vector);
                return;
            }

            // 1 = buffering
            if (playerState.status == 1) {
                bufferingView.setVisibility(View.VISIBLE);
                playPauseView.setVisibility(View.GONE);
                return;
            }

            // Any other status shows the play icon and keeps the progress that was just set.
            bufferingView.setVisibility(View.GONE);
            playPauseView.setVisibility(View.VISIBLE);
            playPauseView.setImageResource(R.drawable.ic_round_play_circle_outline_vector);
        }

    }

    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            // The root of the ad layout is itself the FrameLayout the ad is drawn into.
            container = (FrameLayout) itemView;
        }
    }

    private class RingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public int getItemViewType(int position) {
            // 0 marks an ad row and 1 a ringtone row; onCreateViewHolder picks its layout by the
            // same numbers.
            if (items.get(position) instanceof NativeAd)
                return 0;

            return 1;
        }

        @Override
     public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RingtoneViewHolder) {
                final RingtoneViewHolder h = (RingtoneViewHolder) holder;
                h.item = (Ringtone)items.get(position);
                // The color is keyed on Core.CRC32 of the id's UTF-8 bytes, so it follows the
                // ringtone id rather than the row position.
                int c = Core.CRC32(h.item.id.getBytes(StandardCharsets.UTF_8));
                int colorBg = AvatarColors.getColor(RingtonesFromOneCategoryActivity.this, true, c, true);

                // Set here because onViewAttachedToWindow reads h.player, and RecyclerView binds a
                // holder before attaching it.
                h.player = player;
                h.titleView.setText(h.item.title);
                h.durationView.setText(getString(R.string.ringtone_duration, h.item.duration));
                h.avatarView.setAvatarBackgroundColor(colorBg);

                // 2 = locked, 1 = unlocked
                int s = repository.getRingtoneState(h.item);
                if (s == 2) {
                    h.lockedStatusView.setImageResource(R.drawable.ic_locked_status);
                    ImageViewCompat.setImageTintList(h.lockedStatusView,
                            ContextCompat.getColorStateList(RingtonesFromOneCategoryActivity.this, R.color.adaptive_white));
                } else if (s == 1) {
                    h.lockedStatusView.setImageResource(R.drawable.unlock_vector);
                    ImageViewCompat.setImageTintList(h.lockedStatusView,
                            ContextCompat.getColorStateList(RingtonesFromOneCategoryActivity.this, R.color.answer));
                } else {
                    // Any other state clears the badge; otherwise a reused row would keep the
                    // previous ringtone's icon.
                    h.lockedStatusView.setImageResource(0);
                }

                // Both listeners read h.item when clicked, so they act on whatever ringtone the
                // holder is bound to at that moment.
                h.itemView.setOnClickListener(view -> openRelatedRingtones(h, view));
                h.playPauseView.setOnClickListener(view -> playRingtone(h, view));
            } else {
                NativeAdViewHolder h = (NativeAdViewHolder)holder;
                NbbNativeAdUtils.showAd(RingtonesFromOneCategoryActivity.this, h.container,
                        (NativeAd) items.get(position),false);
            }

        }



        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringtone_item, parent, false);
                return new RingtoneViewHolder(itemView);
            }

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringtone_item_native_ad, parent, false);
            return new NativeAdViewHolder(itemView);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof RingtoneViewHolder) {
                RingtoneViewHolder h = (RingtoneViewHolder) holder;
                // Only rows on screen listen to the player. With the activity as lifecycle owner,
                // LiveData also stops delivering while the activity is not started.
                h.player.getStateLiveData().observe(RingtonesFromOneCategoryActivity.this, h.playerObserver);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof RingtoneViewHolder) {
                RingtoneViewHolder h = (RingtoneViewHolder) holder;
                // Removes the observer added on attach, so recycled or off-screen rows stop
                // receiving updates.
                h.player.getStateLiveData().removeObserver(h.playerObserver);
            }
        }

        private void playRingtone(RingtoneViewHolder h, View view) {
            // Gets the playable path for the id from the repository and passes both to the shared
            // player. The rows compare the player's state title against this same id.
            String ringtoneURI = repository.getRingtonePath(h.item.id);
            h.player.playRingtone(h.item.id, ringtoneURI);
        }

        private void openRelatedRingtones(RingtoneViewHolder h, View view) {
            Intent i = new Intent(RingtonesFromOneCategoryActivity.this, RelatedRingtonesNavActivity.class);
            // The new screen gets the ringtone's own category, not necessarily categoryId.
            i.putExtra("category_id", h.item.category);
            i.putExtra("ringtone_id", h.item.id);
            startActivity(i);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRingtonesByCategoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // thumb_res_id falls back to -1 when absent. A missing or empty category_id or
        // category_name ends onCreate with IllegalArgumentException.
        categoryId = getIntent().getStringExtra("category_id");
        categoryName = getIntent().getStringExtra("category_name");
        thumbResId = getIntent().getIntExtra("thumb_res_id", -1);

        if (categoryId == null || categoryId.isEmpty())
            throw new IllegalArgumentException("Category Id cannot be empty");

        if (categoryName == null || categoryName.isEmpty())
            throw new IllegalArgumentException("Category Id cannot be empty");

        binding.txtTitle.setText(categoryName);
        // The shader spans the measured width of the text, so the gradient stretches across the
        // whole title.
        float s =  binding.txtTitle.getPaint().measureText(categoryName);
        binding.txtTitle.getPaint().setShader(
                GradientUtil.createTextGradient(s, binding.txtTitle.getTextSize(),
                        getResources().getIntArray(R.array.gradient_colors_array)));


        // The adapter must exist before the repository observer is attached, because
        // applyCategories calls refreshItems, which notifies the adapter.
        adapter = new RingtoneAdapter();
        binding.recyclerViewRingtones.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerViewRingtones.setAdapter(adapter);

        repository = IdeaRingtoneRepository.getInstance(this);
        player = new IdeaRingtonePlayer(this);
        // The player and the repository each receive this activity's lifecycle callbacks through
        // these registered observers.
        getLifecycle().addObserver(player.lifecycleObserver);

        binding.imgBackToPrevious.setOnClickListener(this::onBackClicked);

        getLifecycle().addObserver(repository.lifecycleObserver);
        repository.getCategorizedRingtones().observe(this, this::applyCategories);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onResume checks for null, so it never notifies this dropped adapter.
        adapter = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    protected void onResume() {
        // Rebinds every row, so each one reads repository.getRingtoneState again when the screen
        // comes back.
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void applyCategories(LinkedHashMap<String, Ringtone[]> categoryMap) {
        // Ignores null or empty maps. A loaded map without this category's key throws
        // IllegalStateException.
        if (categoryMap == null || categoryMap.size() == 0)
            return;

        NbbLog.i("" + categoryMap.size());
        ringtones = categoryMap.get(categoryId);
        if (ringtones == null)
            throw new IllegalStateException("This category doesn't exist!");

        refreshItems();
    }
}
