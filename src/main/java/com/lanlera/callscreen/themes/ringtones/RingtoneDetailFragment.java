/*
 * Shows one ringtone as a page with its title, duration, lock status, coloured icon and a progress
 * bar, plus play and previous/next controls. onCreate resolves the ringtone from the repository by
 * the id in the arguments. onViewCreated fills the views and then observes two sources: the
 * activity-scoped SelectedRingtoneViewModel for lock changes, and the player's state LiveData for
 * playback. Playback goes through the player that the host supplies as a PlayerProvider, and
 * paging goes through the host when it is a RingtoneNavHost. All pages share one player and one
 * view model, so each page filters events down to its own ringtone id.
 */
package com.lanlera.callscreen.themes.ringtones;

import utils.AvatarColors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.lanlera.callscreen.themes.R;
import com.dralevo.core.Core;

import model.Ringtone;

import viewmodel.SelectedRingtoneViewModel;

import h9.PlayerProvider;
import h9.RingtoneNavHost;

import java.nio.charset.StandardCharsets;

import app.binding.RingtoneNavItemBinding;

public class RingtoneDetailFragment extends Fragment {

    /**
     * Taken from the host activity in onViewCreated, so the click handlers and state updates rely
     * on the view having been created first.
     */
    private IdeaRingtonePlayer player;
    private IdeaRingtoneRepository repository;
    private RingtoneNavItemBinding binding;
    private String ringtoneId;
    private Ringtone ringtone;

    public static RingtoneDetailFragment newInstance(String ringtoneId) {
            RingtoneDetailFragment fragment = new RingtoneDetailFragment();
        Bundle args = new Bundle();
        args.putString("ringtone_id", ringtoneId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Obtained with the activity as owner, so every page and any screen that changes a lock state
     * share one instance.
     */
    private SelectedRingtoneViewModel viewModel;

    // State 2: locked, state 1: unlocked, anything else: no status icon
    private void updateLockIcon() {
        // The state is read fresh on each call, so calling this again after a change refreshes the
        // icon.
        int state = repository.getRingtoneState(ringtone);
        if (state == 2) {
            binding.imgLockedStatus.setImageResource(R.drawable.ic_locked_status);
            androidx.core.widget.ImageViewCompat.setImageTintList(
                    binding.imgLockedStatus,
                    ContextCompat.getColorStateList(requireContext(), R.color.adaptive_white)
            );
        } else if (state == 1) {
            binding.imgLockedStatus.setImageResource(R.drawable.unlock_vector);
            androidx.core.widget.ImageViewCompat.setImageTintList(
                    binding.imgLockedStatus,
                    ContextCompat.getColorStateList(requireContext(), R.color.unlock_status_green)
            );
        } else {
            // Resource id 0 clears the image, so no status icon is drawn.
            binding.imgLockedStatus.setImageResource(0);
        }
    }

    // ========== PAGER UI (click handlers) ==========
    private void onPlayPauseClick(View v) {
        // The ringtone id is passed together with its path; the player tags its state with that
        // id, and updatePlayerState compares against it.
        String url = repository.getRingtonePath(ringtone.id);
        player.playRingtone(ringtone.id, url);
    }

    private void onIconClick(View v) {
        // Tapping the icon starts playback exactly as the play/pause button does.
        String url = repository.getRingtonePath(ringtone.id);
        player.playRingtone(ringtone.id, url);
    }

    // ========== CENTRAL UI LISTENER ==========
    private void updatePlayerState(IdeaRingtonePlayer.PlayerState state) {
        if (state == null) return;
        // If the state is for a different ringtone, reset UI to default and do not apply state
        if (!ringtone.id.equalsIgnoreCase(state.title)) {
            // Reset UI to default
            binding.progressBar.setProgress(0);
            binding.spinKitBuffering.setVisibility(View.GONE);
            binding.imgPlayPause.setVisibility(View.VISIBLE);
            Glide.with(requireContext())
                .load(R.drawable.ic_round_play_circle_outline_vector)
                .into(binding.imgPlayPause);
            return;
        }
        // Progress is a fraction scaled to the bar's maximum of 1000, which is set in
        // onViewCreated; for example, 0.25 becomes 250.
        int progress = (int) (state.progress * 1000);
        binding.progressBar.setProgress(progress);
        // Status 2: playing, status 1: buffering
        if (state.status == 2) {
            binding.spinKitBuffering.setVisibility(View.GONE);
            binding.imgPlayPause.setVisibility(View.VISIBLE);
            Glide.with(requireContext())
                .load(R.drawable.ic_round_pause_circle_outline_vector)
                .into(binding.imgPlayPause);
        } else if (state.status == 1) {
            binding.spinKitBuffering.setVisibility(View.VISIBLE);
            binding.imgPlayPause.setVisibility(View.GONE);
        } else {
            // Any other status shows the play icon with the spinner hidden.
            binding.spinKitBuffering.setVisibility(View.GONE);
            binding.imgPlayPause.setVisibility(View.VISIBLE);
            Glide.with(requireContext())
                .load(R.drawable.ic_round_play_circle_outline_vector)
                .into(binding.imgPlayPause);
        }
    }

    private void onPreviousClick(View v) {
        FragmentActivity activity = requireActivity();
        // Without a RingtoneNavHost, previous and next taps do nothing.
        if (activity instanceof RingtoneNavHost) {
            ((RingtoneNavHost) activity).previous();
        }
    }

    private void onNextClick(View v) {
        FragmentActivity activity = requireActivity();
        if (activity instanceof RingtoneNavHost) {
            ((RingtoneNavHost) activity).next();
        }
    }

    // ========== LIFECYCLE ==========
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ringtoneId = getArguments().getString("ringtone_id");
        }
        // The ringtone is resolved once here, and onViewCreated and every handler read this field.
        repository = IdeaRingtoneRepository.getInstance(requireContext());
        ringtone = repository.getRingtone(ringtoneId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = RingtoneNavItemBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Show the ringtone's current lock state.
        updateLockIcon();

        binding.txtSongTitle.setText(ringtone.title);
        binding.txtDuration.setText(getString(R.string.ringtone_duration, ringtone.duration));
        // Hashes the id's UTF-8 bytes into the int that AvatarColors uses to pick the icon
        // background, so the colour depends only on the ringtone id.
        int hashCode = com.dralevo.core.Core.CRC32(ringtone.id.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        int avatarColor = AvatarColors.getColor(requireContext(), true, hashCode, true);
        binding.cardRingtoneIcon.setAvatarBackgroundColor(avatarColor);
        // Matches the factor of 1000 that updatePlayerState applies to the fractional progress.
        binding.progressBar.setMax(1000);

        viewModel = new ViewModelProvider(requireActivity()).get(SelectedRingtoneViewModel.class);
        viewModel.getSelectedRingtone().observe(getViewLifecycleOwner(), updatedRingtone -> {
            if (updatedRingtone == null) return;
            // Every page observes the same view model, so selections of other ringtones are
            // ignored here.
            if (!updatedRingtone.id.equalsIgnoreCase(this.ringtoneId)) return;
            updateLockIcon();
        });

        binding.imgPlayPause.setOnClickListener(this::onPlayPauseClick);
        binding.cardRingtoneIcon.setOnClickListener(this::onIconClick);

        // Subscribe to player state
        if (requireActivity() instanceof PlayerProvider) {
            // The player must be obtained before its state is observed below; a host without
            // PlayerProvider fails with a RuntimeException that names the activity.
            player = ((PlayerProvider) requireActivity()).getRingtonePlayer();
        } else {
            throw new RuntimeException(requireActivity() + " must implement PlayerProvider");
        }

        LiveData<IdeaRingtonePlayer.PlayerState> stateLiveData = player.getStateLiveData();
        // Observing with the view lifecycle owner stops updates once the view is destroyed and the
        // binding is null.
        stateLiveData.observe(getViewLifecycleOwner(), this::updatePlayerState);

        binding.imgRingtonePrevious.setOnClickListener(this::onPreviousClick);
        binding.imgRingtoneNext.setOnClickListener(this::onNextClick);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
