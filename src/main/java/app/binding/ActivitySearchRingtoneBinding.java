/*
 * Binds the views of the activity_search_ringtone layout to typed fields: a back image, a text
 * view, an edit text, a list and a top bar. inflate loads the layout and hands the root to bind.
 * bind resolves the five children by id in a fixed order. It returns an object holding all of
 * them, or throws naming the first one not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.R;

import androidx.viewbinding.ViewBindings;

public final class ActivitySearchRingtoneBinding {
    public final ImageView imgBackToPrevious;
    public final AppCompatTextView itemsEmptyText;
    public final AppCompatEditText itemsSearchBar;
    public final RecyclerView recyclerViewRingtones;
    public final RelativeLayout relTopBar;

    private final ConstraintLayout root;

    /**
     * Lookups run in the order imgBackToPrevious, items_empty_text, items_search_bar,
     * recyclerViewRingtones, relTopBar, and each id is kept in i just before it is tried. If
     * items_search_bar alone is missing, the first two succeed, i holds R.id.items_search_bar, and
     * the message reports that name.
     */
    public static ActivitySearchRingtoneBinding bind(View view) {
        int i = R.id.imgBackToPrevious;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.imgBackToPrevious);
        if (imageView != null) {
            i = R.id.items_empty_text;
            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.items_empty_text);
            if (appCompatTextView != null) {
                i = R.id.items_search_bar;
                AppCompatEditText appCompatEditText = (AppCompatEditText) ViewBindings.findChildViewById(view, R.id.items_search_bar);
                if (appCompatEditText != null) {
                    i = R.id.recyclerViewRingtones;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerViewRingtones);
                    if (recyclerView != null) {
                        i = R.id.relTopBar;
                        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.relTopBar);
                        if (relativeLayout != null) {
                            // All five views were found; the cast still requires the layout root
                            // to be a ConstraintLayout.
                            return new ActivitySearchRingtoneBinding((ConstraintLayout) view, imageView, appCompatTextView, appCompatEditText, recyclerView, relativeLayout);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * attachToRoot is always false in the inflater call, so attaching happens only through addView
     * below. That call needs a non-null viewGroup whenever attachToParent is true.
     */
    public static ActivitySearchRingtoneBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.activity_search_ringtone, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Returns a detached root with no parent layout parameters.
     */
    public static ActivitySearchRingtoneBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    private ActivitySearchRingtoneBinding(ConstraintLayout constraintLayout, ImageView imageView, AppCompatTextView appCompatTextView, AppCompatEditText appCompatEditText, RecyclerView recyclerView, RelativeLayout relativeLayout) {
        this.root = constraintLayout;
        this.imgBackToPrevious = imageView;
        this.itemsEmptyText = appCompatTextView;
        this.itemsSearchBar = appCompatEditText;
        this.recyclerViewRingtones = recyclerView;
        this.relTopBar = relativeLayout;
    }
}
