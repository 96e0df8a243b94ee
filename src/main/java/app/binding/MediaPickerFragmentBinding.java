/*
 * Gives typed access to nineteen required views of one inflated layout and its ConstraintLayout
 * root. inflate inflates without attaching, optionally adds the root to a parent, and hands the
 * root to bind; callers with an existing root call bind directly. bind looks every view up by ID
 * in a fixed order, stops at the first one that is absent and throws with its resource name, so a
 * built binding never holds a null view. The fields are final and set once, so they keep pointing
 * at the views found during that single bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lanlera.callscreen.themes.R;

import androidx.viewbinding.ViewBindings;

/**
 * Instances exist only through bind, since the constructor is private.
 */
public final class MediaPickerFragmentBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final LinearLayout constrainSelected;

    @NonNull
    public final RecyclerView dropDownAlbumsRecyclerView;

    @NonNull
    public final FloatingActionButton floatSelectionDone;

    @NonNull
    public final FrameLayout framePreviewMedia;

    @NonNull
    public final ImageView imgClose;

    @NonNull
    public final ImageView imgDeleteMediaItems;

    @NonNull
    public final ImageView imgPreview;

    @NonNull
    public final ImageView imgSelectFromFileManager;

    @NonNull
    public final LinearLayout linDeleteItems;

    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final RelativeLayout relTopBar;

    @NonNull
    public final Guideline selectedMediaItemGuideLine;

    @NonNull
    public final RecyclerView selectedMediaItemsRecyclerview;

    @NonNull
    public final TabLayout tabLayoutMediaItem;

    @NonNull
    public final TextView txtAlbumDropDown;

    @NonNull
    public final TextView txtNoSelectPhotos;

    @NonNull
    public final TextView txtSelectPhotoVideos;

    @NonNull
    public final ViewPager2 viewPagerMediaItems;

    /**
     * Takes the root plus nineteen views in the same order bind passes them. Several neighbouring
     * parameters share a type, such as the four ImageViews, so a swapped argument would still
     * compile and store the wrong view in a field.
     */
    private MediaPickerFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adContainer,
            @NonNull LinearLayout constrainSelected, @NonNull RecyclerView dropDownAlbumsRecyclerView,
            @NonNull FloatingActionButton floatSelectionDone, @NonNull FrameLayout framePreviewMedia,
            @NonNull ImageView imgClose, @NonNull ImageView imgDeleteMediaItems,
            @NonNull ImageView imgPreview, @NonNull ImageView imgSelectFromFileManager,
            @NonNull LinearLayout linDeleteItems, @NonNull PlayerView playerView,
            @NonNull RelativeLayout relTopBar, @NonNull Guideline selectedMediaItemGuideLine,
            @NonNull RecyclerView selectedMediaItemsRecyclerview,
            @NonNull TabLayout tabLayoutMediaItem, @NonNull TextView txtAlbumDropDown,
            @NonNull TextView txtNoSelectPhotos, @NonNull TextView txtSelectPhotoVideos,
            @NonNull ViewPager2 viewPagerMediaItems) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.constrainSelected = constrainSelected;
        this.dropDownAlbumsRecyclerView = dropDownAlbumsRecyclerView;
        this.floatSelectionDone = floatSelectionDone;
        this.framePreviewMedia = framePreviewMedia;
        this.imgClose = imgClose;
        this.imgDeleteMediaItems = imgDeleteMediaItems;
        this.imgPreview = imgPreview;
        this.imgSelectFromFileManager = imgSelectFromFileManager;
        this.linDeleteItems = linDeleteItems;
        this.playerView = playerView;
        this.relTopBar = relTopBar;
        this.selectedMediaItemGuideLine = selectedMediaItemGuideLine;
        this.selectedMediaItemsRecyclerview = selectedMediaItemsRecyclerview;
        this.tabLayoutMediaItem = tabLayoutMediaItem;
        this.txtAlbumDropDown = txtAlbumDropDown;
        this.txtNoSelectPhotos = txtNoSelectPhotos;
        this.txtSelectPhotoVideos = txtSelectPhotoVideos;
        this.viewPagerMediaItems = viewPagerMediaItems;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MediaPickerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and no attachment, so the root receives no LayoutParams from
        // a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MediaPickerFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so that the call returns the inflated root, not parent; bind needs
        // the root, and attaching is done by hand below.
        View root = inflater.inflate(R.layout.fragment_media_picker, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent set to true fails here, before any lookup.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MediaPickerFragmentBinding bind(@NonNull View rootView) {
        // Each ID is recorded before its lookup so a missing view can be named in the error.
        int id;
        // The lookups run in the alphabetical order of their field names; when several views are
        // missing, only the earliest in this order is reported.
        missingId: {
            // First lookup: a layout without this view fails at once, before any of the other
            // eighteen are searched.
            id = R.id.adContainer;
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.constrainSelected;
            LinearLayout constrainSelected = ViewBindings.findChildViewById(rootView, id);
            if (constrainSelected == null) {
                break missingId;
            }

            // The lookup's generic result is cast to RecyclerView on assignment, so a view with
            // this ID of another type throws ClassCastException instead of reaching the null
            // check.
            id = R.id.dropDownAlbumsRecyclerView;
            RecyclerView dropDownAlbumsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (dropDownAlbumsRecyclerView == null) {
                break missingId;
            }

            id = R.id.floatSelectionDone;
            // Same typed-cast rule: the view with this ID has to be a FloatingActionButton, not
            // just any button.
            FloatingActionButton floatSelectionDone = ViewBindings.findChildViewById(rootView, id);
            if (floatSelectionDone == null) {
                break missingId;
            }

            id = R.id.framePreviewMedia;
            FrameLayout framePreviewMedia = ViewBindings.findChildViewById(rootView, id);
            if (framePreviewMedia == null) {
                break missingId;
            }

            id = R.id.imgClose;
            ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
            if (imgClose == null) {
                break missingId;
            }

            id = R.id.imgDeleteMediaItems;
            // Each of these ImageView lookups uses its own ID, so two views sharing one ID would
            // bind the same view twice without an error.
            ImageView imgDeleteMediaItems = ViewBindings.findChildViewById(rootView, id);
            if (imgDeleteMediaItems == null) {
                break missingId;
            }

            id = R.id.imgPreview;
            ImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
            if (imgPreview == null) {
                break missingId;
            }

            id = R.id.imgSelectFromFileManager;
            ImageView imgSelectFromFileManager = ViewBindings.findChildViewById(rootView, id);
            if (imgSelectFromFileManager == null) {
                break missingId;
            }

            id = R.id.linDeleteItems;
            LinearLayout linDeleteItems = ViewBindings.findChildViewById(rootView, id);
            if (linDeleteItems == null) {
                break missingId;
            }

            id = R.id.playerView;
            // The player view is required like any other; a layout that omits it cannot be bound
            // at all.
            PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            id = R.id.relTopBar;
            RelativeLayout relTopBar = ViewBindings.findChildViewById(rootView, id);
            if (relTopBar == null) {
                break missingId;
            }

            id = R.id.selectedMediaItemGuideLine;
            // Guideline is itself a View, so it is found by ID and null-checked the same way as
            // the visible views.
            Guideline selectedMediaItemGuideLine = ViewBindings.findChildViewById(rootView, id);
            if (selectedMediaItemGuideLine == null) {
                break missingId;
            }

            id = R.id.selectedMediaItemsRecyclerview;
            // This is a separate RecyclerView from dropDownAlbumsRecyclerView; each has its own ID
            // and field.
            RecyclerView selectedMediaItemsRecyclerview = ViewBindings.findChildViewById(rootView, id);
            if (selectedMediaItemsRecyclerview == null) {
                break missingId;
            }

            id = R.id.tabLayoutMediaItem;
            // TabLayout must match the view's declared class or a subclass of it.
            TabLayout tabLayoutMediaItem = ViewBindings.findChildViewById(rootView, id);
            if (tabLayoutMediaItem == null) {
                break missingId;
            }

            id = R.id.txtAlbumDropDown;
            TextView txtAlbumDropDown = ViewBindings.findChildViewById(rootView, id);
            if (txtAlbumDropDown == null) {
                break missingId;
            }

            id = R.id.txtNoSelectPhotos;
            TextView txtNoSelectPhotos = ViewBindings.findChildViewById(rootView, id);
            if (txtNoSelectPhotos == null) {
                break missingId;
            }

            id = R.id.txtSelectPhotoVideos;
            TextView txtSelectPhotoVideos = ViewBindings.findChildViewById(rootView, id);
            if (txtSelectPhotoVideos == null) {
                break missingId;
            }

            id = R.id.viewPagerMediaItems;
            // Last lookup; getting past it means all nineteen views were found.
            ViewPager2 viewPagerMediaItems = ViewBindings.findChildViewById(rootView, id);
            if (viewPagerMediaItems == null) {
                break missingId;
            }

            // The root is cast only after all lookups succeed, so a non-ConstraintLayout root
            // fails with ClassCastException and not with the missing-view message.
            return new MediaPickerFragmentBinding((ConstraintLayout) rootView, adContainer,
                    constrainSelected, dropDownAlbumsRecyclerView, floatSelectionDone,
                    framePreviewMedia, imgClose, imgDeleteMediaItems, imgPreview,
                    imgSelectFromFileManager, linDeleteItems, playerView, relTopBar,
                    selectedMediaItemGuideLine, selectedMediaItemsRecyclerview, tabLayoutMediaItem,
                    txtAlbumDropDown, txtNoSelectPhotos, txtSelectPhotoVideos, viewPagerMediaItems);
        }
        // getResourceName returns the full "package:type/entry" form, for example
        // "com.lanlera.callscreen.themes:id/imgClose", so the message names the exact entry.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here, during bind, surfaces a mismatched layout when the screen is first bound
        // rather than later, at the first use of a field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
