/*
 * Binds the views of the activity_ringtones_by_category layout to typed fields. An inflate
 * overload inflates the layout and passes its root to bind. bind looks up the back image, the top
 * bar, the list and the title by id in that order. It builds the object only when all four are
 * present and throws otherwise.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityRingtonesByCategoryBinding {
    public final ImageView imgBackToPrevious;
    public final LinearLayout linTopBar;
    public final RecyclerView recyclerViewRingtones;

    public final TextView txtTitle;

    private final ConstraintLayout root;

    /**
     * i is set before each lookup, so the exception names the first missing view. If the image and
     * linTopBar exist but recyclerViewRingtones does not, the message uses
     * R.id.recyclerViewRingtones and txtTitle is never looked up.
     */
    public static ActivityRingtonesByCategoryBinding bind(View view) {
        int i = R.id.imgBackToPrevious;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.imgBackToPrevious);
        if (imageView != null) {
            i = R.id.linTopBar;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.linTopBar);
            if (linearLayout != null) {
                i = R.id.recyclerViewRingtones;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerViewRingtones);
                if (recyclerView != null) {
                    i = R.id.txtTitle;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.txtTitle);
                    if (textView != null) {
                        // The root view must itself be a ConstraintLayout for this cast to pass.
                        return new ActivityRingtonesByCategoryBinding((ConstraintLayout) view, imageView, linearLayout, recyclerView, textView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflates detached but with viewGroup's layout parameters, then attaches by hand only when
     * asked; attachToParent true with a null viewGroup fails at addView.
     */
    public static ActivityRingtonesByCategoryBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.activity_ringtones_by_category, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Null parent and false: the returned root is detached and has no parent-derived layout
     * parameters.
     */
    public static ActivityRingtonesByCategoryBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    private ActivityRingtonesByCategoryBinding(ConstraintLayout constraintLayout, ImageView imageView, LinearLayout linearLayout, RecyclerView recyclerView, TextView textView) {
        this.root = constraintLayout;
        this.imgBackToPrevious = imageView;
        this.linTopBar = linearLayout;
        this.recyclerViewRingtones = recyclerView;
        this.txtTitle = textView;
    }
}
