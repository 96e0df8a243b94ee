/*
 * Binds the required views of one inflated layout, including two included sub-layouts that are
 * wrapped in their own binding classes rather than stored as plain views. Both inflate methods
 * inflate without attaching, optionally add the root to a parent, and then call bind. bind looks
 * views up in a fixed order, throws on the first absent ID, and for each included layout first
 * finds its root by ID and then calls the nested binding's bind on it. A nested bind that fails
 * stops this one before any later lookup runs, so the error may name an ID from the sub-layout
 * rather than from this layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlera.callscreen.themes.R;

import androidx.viewbinding.ViewBindings;

public final class RecentsFragmentBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout adContainer;

    /**
     * Holds a binding, not a View; the included layout's root and its children are reached through
     * it.
     */
    @NonNull
    public final RateAppBinding askLoveOrNot;

    @NonNull
    public final FrameLayout bottomSheetDialPadContainer;

    @NonNull
    public final CardView carViewDefaultSearch;

    @NonNull
    public final FrameLayout frameRating;

    @NonNull
    public final AppCompatTextView itemsEmptyText;

    @NonNull
    public final RecyclerView itemsRecyclerView;

    @NonNull
    public final AppCompatEditText itemsSearchBar;

    @NonNull
    public final FloatingActionButton mainDialpadButton;

    /**
     * Also a nested binding, built from the view found under the openGooglePlayLayout ID.
     */
    @NonNull
    public final RateDialogBinding openGooglePlayLayout;

    @NonNull
    public final ProgressBar progressLoadData;

    /**
     * Private; bind supplies every argument after its checks, including the two nested bindings.
     */
    private RecentsFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout adContainer, @NonNull RateAppBinding askLoveOrNot,
            @NonNull FrameLayout bottomSheetDialPadContainer,
            @NonNull CardView carViewDefaultSearch, @NonNull FrameLayout frameRating,
            @NonNull AppCompatTextView itemsEmptyText, @NonNull RecyclerView itemsRecyclerView,
            @NonNull AppCompatEditText itemsSearchBar,
            @NonNull FloatingActionButton mainDialpadButton,
            @NonNull RateDialogBinding openGooglePlayLayout,
            @NonNull ProgressBar progressLoadData) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.askLoveOrNot = askLoveOrNot;
        this.bottomSheetDialPadContainer = bottomSheetDialPadContainer;
        this.carViewDefaultSearch = carViewDefaultSearch;
        this.frameRating = frameRating;
        this.itemsEmptyText = itemsEmptyText;
        this.itemsRecyclerView = itemsRecyclerView;
        this.itemsSearchBar = itemsSearchBar;
        this.mainDialpadButton = mainDialpadButton;
        this.openGooglePlayLayout = openGooglePlayLayout;
        this.progressLoadData = progressLoadData;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecentsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root's layout_* attributes produce no LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecentsFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view as the inflated root, not parent, which bind needs.
        View root = inflater.inflate(R.layout.fragment_recents, parent, false);
        if (attachToParent) {
            // attachToParent set to true needs a non-null parent, since addView is called on it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecentsFragmentBinding bind(@NonNull View rootView) {
        // Each ID is recorded before its lookup so a missing view can be named in the error.
        int id;
        missingId: {
            id = R.id.adContainer;
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            // The included layout's root is looked up as a plain View; the nested bind below does
            // its own casting.
            id = R.id.askLoveOrNotLayout;
            View askLoveOrNotLayout = ViewBindings.findChildViewById(rootView, id);
            if (askLoveOrNotLayout == null) {
                break missingId;
            }
            // RateAppBinding.bind casts this view to ConstraintLayout and looks up btnNo,
            // btnVeryMuch and textRate; a missing one throws from there, naming that ID, before
            // bottomSheetDialPadContainer is ever checked.
            RateAppBinding askLoveOrNot = RateAppBinding.bind(askLoveOrNotLayout);

            id = R.id.bottomSheetDialPadContainer;
            FrameLayout bottomSheetDialPadContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetDialPadContainer == null) {
                break missingId;
            }

            id = R.id.carViewDefaultSearch;
            CardView carViewDefaultSearch = ViewBindings.findChildViewById(rootView, id);
            if (carViewDefaultSearch == null) {
                break missingId;
            }

            id = R.id.frameRating;
            FrameLayout frameRating = ViewBindings.findChildViewById(rootView, id);
            if (frameRating == null) {
                break missingId;
            }

            // The same items_empty_text ID also appears in another binding; the lookup searches
            // only under this rootView, so the reuse does not clash.
            id = R.id.items_empty_text;
            AppCompatTextView itemsEmptyText = ViewBindings.findChildViewById(rootView, id);
            if (itemsEmptyText == null) {
                break missingId;
            }

            id = R.id.items_recycler_view;
            RecyclerView itemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (itemsRecyclerView == null) {
                break missingId;
            }

            id = R.id.items_search_bar;
            AppCompatEditText itemsSearchBar = ViewBindings.findChildViewById(rootView, id);
            if (itemsSearchBar == null) {
                break missingId;
            }

            id = R.id.mainDialpadButton;
            FloatingActionButton mainDialpadButton = ViewBindings.findChildViewById(rootView, id);
            if (mainDialpadButton == null) {
                break missingId;
            }

            id = R.id.openGooglePlayLayout;
            // Found as a plain View and null-checked here before the nested bind is called, so a
            // missing include is reported with this layout's ID.
            View openGooglePlayLayout = ViewBindings.findChildViewById(rootView, id);
            if (openGooglePlayLayout == null) {
                break missingId;
            }
            // The nested binding, not the raw view, is what the constructor stores in
            // openGooglePlayLayout.
            RateDialogBinding binding_openGooglePlayLayout = RateDialogBinding.bind(openGooglePlayLayout);

            id = R.id.progressLoadData;
            // Last lookup; it runs only after both nested binds have returned.
            ProgressBar progressLoadData = ViewBindings.findChildViewById(rootView, id);
            if (progressLoadData == null) {
                break missingId;
            }

            // The root is cast only after every lookup and nested bind succeeds.
            return new RecentsFragmentBinding((ConstraintLayout) rootView, adContainer, askLoveOrNot,
                    bottomSheetDialPadContainer, carViewDefaultSearch, frameRating,
                    itemsEmptyText, itemsRecyclerView, itemsSearchBar, mainDialpadButton,
                    binding_openGooglePlayLayout, progressLoadData);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
