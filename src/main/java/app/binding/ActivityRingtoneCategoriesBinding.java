/*
 * Binds the views of the activity_ringtone_categories layout to typed fields, so callers reach
 * them without their own lookups. Either inflate overload loads the layout and hands the new root
 * to bind. bind finds each of nine child views by id in a fixed order and stops at the first one
 * that is absent. When all nine are present, bind passes them with the root to the private
 * constructor. getRoot then gives back the root view for the caller to show or attach.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityRingtoneCategoriesBinding {
    public final FrameLayout adContainer;
    public final ImageView imgBackToPrevious;
    public final ImageView imgSearch;
    public final RecyclerView recyclerRingtones;
    public final RecyclerView recyclerViewCategories;
    public final RelativeLayout relTopBar;

    public final AppCompatTextView txtCategories;

    public final AppCompatTextView txtCategoryName;

    public final TextView txtTitle;

    /**
     * Root of the inflated layout; bind casts the passed view to ConstraintLayout, so a root of
     * any other type never reaches this field.
     */
    private final ConstraintLayout root;

    /**
     * The view passed in must be the layout root. Before each lookup its id is stored in i, so the
     * throw at the end names the exact view that failed. For example, if adContainer and
     * imgBackToPrevious are found but imgSearch is not, i still holds R.id.imgSearch, the message
     * carries its resource name, and the later ids are never checked.
     */
    public static ActivityRingtoneCategoriesBinding bind(View view) {
        int i = R.id.adContainer;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.adContainer);
        if (frameLayout != null) {
            i = R.id.imgBackToPrevious;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.imgBackToPrevious);
            if (imageView != null) {
                i = R.id.imgSearch;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.imgSearch);
                if (imageView2 != null) {
                    i = R.id.recyclerRingtones;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerRingtones);
                    if (recyclerView != null) {
                        i = R.id.recycler_view_categories;
                        RecyclerView recyclerView2 = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_view_categories);
                        if (recyclerView2 != null) {
                            i = R.id.relTopBar;
                            RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.relTopBar);
                            if (relativeLayout != null) {
                                i = R.id.txtCategories;
                                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.txtCategories);
                                if (appCompatTextView != null) {
                                    i = R.id.txtCategoryName;
                                    AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.txtCategoryName);
                                    if (appCompatTextView2 != null) {
                                        i = R.id.txtTitle;
                                        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.txtTitle);
                                        if (textView != null) {
                                            // Reached only when all nine lookups returned views;
                                            // the cast needs the root itself to be a
                                            // ConstraintLayout, otherwise a ClassCastException is
                                            // thrown instead of the NullPointerException below.
                                            return new ActivityRingtoneCategoriesBinding((ConstraintLayout) view, frameLayout, imageView, imageView2, recyclerView, recyclerView2, relativeLayout, appCompatTextView, appCompatTextView2, textView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the stored int id into its full resource name for the message, and
        // throws its own not-found exception if the id cannot be resolved.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflates with attachToRoot false, so viewGroup only supplies layout parameters, then adds
     * the view by hand when attachToParent is true. In that case viewGroup must not be null. The
     * view is attached before bind runs, so it stays in the parent even if bind then throws.
     */
    public static ActivityRingtoneCategoriesBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.activity_ringtone_categories, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Passes a null parent and false, so the root gets no layout parameters from a parent and is
     * returned detached.
     */
    public static ActivityRingtoneCategoriesBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Only bind calls this, after every lookup succeeded, so each field is non-null once an
     * instance exists.
     */
    private ActivityRingtoneCategoriesBinding(ConstraintLayout constraintLayout, FrameLayout frameLayout, ImageView imageView, ImageView imageView2, RecyclerView recyclerView, RecyclerView recyclerView2, RelativeLayout relativeLayout, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, TextView textView) {
        this.root = constraintLayout;
        this.adContainer = frameLayout;
        this.imgBackToPrevious = imageView;
        this.imgSearch = imageView2;
        this.recyclerRingtones = recyclerView;
        this.recyclerViewCategories = recyclerView2;
        this.relTopBar = relativeLayout;
        this.txtCategories = appCompatTextView;
        this.txtCategoryName = appCompatTextView2;
        this.txtTitle = textView;
    }
}
