/*
 * Shows a media picker screen in which the user picks up to 9 photos or videos, from tabbed album
 * pages, from a system pick intent or from a photos-app picker, and then hands them to the host
 * activity. The selection and the album list live in NbbMediaPickerManager, which this fragment
 * feeds through addItem, removeItem, clearItems and selectAlbum and watches through two LiveData
 * streams that redraw the strip of selected items and the album dropdown. Long-pressing a grid
 * item opens a full-size preview, photos through Glide and videos through an ExoPlayer, and a
 * touch-down or release closes it and releases the player. The album dropdown, file picking and
 * the Done button each run only after an interstitial ad call reports a non-null result. A banner
 * ad is shown to users without the premium subscription.
 */
package com.lanlera.callscreen.themes.mediapicker;

import static android.app.Activity.RESULT_OK;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.ideamedia.utils.MediaItemValidator;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRemoteConfigReader;
import com.dralevo.ads.NbbBannerAd;
import com.dralevo.ads.NbbInterstitialAd;
import com.dralevo.billing.NbbBilling;
import com.dralevo.log.NbbLog;
import com.dralevo.util.MediaStoreUtils;
import com.dralevo.util.NbbFileUtils;

import app.binding.MediaPickerFragmentBinding;

import picker.MediaGestureListener;
import picker.MediaSelectListener;
import h9.MediaPickListener;

import toast.ToastUtil;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class MediaPickerFragment2 extends Fragment implements MediaGestureListener, MediaSelectListener {

    /**
     * Static, so every instance shares them; onCreate fills them from the picker mode, and the
     * pager adapter and tab labels index into them by tab position.
     */
    private static int[] tabTitleIds = new int[0];
    /**
     * Kept the same length as tabTitleIds, since onCreate always replaces both arrays together; a
     * mode other than 1, 2 or 3 leaves them with whatever the last instance set, or empty on the
     * first run.
     */
    private static String[] tabModes = new String[0];

    /**
     * Shared manager that owns the selection and the albums; this fragment sends it changes and
     * redraws from its LiveData.
     */
    private NbbMediaPickerManager pickerManager;

    private MediaPickerFragmentBinding binding;

    private int mediaPickerMode;
    /**
     * Latest album list from the manager; starts empty so the dropdown adapter reports zero rows
     * before the first load.
     */
    private MediaStoreUtils.NbbMediaAlbum[] albums = new MediaStoreUtils.NbbMediaAlbum[0];
    /**
     * Index into albums of the album shown in the header, as sent by the manager with the list.
     */
    private int selectedAlbumIndex;
    /**
     * Local copy of the manager's selection, replaced on every items update; both adapters and the
     * 9-item checks read it.
     */
    private MediaStoreUtils.PhotoVideoItem[] selectedItems = new MediaStoreUtils.PhotoVideoItem[0];

    private SelectedItemsAdapter selectedItemsAdapter;
    private AlbumDropdownAdapter albumAdapter;
    private NbbInterstitialAd interstitialAd;
    /**
     * Preview video player; null whenever no video preview is open, created lazily in showPreview
     * and released in stopAndReleasePlayer.
     */
    private ExoPlayer player;

    private AdView adView;

    /**
     * Turns a URI from the pick intent into a file path, validates it and, if it passes, adds it
     * to the manager; a null URI is ignored.
     */
    private void addPickedUri(Uri uri) {
        if (uri == null) {
            return;
        }
        final String filePath = NbbFileUtils.getPath(requireContext(), uri);
        // A URI with no file path behind it is reported as missing and not added.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.makeText(requireContext(), getString(R.string.gallery_not_exist), Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isPhoto = NbbFileUtils.isImageFile(requireContext(), uri);
        // Validator codes: 0 adds the item, -1, -2 and -3 each show their own error toast, and any
        // other code is dropped silently.
        final int checkStatus = MediaItemValidator.validate(requireActivity(), filePath, isPhoto);
        if (checkStatus == 0) {
            // The file path's hashCode serves as the item id, so picking the same path twice gives
            // the same id.
            final MediaStoreUtils.PhotoVideoItem item = new MediaStoreUtils.PhotoVideoItem(filePath.hashCode(), "", filePath, -1, -1, isPhoto);
            pickerManager.addItem(item);
        } else if (checkStatus == -1) {
            ToastUtil.makeText(requireContext(), getString(R.string.error_can_no_read), Toast.LENGTH_SHORT).show();
        } else if (checkStatus == -2) {
            ToastUtil.makeText(requireContext(), getString(R.string.error_invalid_format), Toast.LENGTH_SHORT).show();
        } else if (checkStatus == -3) {
            ToastUtil.makeText(requireContext(), getString(R.string.error_too_short_video), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the preview frame and releases the player; safe to call when no player exists, which
     * is how the touch, release and onDestroy paths can all call it.
     */
    private void stopAndReleasePlayer() {
        binding.framePreviewMedia.setVisibility(View.INVISIBLE);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * The pager gets one page per entry in tabTitleIds, and the mediator labels each tab through
     * configureTab.
     */
    private void setupTabs() {
        // Uses the child fragment manager and the view lifecycle so the tab pages live and die
        // with this fragment's view.
        binding.viewPagerMediaItems.setAdapter(new MediaPagerAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()));
        new TabLayoutMediator(
                binding.tabLayoutMediaItem,
                binding.viewPagerMediaItems,
                this::configureTab
        ).attach();
    }

    /**
     * Registered as a field initializer because the Activity Result API only accepts registration
     * before the fragment reaches the created state.
     */
    ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onPickResult);

    /**
     * Handles the result of launchPicker; a cancelled pick or a null Intent does nothing.
     */
    private void onPickResult(ActivityResult result) {
        final int resultCode = result.getResultCode();
        final Intent data = result.getData();

        if (resultCode == RESULT_OK && data != null) {
            int totalNumberOfItems = 0;
            final ClipData clipData = data.getClipData();

            // Multi-select results come as ClipData, a single pick as the Intent's data URI; each
            // URI then goes through addPickedUri and its checks.
            if (clipData != null) {
                final int itemCount = clipData.getItemCount();
                // The count is what the selection would hold if every picked item were added; for
                // example 7 selected plus 2 picked gives 9, which shows the limit toast.
                totalNumberOfItems = selectedItems.length + itemCount;
                for (int i = 0; i < itemCount; i++) {
                    final ClipData.Item item = clipData.getItemAt(i);
                    final Uri uri = item.getUri();
                    addPickedUri(uri);
                }
            } else {
                totalNumberOfItems = selectedItems.length + 1;
                final Uri uri = data.getData();
                if (uri != null) {
                    addPickedUri(uri);
                }
            }
            // Compared against the same limit of 9 that onItemSelected and confirmSelection
            // enforce.
            if (totalNumberOfItems >= 9) {
                final String msg = String.format(getString(R.string.gallery_item_max_count), 9);
                ToastUtil.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Click on the close icon: it first closes an open dropdown, and only a second click with the
     * dropdown closed finishes the activity.
     */
    private void onAlbumHeaderClick(View view) {
        if (binding.dropDownAlbumsRecyclerView.getVisibility() == View.VISIBLE) {
            // Dropdown opened, so we close it.
            toggleAlbumDropdown();
        } else {
            requireActivity().finish();
        }
    }

    /**
     * Runs after the ad call on the header click; it refreshes the rows and then toggles, which
     * opens the dropdown if it was closed.
     */
    private void onAlbumChosenAfterAd() {
        // With no albums loaded the dropdown is not opened, so an empty list is never shown.
        if (albums == null || albums.length == 0) {
            return;
        }

        albumAdapter.notifyDataSetChanged();
        toggleAlbumDropdown();
    }

    /**
     * Receives the manager's pair of album array and selected index and updates the header text.
     */
    private void onAlbumsLoaded(Pair albumsAndSelected) {
        if (albumsAndSelected == null) {
            return;
        }

        // The raw Pair is cast by position: first must be the album array and second a boxed int
        // index.
        albums = (MediaStoreUtils.NbbMediaAlbum[]) albumsAndSelected.first;
        selectedAlbumIndex = (int) albumsAndSelected.second;

        // Returns before indexing so an empty album list never reaches albums[selectedAlbumIndex].
        if (albums.length == 0) {
            return;
        }

        albumAdapter.notifyDataSetChanged();
        String albumCover = albums[selectedAlbumIndex].name;

        // Two sentinel album names get special text, the first the shared recent-album string;
        // every other album shows its own name.
        if (albumCover.equalsIgnoreCase("374921")) {
            binding.txtAlbumDropDown.setText(R.string.common_nbb_recent_album);
        } else if (albumCover.equalsIgnoreCase("96858")) {
            // Skip Google Photos option for text
        } else {
            binding.txtAlbumDropDown.setText(albums[selectedAlbumIndex].name);
        }
    }

    /**
     * Redraws the selected-items strip whenever the manager publishes a new selection; a null
     * update is ignored.
     */
    private void onItemsChanged(MediaStoreUtils.PhotoVideoItem[] newItems) {
        if (newItems == null) {
            return;
        }

        // Computed before selectedItems is replaced, so it compares the new length with the old
        // one; for example going from 3 to 4 items scrolls the strip to the end.
        boolean shouldScrollToEnd = selectedItems != null && newItems.length > selectedItems.length;
        selectedItems = newItems;
        // An empty selection shows the empty hint, hides the delete-all row and greys out the Done
        // button; any items do the reverse.
        if (selectedItems.length > 0) {
            binding.txtNoSelectPhotos.setVisibility(View.GONE);
            binding.linDeleteItems.setVisibility(View.VISIBLE);
            binding.floatSelectionDone.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.orange)));
        } else {
            binding.txtNoSelectPhotos.setVisibility(View.VISIBLE);
            binding.linDeleteItems.setVisibility(View.GONE);
            binding.floatSelectionDone.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.color_disabled)));
        }

        int videoCount = 0;
        int photoCount = 0;

        // Counts both kinds so the label can show, for example, 2 videos and 3 photos for a mix of
        // 5.
        for (MediaStoreUtils.PhotoVideoItem photoVideoItem : selectedItems) {
            if (photoVideoItem.isPhoto) {
                ++photoCount;
            } else {
                ++videoCount;
            }
        }
        // The format takes the video count first and the photo count second.
        binding.txtSelectPhotoVideos.setText(String.format(getString(R.string.select_photos_videos), videoCount, photoCount));
        selectedItemsAdapter.notifyDataSetChanged();

        if (shouldScrollToEnd) {
            binding.selectedMediaItemsRecyclerview.smoothScrollToPosition(selectedItems.length);
        }
    }

    /**
     * Done handler, run after the ad call; it enforces 1 to 9 items and then passes them on.
     */
    private void confirmSelection() {

        if (selectedItems.length == 0) {
            ToastUtil.makeText(requireContext(), getString(R.string.content_selected_photos_or_videos), Toast.LENGTH_SHORT).show();
            return;
        } else if (selectedItems.length > 9) {
            ToastUtil.makeText(requireContext(), String.format(getString(R.string.gallery_item_max_count), 9), Toast.LENGTH_SHORT).show();
            return;
        }

        final FragmentActivity activity = requireActivity();
        // Only a host activity implementing MediaPickListener receives the result; any other host
        // gets nothing and no message.
        if (activity instanceof MediaPickListener) {
            final MediaPickListener listener = (MediaPickListener) activity;
            // Passes a new ArrayList, so the listener can change the list without touching
            // selectedItems.
            final ArrayList<MediaStoreUtils.PhotoVideoItem> list = new ArrayList<>(Arrays.asList(selectedItems));
            listener.onMediaPicked(list);
        }
    }

    /**
     * Yes button of the delete-all dialog; the cleared selection comes back through the items
     * LiveData and empties the strip.
     */
    private void onRemoveAllConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        pickerManager.clearItems();
    }

    private static void onRemoveAllCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Lets the user reorder the selected strip by dragging; swiping is not enabled, so onSwiped
     * stays empty.
     */
    ItemTouchHelper.Callback reorderCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                              @NonNull RecyclerView.ViewHolder target) {
            // Arrays.asList is backed by selectedItems, so the swap reorders that array in place,
            // and the adapter reads the new order on its next bind.
            Collections.swap(Arrays.asList(selectedItems), source.getAdapterPosition(), target.getAdapterPosition());

            // Uses the same positions as the swap, so the moved view and the swapped data match.
            selectedItemsAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Action state 2 is ItemTouchHelper's drag state and 48 is START or END, which allows
            // horizontal dragging only, matching the horizontal layout manager.
            return ItemTouchHelper.Callback.makeFlag(2, 48);
        }
    };

    /**
     * Asks before clearing the whole selection; Yes clears it through the manager and No only
     * dismisses.
     */
    private void showRemoveAllDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(getString(R.string.remove_all_dialog_message));
        builder.setPositiveButton(getString(R.string.yes), this::onRemoveAllConfirmed);
        builder.setNegativeButton(getString(R.string.no), MediaPickerFragment2::onRemoveAllCancelled);
        builder.show();
    }

    /**
     * Set on the preview frame: a touch-down anywhere on it closes the preview and releases the
     * player.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {

                NbbLog.i("DOWN");
                stopAndReleasePlayer();
            }
            // Returns false so the event is not consumed and still reaches the frame's other
            // handling.
            return false;
        }
    };

    //for ad
    private static void continueAfterAd(Runnable runnable, Boolean result) {
        // A null result means the ad call has no outcome yet, so the runnable waits for the next
        // emission.
        if (result == null) {
            return;
        }

        // Shown, failed or skipped for premium users, the flow goes on either way; the branches
        // differ only in the log line.
        if (result) {
            NbbLog.i("Ad showed successfully and continue with app flow");
        } else {
            NbbLog.i("Ad load failed or premium member and continue with app flow");
        }

        if (runnable != null) {
            // Posting defers the next step until after the current LiveData callback returns, on
            // the thread of the observer, which is the main thread for LiveData observers.
            new Handler().post(runnable);
        }
    }

    /**
     * Factory that stores the picker mode in the arguments, where onCreate reads it back; 1 is
     * photos only, 2 videos only and 3 all three tabs.
     */
    public static MediaPickerFragment2 newInstance(int mediaType) {
        final MediaPickerFragment2 fragment2 = new MediaPickerFragment2();

        Bundle args = new Bundle();
        args.putInt("media_picker_mode", mediaType);
        fragment2.setArguments(args);

        return fragment2;
    }

    /**
     * Opens a system pick intent for any MIME type with multi-select allowed; the result returns
     * through onPickResult.
     */
    private void launchPicker(boolean isForGooglePhotos) {
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // The intent is tied to the photos app's package only when the package lookup succeeds,
        // and a failed lookup leaves it open to any app that handles the intent.
        if (isForGooglePhotos) {
            final PackageManager packageManager = requireActivity().getPackageManager();
            try {
                packageManager.getPackageInfo("com.google.android.apps.photos", PackageManager.GET_ACTIVITIES);
                //If app has installed we will launch from that app.
                intent.setPackage("com.google.android.apps.photos");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        pickerLauncher.launch(intent);
    }

    /**
     * Header tap: the ad call runs first, then the dropdown opens.
     */
    private void onAlbumButtonClick(View view) {
        showAdThen(this::onAlbumChosenAfterAd, true);
    }

    /**
     * File picker icon: after the ad call, opens the pick intent with no package set.
     */
    private void onPickFilesClick(View view) {
        showAdThen(() -> {
            openGooglePhotos();
        }, true);
    }

    private void onDoneClick(View view) {
        showAdThen(this::confirmSelection, true);
    }

    /**
     * Flips the dropdown between shown and hidden, sets the matching arrow icon and plays the
     * matching slide animation.
     */
    private void toggleAlbumDropdown() {
        Animation animation;
        if (binding.dropDownAlbumsRecyclerView.getVisibility() == View.VISIBLE) {
            binding.dropDownAlbumsRecyclerView.setVisibility(View.GONE);
            binding.txtAlbumDropDown.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangle_down_vector, 0);
            animation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_up);
        } else {
            binding.dropDownAlbumsRecyclerView.setVisibility(View.VISIBLE);
            binding.txtAlbumDropDown.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangle_up_vector, 0);
            animation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_down);
        }

        // The animation runs after the visibility change in both directions.
        binding.dropDownAlbumsRecyclerView.startAnimation(animation);
    }

    /**
     * Opens the preview for a long-pressed item, as an image for photos or a looping player for
     * videos.
     */
    private void showPreview(StatefulPhotoVideoItem photoVideoItem) {
        binding.framePreviewMedia.setVisibility(View.VISIBLE);
        // Clicks the frame right after it becomes visible.
        binding.framePreviewMedia.performClick();

        if (photoVideoItem.isPhoto) {
            binding.playerView.setVisibility(View.GONE);
            binding.imgPreview.setVisibility(View.VISIBLE);
            // Loads the local file as a file URI, with a blank placeholder shown until it arrives.
            Glide.with(this)
                    .load(Uri.fromFile(new File(photoVideoItem.filePath)))
                    .placeholder(R.drawable.blank_media_img)
                    .into(binding.imgPreview);
        } else {
            binding.playerView.setVisibility(View.VISIBLE);
            binding.imgPreview.setVisibility(View.GONE);

            final String filePath = photoVideoItem.filePath;
            // A player is created only when none exists. It is released on touch down, on
            // onTouchReleased and in onDestroy.
            if (player == null) {
                player = new ExoPlayer.Builder(requireContext()).build();
            }

            // A progressive source reads the file directly from its path.
            final DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(requireContext());
            final ProgressiveMediaSource mediaItem = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(filePath));

            player.setMediaSource(mediaItem);
            // Repeat mode 2 is ExoPlayer's repeat-all, which loops this single item.
            player.setRepeatMode(2);
            player.setPlayWhenReady(true);
            player.prepare();

            binding.playerView.setPlayer(player);
            binding.playerView.requestFocus();

            player.play();
        }
    }

    /**
     * Builds one page per tab, each a MediaPickerFragment for the mode string at that position.
     */
    private static class MediaPagerAdapter extends FragmentStateAdapter {

        public MediaPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Reads the static tabModes, which onCreate fills with the same length as tabTitleIds.
            final String mode = tabModes[position];
            return MediaPickerFragment.newInstance(mode);
        }

        @Override
        public int getItemCount() {
            // The page count comes from tabTitleIds, and tabModes is indexed by the same position,
            // so the two arrays must keep the same length.
            return tabTitleIds.length;
        }
    }

    /**
     * Horizontal strip of the chosen items, each with a thumbnail, a duration for videos and a
     * delete button.
     */
    private class SelectedItemsAdapter extends RecyclerView.Adapter<SelectedItemViewHolder> {

        @NonNull
        @Override
        public SelectedItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_items_row, parent, false);
            return new SelectedItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SelectedItemViewHolder holder, final int position) {
            // Reads selectedItems directly, so a notify is needed after every replacement or swap.
            MediaStoreUtils.PhotoVideoItem photoVideoItem = selectedItems[position];

            if (!photoVideoItem.isPhoto) {
                holder.durationText.setVisibility(View.VISIBLE);
                // A duration of -1 means not yet known; it is read from the file once and kept on
                // the item, so later binds skip the lookup.
                if (photoVideoItem.duration == -1) {
                    photoVideoItem.duration = MediaStoreUtils.getDurationInMilliSecs(photoVideoItem.filePath);
                }
                // Milliseconds are turned into whole seconds for formatElapsedTime; for example
                // 83500 ms gives 83 s, shown as 01:23.
                holder.durationText.setText(DateUtils.formatElapsedTime(photoVideoItem.duration / 1000));
            } else {
                holder.durationText.setVisibility(View.GONE);
            }

            // Thumbnails are decoded at 250 by 250 to keep the strip light.
            Glide.with(MediaPickerFragment2.this)
                    .load(photoVideoItem.filePath)
                    .override(250, 250)
                    .into(holder.thumbnail);

            // The listener reads the holder's current position at click time, and removal goes
            // through the manager by that index.
            holder.deleteButton.setOnClickListener(view -> {
                final int currentPosition = holder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    onDeleteClick(currentPosition, view);
                }
            });
        }

        /**
         * Removes by current adapter position; the strip redraws when the manager publishes the
         * shorter list.
         */
        private void onDeleteClick(int position, View view) {
            pickerManager.removeItem(position);
        }

        @Override
        public int getItemCount() {
            // Follows selectedItems, so the count changes only when onItemsChanged replaces the
            // array.
            return selectedItems.length;
        }
    }

    /**
     * Holds the three views of a selected-items row, found once when the row is inflated.
     */
    public static class SelectedItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView durationText;
        private ImageView deleteButton;

        public SelectedItemViewHolder(@NonNull View view) {
            super(view);
            thumbnail = view.findViewById(R.id.selectedThumbnail);
            durationText = view.findViewById(R.id.txtVideoDuration);
            deleteButton = view.findViewById(R.id.imgDelete);
        }
    }

    /**
     * Holds the cover, name and count views of one dropdown row.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView nameText;
        private TextView countText;

        public AlbumViewHolder(@NonNull View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imgAlbumThumbnail);
            nameText = view.findViewById(R.id.txtAlbumName);
            countText = view.findViewById(R.id.txtImagesCounts);
        }
    }

    /**
     * The album dropdown; it also shows a sentinel entry that opens the photos-app picker instead
     * of selecting an album.
     */
    private class AlbumDropdownAdapter extends RecyclerView.Adapter<AlbumViewHolder> {

        @NonNull
        @Override
        public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_drop_down_row, parent, false);
            return new AlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumViewHolder holder, final int position) {
            // Takes the row from the latest albums array, which onAlbumsLoaded replaces before
            // notifying.
            final MediaStoreUtils.NbbMediaAlbum album = albums[position];

            // Sentinel names swap in string resources; the photos-app entry hides its count since
            // it has no local items.
            if (album.name.equalsIgnoreCase("374921")) {
                holder.nameText.setText(R.string.common_nbb_recent_album);
                holder.countText.setVisibility(View.VISIBLE);
            } else if (album.name.equalsIgnoreCase("96858")) {
                holder.nameText.setText(R.string.google_photo);
                holder.countText.setVisibility(View.GONE);
            } else {
                holder.nameText.setText(album.name);
                holder.countText.setVisibility(View.VISIBLE);
            }

            // The count text follows the selected tab, so it depends on the tab layout and
            // tabModes agreeing by position.
            int tabIndex = binding.tabLayoutMediaItem.getSelectedTabPosition();
            String itemCounts;
            final String mode = tabModes[tabIndex];

            // Video and photo tabs show one count, and the all tab joins both; for example 4
            // videos and 10 photos shows both counts separated by a comma.
            if (mode.equalsIgnoreCase("video")) {
                itemCounts = String.format(getString(R.string.video_counts), album.videoCount);
            } else if (mode.equalsIgnoreCase("photo")) {
                itemCounts = String.format(getString(R.string.image_counts), album.photoCount);
            } else {
                itemCounts = String.format(getString(R.string.video_counts), album.videoCount) + ",  "
                        + String.format(getString(R.string.image_counts), album.photoCount);
            }

            holder.countText.setText(itemCounts);

            // The photos-app entry uses a fixed vector icon; other albums load their cover file at
            // 250 by 250.
            if (album.name.equalsIgnoreCase("96858")) {
                holder.thumbnail.setImageResource(R.drawable.google_photos_vector);
            } else {
                Glide.with(MediaPickerFragment2.this)
                        .load(album.coverItemFilePath)
                        .placeholder(R.drawable.blank_media_img)
                        .override(250, 250)
                        .into(holder.thumbnail);
            }

            // The album and position are captured when bound; the list only changes through a full
            // notify, which rebinds these listeners.
            holder.itemView.setOnClickListener(v -> onAlbumClick(album, position, v));
        }

        /**
         * Either launches the photos-app picker or tells the manager which album to show, then
         * closes the dropdown in both cases.
         */
        private void onAlbumClick(MediaStoreUtils.NbbMediaAlbum album, int position, View view) {
            if (album.name.equalsIgnoreCase("96858")) {
                launchPicker(true);
            } else {
                pickerManager.selectAlbum(position);
            }
            toggleAlbumDropdown();
        }

        @Override
        public int getItemCount() {
            // A null album array counts as empty rather than failing.
            return (albums == null ? 0 : albums.length);
        }
    }

    /**
     * Shows an interstitial and runs the runnable once the LiveData result is non-null;
     * ignoreConfig is passed through to the ad library.
     */
    private void showAdThen(Runnable runnable, boolean ignoreConfig) {
        // Observed with the view lifecycle owner, so a pending result is dropped once the view is
        // destroyed.
        interstitialAd.showAd(requireActivity(), ignoreConfig)
                .observe(getViewLifecycleOwner(), result -> MediaPickerFragment2.continueAfterAd(runnable, result));
    }

    /**
     * Launches the pick intent without a package, so any app that handles it may answer.
     */
    private void openGooglePhotos() {
        launchPicker(false);
    }

    /**
     * Closes the dropdown if it is open and returns true when it did, so a caller can tell whether
     * this call used up the action.
     */
    public boolean collapseAlbumDropdownIfOpen() {
        if (binding.dropDownAlbumsRecyclerView.getVisibility() == View.VISIBLE) {
            // Dropdown opened, so we close it.
            toggleAlbumDropdown();
            return true;
        }
        return false;
    }

    /**
     * Reads the mode from the arguments, fills the shared tab arrays and gets the manager, before
     * any view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // Without arguments the tab arrays keep their previous values and the mode stays 0.
        if (args != null) {
            mediaPickerMode = args.getInt("media_picker_mode");

            // Mode 3 gives three tabs and modes 2 and 1 give one each, with titles and mode
            // strings set in matching order.
            if (mediaPickerMode == 3) {
                tabTitleIds = new int[]{R.string.video_title, R.string.photo_title, R.string.all_title};
                tabModes = new String[]{"video", "photo", "all"};
            } else if (mediaPickerMode == 2) {
                tabTitleIds = new int[]{R.string.video_title};
                tabModes = new String[]{"video"};
            } else if (mediaPickerMode == 1) {
                tabTitleIds = new int[]{R.string.photo_title};
                tabModes = new String[]{"photo"};
            }
        }

        // The manager is needed before onViewCreated, which observes its LiveData.
        pickerManager = NbbMediaPickerManager.getInstance(requireContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = MediaPickerFragmentBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is also released here, so a preview open when the fragment goes away does not
        // keep playing.
        stopAndReleasePlayer();
    }

    @Override
    public void onDestroyView() {
        // The banner view is detached and destroyed with the view, as it is created again in the
        // next onViewCreated.
        super.onDestroyView();
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            binding.adContainer.removeAllViews();
        }
    }

    @SuppressLint({"NotifyDataSetChanged", "ClickableViewAccessibility"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tabs come first, since the album adapter reads the selected tab position when it binds.
        setupTabs();

        binding.selectedMediaItemsRecyclerview.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        selectedItemsAdapter = new SelectedItemsAdapter();

        // Drag handling is attached to the same RecyclerView whose adapter reorderCallback
        // notifies.
        new ItemTouchHelper(reorderCallback).attachToRecyclerView(binding.selectedMediaItemsRecyclerview);
        binding.selectedMediaItemsRecyclerview.setAdapter(selectedItemsAdapter);

        binding.dropDownAlbumsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        albumAdapter = new AlbumDropdownAdapter();
        binding.dropDownAlbumsRecyclerView.setAdapter(albumAdapter);

        binding.imgClose.setOnClickListener(this::onAlbumHeaderClick);
        binding.txtAlbumDropDown.setOnClickListener(this::onAlbumButtonClick);
        binding.imgSelectFromFileManager.setOnClickListener(this::onPickFilesClick);
        binding.floatSelectionDone.setOnClickListener(this::onDoneClick);
        binding.imgDeleteMediaItems.setOnClickListener(this::showRemoveAllDialog);

        // Both adapters exist before these observers are added, because the first LiveData
        // delivery calls their notify methods.
        getViewLifecycleOwner().getLifecycle().addObserver(pickerManager.lifecycleObserver);
        pickerManager.getAlbumSelection().observe(getViewLifecycleOwner(), this::onAlbumsLoaded);
        pickerManager.getItems().observe(getViewLifecycleOwner(), this::onItemsChanged);

        // Lets a touch-down on the preview close it.
        binding.framePreviewMedia.setOnTouchListener(touchListener);

        FrameLayout admobContainer = binding.adContainer;
        // Premium subscribers never see the banner; other users see it only when the banner ad
        // unit string is set.
        if (!NbbBilling.getInstance(requireContext()).isPremiumSubsPurchased()) {
            admobContainer.setVisibility(View.VISIBLE);

            final String adKey = getString(R.string.admob_banner_theme);
            if (!TextUtils.isEmpty(adKey)) {
                adView = NbbBannerAd.newInstance(requireActivity(), adKey, admobContainer);
            } else {
                admobContainer.setVisibility(View.GONE);
            }
        } else {
            admobContainer.setVisibility(View.GONE);
        }

        // Init interstitial ads
        final int freq = (int) IdeaRemoteConfigReader.getInstance(requireContext()).getLessOftenInterstitialAdsInterval();
        // The interval from remote config is passed as the show frequency; clicks that need the ad
        // can only happen after this line has run.
        interstitialAd = NbbInterstitialAd.getInstance(requireContext(), getString(R.string.admob_interstitial_media_picker), freq);
        // Ties the interstitial to the view lifecycle, as with the manager's observer.
        getViewLifecycleOwner().getLifecycle().addObserver(interstitialAd.lifecycleObserver);
    }

    /**
     * Mediator callback that labels each tab from tabTitleIds by position.
     */
    private void configureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(getString(tabTitleIds[position]));
    }

    /**
     * A long press on a grid item opens its preview until the touch is released.
     */
    @Override
    public void onItemLongClicked(StatefulPhotoVideoItem photoVideoItem) {
        showPreview(photoVideoItem);
        // Paging is turned off while a preview is open so swipes do not change tabs.
        // onTouchReleased turns it back on.
        binding.viewPagerMediaItems.setUserInputEnabled(false);
    }

    /**
     * Tap on a grid item: refused with a toast at 9 items, otherwise validated and added on a 0
     * result.
     */
    @Override
    public void onItemSelected(StatefulPhotoVideoItem photoVideoItem) {
        // Checks the limit before validation, so a full selection skips the file checks; for
        // example the tenth tap only shows the limit message.
        if (selectedItems.length >= 9) {
            final String msg = String.format(getString(R.string.gallery_item_max_count), 9);
            ToastUtil.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // Uses the same validator codes as addPickedUri: 0 adds the item, -1 to -3 show their
            // error, and other codes do nothing.
            final int checkStatus = MediaItemValidator.validate(requireActivity(), photoVideoItem.filePath, photoVideoItem.isPhoto);
            if (checkStatus == 0) {
                pickerManager.addItem(photoVideoItem);
            } else if (checkStatus == -1) {
                ToastUtil.makeText(requireContext(), getString(R.string.error_can_no_read), Toast.LENGTH_SHORT).show();
            } else if (checkStatus == -2) {
                ToastUtil.makeText(requireContext(), getString(R.string.error_invalid_format), Toast.LENGTH_SHORT).show();
            } else if (checkStatus == -3) {
                ToastUtil.makeText(requireContext(), getString(R.string.error_too_short_video), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * End of a long press: closes the preview and turns tab swiping back on, undoing
     * onItemLongClicked.
     */
    @Override
    public void onTouchReleased() {
        stopAndReleasePlayer();
        binding.viewPagerMediaItems.setUserInputEnabled(true);
    }
}
