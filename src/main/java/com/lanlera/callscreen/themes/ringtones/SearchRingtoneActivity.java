/*
 * Search screen that lists the ringtones matching the text typed in the search bar. Every text
 * change, and every resume, sends the query to the shared repository through setSearchQuery. The
 * repository's search-results LiveData then replaces results and toggles the empty-state text.
 * Each row observes the state of this screen's player only while attached, so only the row whose
 * id matches the player's track shows progress, buffering or a pause icon. Tapping a row opens
 * related ringtones, and tapping play asks the player to play the repository's path.
 */
package com.lanlera.callscreen.themes.ringtones;

import utils.AvatarColors;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import app.binding.ActivitySearchRingtoneBinding;

import com.bumptech.glide.Glide;
import com.github.abdularis.civ.AvatarImageView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.lanlera.callscreen.themes.R;
import com.dralevo.core.Core;

import model.Ringtone;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SearchRingtoneActivity extends AppCompatActivity {

    private ActivitySearchRingtoneBinding binding;
    private IdeaRingtoneRepository repository;
    private IdeaRingtonePlayer player;
    private SearchResultAdapter adapter;

    /**
     * The search observer replaces this list as a whole. It starts empty, so getItemCount returns
     * 0 before the first result arrives.
     */
    private List<Ringtone> results = new ArrayList<>();
    private TextWatcher textWatcher;


    /**
     * onBindViewHolder sets item and player. One observer instance is kept so that attach and
     * detach add and remove the same object.
     */
    private static class SearchRingtoneViewHolder extends RecyclerView.ViewHolder {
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

        public SearchRingtoneViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            playPauseView = itemView.findViewById(R.id.imgPlayPause);
            lockedStatusView = itemView.findViewById(R.id.imgLockedStatus);
            bufferingView = itemView.findViewById(R.id.spinKitBuffering);
            titleView = itemView.findViewById(R.id.txtSongTitle);
            durationView = itemView.findViewById(R.id.txtDuration);
            avatarView = itemView.findViewById(R.id.avtarRingtoneBg);
            // The lambda captures itemView so that updatePlayState has a context to pass to Glide.
            playerObserver = ps -> updatePlayState(itemView, ps);
        }



        /**
         * Holders are reused, so a state whose title is not this row's id, compared ignoring case,
         * resets the row to a play icon with zero progress.
         */
        private void updatePlayState(View view, IdeaRingtonePlayer.PlayerState playerState) {
            if (playerState == null)
                return;

            if (!item.id.equalsIgnoreCase(playerState.title)) {
                bufferingView.setVisibility(View.GONE);
                playPauseView.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                // The icons are loaded through Glide into the ImageView rather than set directly
                // as a resource.
                Glide.with(view.getContext()).load(R.drawable.ic_round_play_circle_outline_vector).into(playPauseView);
                return;
            }

            // A progress of 0.75 becomes 75.
            int p = (int)(playerState.progress * 100.0f);
            progressBar.setProgress(p);

            // 2 = playing
            if (playerState.status == 2) {
                bufferingView.setVisibility(View.GONE);
                playPauseView.setVisibility(View.VISIBLE);
                Glide.with(view.getContext()).load(R.drawable.ic_round_pause_circle_outline_vector).into(playPauseView);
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
            Glide.with(view.getContext()).load(R.drawable.ic_round_play_circle_outline_vector).into(playPauseView);
        }

    }

    /**
     * Uses a single view type; each row comes straight from results by its position.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter<SearchRingtoneViewHolder> {


        @Override
        public void onBindViewHolder(@NonNull SearchRingtoneViewHolder holder, int position) {
                holder.item = results.get(position);
                // The color is keyed on Core.CRC32 of the id's UTF-8 bytes, so it follows the
                // ringtone id rather than the row.
                int c = Core.CRC32(holder.item.id.getBytes(StandardCharsets.UTF_8));
                int colorBg = AvatarColors.getColor(SearchRingtoneActivity.this, true, c, true);
                int colorForeground = AvatarColors.getColor(SearchRingtoneActivity.this, false, c, true);

                // Must be set before attach, which reads holder.player; RecyclerView binds a
                // holder before attaching it.
                holder.player = player;
                holder.titleView.setText(holder.item.title);
                holder.durationView.setText(getString(R.string.ringtone_duration, holder.item.duration));
                holder.avatarView.setAvatarBackgroundColor(colorBg);

                // 2 = locked, 1 = unlocked
                int s = repository.getRingtoneState(holder.item);
                if (s == 2) {
                    holder.lockedStatusView.setImageResource(R.drawable.ic_locked_status);
                    ImageViewCompat.setImageTintList(holder.lockedStatusView,
                            ContextCompat.getColorStateList(SearchRingtoneActivity.this, R.color.adaptive_white));
                } else if (s == 1) {
                    holder.lockedStatusView.setImageResource(R.drawable.unlock_vector);
                    ImageViewCompat.setImageTintList(holder.lockedStatusView,
                            ContextCompat.getColorStateList(SearchRingtoneActivity.this, R.color.answer));
                } else {
                    // Clearing the badge with 0 stops a recycled row from keeping an earlier
                    // ringtone's icon.
                    holder.lockedStatusView.setImageResource(0);
                }

                holder.itemView.setOnClickListener(view -> openRelatedRingtones(holder, view));
                holder.playPauseView.setOnClickListener(view -> playRingtone(holder, view));

        }

        @Override
        public SearchRingtoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringtone_item, parent, false);
            return new SearchRingtoneViewHolder(itemView);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull SearchRingtoneViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Listens only while on screen. With the activity as owner, LiveData also stops
            // delivering while the activity is not started.
            holder.player.getStateLiveData().observe(SearchRingtoneActivity.this, holder.playerObserver);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull SearchRingtoneViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // Removes the same observer instance that was added on attach.
            holder.player.getStateLiveData().removeObserver(holder.playerObserver);
        }

        private void playRingtone(SearchRingtoneViewHolder h, View view) {
            // Gets the path from the repository and passes it, together with the id that rows
            // match state titles against, to the shared player.
            String ringtoneURI = repository.getRingtonePath(h.item.id);
            h.player.playRingtone(h.item.id, ringtoneURI);
        }

        private void openRelatedRingtones(SearchRingtoneViewHolder h, View view) {
            Intent i = new Intent(SearchRingtoneActivity.this, RelatedRingtonesNavActivity.class);
            // The new screen gets the ringtone's own category and id.
            i.putExtra("category_id", h.item.category);
            i.putExtra("ringtone_id", h.item.id);
            startActivity(i);
        }

        @Override
        public int getItemCount() {
            return results.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySearchRingtoneBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        adapter = new SearchResultAdapter();
        binding.recyclerViewRingtones.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerViewRingtones.setAdapter(adapter);

        repository = IdeaRingtoneRepository.getInstance(this);
        getLifecycle().addObserver(repository.lifecycleObserver);

        player = new IdeaRingtonePlayer(this);
        getLifecycle().addObserver(player.lifecycleObserver);

        repository.getSearchResults().observe(this, new Observer<List<Ringtone>>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onChanged(List<Ringtone> ringtones) {
                // A null list is ignored and the shown results stay. An empty list shows the empty
                // text and clears the rows.
                if (ringtones == null)
                    return;
                if (ringtones.size() > 0) {
                    binding.itemsEmptyText.setVisibility(View.GONE);
                } else {
                    binding.itemsEmptyText.setVisibility(View.VISIBLE);
                }
                // The list from LiveData is used directly as the adapter's data, without a copy
                // here.
                results = ringtones;
                adapter.notifyDataSetChanged();
            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null)
                    return;
                // Each keystroke sends the whole current text as the query; nothing here delays or
                // batches the calls.
                repository.setSearchQuery(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        binding.itemsSearchBar.addTextChangedListener(textWatcher);

        binding.imgBackToPrevious.setOnClickListener(this::onBackClicked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the bar's current text again each time the screen resumes, including the first
        // time.
        performSearch();
    }

    private void performSearch() {
        Editable e = binding.itemsSearchBar.getText();
        // getText can return null, in which case no query is sent.
        if (e == null)
            return;
        repository.setSearchQuery(e.toString());
    }

    private void onBackClicked(View view) {
        finish();
    }


}
