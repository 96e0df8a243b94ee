/*
 * Binds the fragment_first layout's button and text view to typed fields. inflate loads the layout
 * detached, optionally adds it to the parent, and passes its root to bind. bind looks up
 * button_first, then textview_first, and throws for the first one missing. The only inflate entry
 * takes a parent and a flag; passing null and false gives a detached root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanlera.callscreen.themes.R;

import viewbinding.ViewBindings;

public final class FragmentFirstBinding {
    public final Button buttonFirst;

    private final ConstraintLayout root;
    public final TextView textviewFirst;

    /**
     * If button_first is absent, i still holds its id, the message names it, and textview_first is
     * not looked up.
     */
    public static FragmentFirstBinding bind(View view) {
        int i = R.id.button_first;
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.button_first);
        if (button != null) {
            i = R.id.textview_first;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.textview_first);
            if (textView != null) {
                // Both views were found; the root must be a ConstraintLayout for the cast to pass.
                return new FragmentFirstBinding((ConstraintLayout) view, button, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Adds the inflated view to viewGroup only when attachToParent is true, before binding; a null
     * viewGroup with true fails at addView.
     */
    public static FragmentFirstBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.fragment_first, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    private FragmentFirstBinding(ConstraintLayout constraintLayout, Button button, TextView textView) {
        this.root = constraintLayout;
        this.buttonFirst = button;
        this.textviewFirst = textView;
    }
}
