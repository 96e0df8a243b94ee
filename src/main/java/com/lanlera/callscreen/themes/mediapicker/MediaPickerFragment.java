/*
 * Shows a three-column grid of media from the selected album, filtered to photos, videos or both
 * by the "content" argument, with selection counts and video durations drawn on each cell. Items
 * come from the shared picker manager's stateful LiveData. onViewCreated shows a progress dialog
 * before it starts observing, and the first emission dismisses it. A tap first goes through an
 * interstitial ad, and only once the ad reports a result does it reach the parent fragment's
 * select callback. Long presses and touch releases go straight to the parent's gesture callbacks.
 * onCreate must run before onViewCreated, because the manager and content value it sets are used
 * there and in onItemsLoaded.
 */
package com.lanlera.callscreen.themes.mediapicker;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.remoteconfig.IdeaRemoteConfigReader;
import com.dralevo.ads.NbbInterstitialAd;
import com.dralevo.log.NbbLog;
import com.dralevo.util.MediaStoreUtils;
import com.dralevo.util.MediaStoreUtils.PhotoVideoItem;

import java.io.File;
import java.util.LinkedList;

import app.binding.MediaItemsBinding;

import picker.MediaGestureListener;
import picker.MediaSelectListener;

import com.bumptech.glide.request.RequestOptions;

import app.contacts.ui.ProcessDialogFragment;

public class MediaPickerFragment extends Fragment {

    /**
     * Filter key taken from the "content" argument and compared case-insensitively with video,
     * photo or all in onItemsLoaded.
     */
    private String mContent;

    /**
     * Set in onCreateView and cleared in onDestroyView, so any code touching it must run only
     * while the view exists.
     */
    private MediaItemsBinding binding;

    private NbbMediaPickerManager manager;
    /**
     * The array the adapter reads, pointing at one of allItems, photoItems or videoItems. It stays
     * null until the first non-null emission, and getItemCount treats that as zero rows.
     */
    private StatefulPhotoVideoItem[] visibleItems;
    private NbbInterstitialAd interstitialAd;

    /**
     * The three arrays below are rebuilt together on every non-null emission, and the photo and
     * video arrays keep the order of allItems.
     */
    private StatefulPhotoVideoItem[] allItems;
    private StatefulPhotoVideoItem[] photoItems;
    private StatefulPhotoVideoItem[] videoItems;
    private MediaAdapter adapter;

    /**
     * Keeps photos when includePhoto is true and non-photos otherwise, in the original order. The
     * list is typed by the base class, and the final toArray into a StatefulPhotoVideoItem array
     * works because every element came from items and so already has that runtime type.
     */
    private StatefulPhotoVideoItem[] filterByType(StatefulPhotoVideoItem[] items, boolean includePhoto) {
        LinkedList<PhotoVideoItem> list = new LinkedList<>();
        for (PhotoVideoItem item : items) {
            if (includePhoto && item.isPhoto) {
                list.add(item);
            } else if (!includePhoto && !item.isPhoto) {
                list.add(item);
            }
        }
        return list.toArray(new StatefulPhotoVideoItem[0]);
    }

    /**
     * The progress dialog is dismissed on the first emission, even a null one. Any content value
     * other than video, photo or all throws. txtNoMedia is shown only when the visible list is empty.
     */
    private void onItemsLoaded(StatefulPhotoVideoItem[] items) {
        // Dismissed before the null check, so the dialog also closes when the manager resets its
        // data to null.
        ProcessDialogFragment.dismissWhenActive(getChildFragmentManager(), this);
        if (items == null) {
            return;
        }

        // For example, items [photo A, video B, photo C] give photoItems [A, C] and videoItems
        // [B].
        allItems = items;
        photoItems = filterByType(items, true);
        videoItems = filterByType(items, false);

        if (mContent.equalsIgnoreCase("video")) {
            visibleItems = videoItems;
        } else if (mContent.equalsIgnoreCase("photo")) {
            visibleItems = photoItems;
        } else if (mContent.equalsIgnoreCase("all")) {
            visibleItems = allItems;
        } else {
            // Fails fast when the content argument matches none of the three keys.
            throw new IllegalArgumentException();
        }

        if (visibleItems.length > 0) {
            binding.txtNoMedia.setVisibility(View.GONE);
        } else {
            binding.txtNoMedia.setVisibility(View.VISIBLE);
        }
        // Full refresh, because the whole backing array may have been swapped rather than edited.
        adapter.notifyDataSetChanged();
    }

    /**
     * Called with each ad result. A null result means there is no outcome yet, so nothing runs,
     * while true and false both let the flow continue to r.
     */
    private static void runAfterAd(@Nullable Runnable r, @Nullable Boolean result) {
        if (result == null) {
            // Do not run any runnable
            return;
        } else if (result) {
            NbbLog.i("Ad showed successfully and continue with app flow");
        } else {
            NbbLog.i("Ad load failed or premium member and continue with app flow");
        }
        if (r != null) {
            // The Handler binds to the calling thread's Looper, the main thread for LiveData
            // observers, and posting defers r to a later loop turn instead of running it inside
            // the observer callback.
            Handler handler = new Handler();
            handler.post(r);
        }
    }

    public static MediaPickerFragment newInstance(String content) {
        MediaPickerFragment fragment = new MediaPickerFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mContent = getArguments().getString("content");
        } else {
            // A fragment created without arguments fails here at once rather than later on a
            // missing content value.
            throw new IllegalArgumentException();
        }

        // The manager is a single shared instance, so every picker fragment sees the same albums
        // and chosen items.
        manager = NbbMediaPickerManager.getInstance(requireContext());
    }

    @SuppressLint({"NotifyDataSetChanged", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MediaItemsBinding.inflate(inflater);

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

        // Three columns, matching the division by 3 that sizes each cell in onCreateViewHolder.
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 3);
        binding.mediaItemsRecyclerView.setLayoutManager(layoutManager);

        adapter = new MediaAdapter();
        binding.mediaItemsRecyclerView.setAdapter(adapter);
        // The same listener is also set on each cell in onBindViewHolder, so a finger lifted over
        // a cell or over empty grid space both reach the parent.
        binding.mediaItemsRecyclerView.setOnTouchListener(touchListener);

        // Shown before observing starts, so that a value the manager already holds, which is
        // delivered on observe, still dismisses it.
        ProcessDialogFragment.showWhenActive(getChildFragmentManager(), this, getString(R.string.processing), false, false);
        // Tied to the view lifecycle, so delivery stops before onDestroyView clears binding, which
        // onItemsLoaded uses.
        manager.getStatefulItems().observe(getViewLifecycleOwner(), this::onItemsLoaded);

        int interval = (int) IdeaRemoteConfigReader.getInstance(requireContext()).getLessOftenInterstitialAdsInterval();
        interstitialAd = NbbInterstitialAd.getInstance(requireContext(),
                getString(R.string.admob_interstitial_media_picker), interval);
        // Registered on the view lifecycle, so the ad follows this fragment's view rather than the
        // fragment instance.
        getViewLifecycleOwner().getLifecycle().addObserver(interstitialAd.lifecycleObserver);
    }

    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the final lift of the gesture is reported; every other action passes through
            // untouched.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                Fragment fragment = requireParentFragment();
                if (fragment instanceof MediaGestureListener) {
                    ((MediaGestureListener) fragment).onTouchReleased();
                }
            }
            // Returning false leaves the event unconsumed, so clicks, long clicks and scrolling
            // still work.
            return false;
        }
    };

    private void showAdThen(@Nullable Runnable r, boolean preload) {
        // Each call observes a new LiveData from showAd, and runAfterAd runs r once for each
        // non-null value that LiveData emits.
        interstitialAd.showAd(requireActivity(), preload).observe(getViewLifecycleOwner(), granted -> runAfterAd(r, granted));
    }

    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        protected TextView durationText;
        protected TextView countText;
        protected ImageView thumbnail;
        protected ImageView playIcon;
        protected RelativeLayout selectionView;

        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);

            countText = itemView.findViewById(R.id.textViewSelectedItemCount);
            durationText = itemView.findViewById(R.id.txtVideoDuration);
            playIcon = itemView.findViewById(R.id.imgPlay);
            thumbnail = itemView.findViewById(R.id.imageView);
            selectionView = itemView.findViewById(R.id.relSelectionView);
        }
    }

    class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {

        @NonNull
        @Override
        public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_row_item, parent, false);
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) v.getLayoutParams();
            // Cell height is one third of the grid width, so cells are square: a grid 1080 pixels
            // wide gives cells 360 pixels tall.
            layoutParams.height = parent.getMeasuredWidth() / 3;
            v.setLayoutParams(layoutParams);
            return new MediaViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
            StatefulPhotoVideoItem item = visibleItems[position];

            // Process selection cues
            int selectionCount = item.selectionCount;
            // A count of 1 shows only the overlay, while 2 or more also shows the number; an item
            // chosen three times shows 3.
            if (selectionCount > 0) {
                holder.selectionView.setVisibility(View.VISIBLE);
                holder.countText.setText(String.valueOf(selectionCount));
                if (selectionCount == 1) {
                    holder.countText.setVisibility(View.GONE);
                    holder.countText.setText("");
                } else {
                    holder.countText.setVisibility(View.VISIBLE);
                    holder.countText.setText(String.valueOf(selectionCount));
                }
            } else {
                holder.selectionView.setVisibility(View.GONE);
            }

            // Show duration text for video files
            if (!item.isPhoto) {
                holder.durationText.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.VISIBLE);
                // A duration of -1 means unknown. It is read from the file on the first bind and
                // stored on the item, so later binds of the same item reuse it.
                if (item.duration == -1) {
                    item.duration = MediaStoreUtils.getDurationInMilliSecs(item.filePath);
                }
                // formatElapsedTime takes seconds: 125000 ms becomes 125 s, shown as 02:05.
                holder.durationText.setText(DateUtils.formatElapsedTime(item.duration / 1000));
            } else {
                holder.durationText.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
            }

            // Thumbnails are decoded at 250 by 250, and the placeholder shows while loading or
            // when a recycled cell waits for its new image.
            com.bumptech.glide.Glide.with(MediaPickerFragment.this)
                    .load(Uri.fromFile(new File(item.filePath)))
                    .apply(new RequestOptions().override(250, 250))
                    .placeholder(R.drawable.blank_media_img)
                    .into(holder.thumbnail);

            // Listeners are rebound on every bind because a recycled holder still carries the
            // lambdas of the item it showed before.
            holder.itemView.setOnClickListener(v -> handleItemClick(item, v));
            holder.itemView.setOnLongClickListener(v -> onItemLongClick(item, v));
            holder.itemView.setOnTouchListener(touchListener);
        }

        @Override
        public int getItemCount() {
            return visibleItems == null ? 0 : visibleItems.length;
        }

        private void handleItemClick(StatefulPhotoVideoItem item, View view) {
            // preload is passed straight to showAd, and the select callback runs only after the ad
            // reports a non-null result.
            showAdThen(() -> onItemClick(item), true);
        }

        private void onItemClick(StatefulPhotoVideoItem item) {
            // requireParentFragment throws when this fragment is not nested in another fragment.
            Fragment fragment = requireParentFragment();
            if (fragment instanceof MediaSelectListener) {
                MediaSelectListener sortFragment = (MediaSelectListener) fragment;
                sortFragment.onItemSelected(item);
            }
        }

        private boolean onItemLongClick(StatefulPhotoVideoItem item, View view) {
            Fragment fragment = requireParentFragment();
            if (fragment instanceof MediaGestureListener) {
                MediaGestureListener sortFragment = (MediaGestureListener) fragment;
                sortFragment.onItemLongClicked(item);
            }
            // Returning true consumes the long press, so the click listener does not also fire for
            // it.
            return true;
        }
    }
}
