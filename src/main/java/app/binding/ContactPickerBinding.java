/*
 * Binds a LinearLayout screen that combines a search field, a scrolling list with empty and
 * loading states, a close control, a title and a confirm button, holding each as a final non-null
 * field. inflate creates the tree from its layout resource and passes it to bind. bind walks ten
 * ID lookups in a fixed order and either builds the binding or throws naming the first missing ID.
 * The root appears twice: as the value of getRoot and as rootLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lanlera.callscreen.themes.R;

public final class ContactPickerBinding {

    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final MaterialButton chooseContactsButton;

    @NonNull
    public final CardView searchCard;

    /**
     * Not looked up by ID: bind sets it to the root cast to LinearLayout, so it is the same object
     * that getRoot returns.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final AppCompatTextView emptyText;

    @NonNull
    public final AppCompatEditText searchBar;

    /**
     * A separate inner LinearLayout found by the linContent ID, distinct from rootLayout.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ProgressBar loadingProgress;

    @NonNull
    public final RecyclerView contactsRecycler;

    @NonNull
    public final TextView titleText;

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    private ContactPickerBinding(
            @NonNull LinearLayout rootView,
            @NonNull FrameLayout adContainer,
            @NonNull MaterialButton chooseContactsButton,
            @NonNull CardView searchCard,
            @NonNull LinearLayout rootLayout,
            @NonNull ImageView closeImage,
            @NonNull AppCompatTextView emptyText,
            @NonNull AppCompatEditText searchBar,
            @NonNull LinearLayout contentLayout,
            @NonNull ProgressBar loadingProgress,
            @NonNull RecyclerView contactsRecycler,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.chooseContactsButton = chooseContactsButton;
        this.searchCard = searchCard;
        this.rootLayout = rootLayout;
        this.closeImage = closeImage;
        this.emptyText = emptyText;
        this.searchBar = searchBar;
        this.contentLayout = contentLayout;
        this.loadingProgress = loadingProgress;
        this.contactsRecycler = contactsRecycler;
        this.titleText = titleText;
    }

    /**
     * Ten lookups run in sequence, each nested inside the success of the one before, so a failure
     * at any depth skips the rest and falls through to the single throw at the end. The order
     * matters for which ID is reported when several are missing: the earliest in this sequence
     * wins.
     */
    @NonNull
    public static ContactPickerBinding bind(@NonNull View rootView) {
        // id is updated before every search. For example, with adContainer and the button present
        // but cardViewSearch absent, id equals cardViewSearch when control reaches the throw.
        int id = R.id.adContainer;
        FrameLayout adContainer = ViewBindings.findChildViewById(rootView, R.id.adContainer);
        if (adContainer != null) {
            id = R.id.btnSetItemToChooseContacts;
            MaterialButton chooseContactsButton = ViewBindings.findChildViewById(rootView, R.id.btnSetItemToChooseContacts);
            if (chooseContactsButton != null) {
                id = R.id.cardViewSearch;
                CardView searchCard = ViewBindings.findChildViewById(rootView, R.id.cardViewSearch);
                if (searchCard != null) {
                    // The root cast happens after three children were found and before imgClose is
                    // searched. A root that is a ViewGroup but not a LinearLayout therefore throws
                    // ClassCastException here, instead of the missing-view error.
                    LinearLayout rootLayout = (LinearLayout) rootView;
                    id = R.id.imgClose;
                    ImageView closeImage = ViewBindings.findChildViewById(rootView, R.id.imgClose);
                    if (closeImage != null) {
                        id = R.id.items_empty_text;
                        AppCompatTextView emptyText = ViewBindings.findChildViewById(rootView, R.id.items_empty_text);
                        if (emptyText != null) {
                            id = R.id.items_search_bar;
                            AppCompatEditText searchBar = ViewBindings.findChildViewById(rootView, R.id.items_search_bar);
                            if (searchBar != null) {
                                id = R.id.linContent;
                                LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.linContent);
                                if (contentLayout != null) {
                                    id = R.id.loadingProgress;
                                    ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, R.id.loadingProgress);
                                    if (loadingProgress != null) {
                                        id = R.id.recyclerSpecificContacts;
                                        RecyclerView contactsRecycler = ViewBindings.findChildViewById(rootView, R.id.recyclerSpecificContacts);
                                        if (contactsRecycler != null) {
                                            id = R.id.txtTitle;
                                            TextView titleText = ViewBindings.findChildViewById(rootView, R.id.txtTitle);
                                            if (titleText != null) {
                                                return new ContactPickerBinding((LinearLayout) rootView, adContainer,
                                                        chooseContactsButton, searchCard, rootLayout, closeImage, emptyText,
                                                        searchBar, contentLayout, loadingProgress, contactsRecycler, titleText);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; the message carries the resource name of
        // whichever ID id last held.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Convenience overload with no parent, so the inflated root neither gets parent layout params
     * nor is attached.
     */
    @NonNull
    public static ContactPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // inflate is told not to attach, so that it returns the inflated root, which bind
        // requires. When attachToParent is true, the root is added by hand, and parent must then
        // be non-null or addView fails.
        View root = inflater.inflate(R.layout.fragment_set_item_to_contacts_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
