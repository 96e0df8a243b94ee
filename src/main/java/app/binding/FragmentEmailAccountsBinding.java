/*
 * Binds the fragment_email_accounts layout, a text view and a RecyclerView, to typed fields.
 * inflate loads the layout and passes the root to bind. bind finds both children by id and returns
 * the object, or throws a NullPointerException naming the first id absent from the layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentEmailAccountsBinding {
    public final AppCompatTextView itemsEmptyText;
    public final RecyclerView itemsRecyclerView;

    private final ConstraintLayout root;

    /**
     * items_empty_text is looked up before items_recycler_view, so if both are missing only the
     * text view's id appears in the message.
     */
    public static FragmentEmailAccountsBinding bind(View view) {
        int i = R.id.items_empty_text;
        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.items_empty_text);
        if (appCompatTextView != null) {
            i = R.id.items_recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.items_recycler_view);
            if (recyclerView != null) {
                return new FragmentEmailAccountsBinding((ConstraintLayout) view, appCompatTextView, recyclerView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * The inflater never attaches; the view is added to viewGroup only when attachToParent is
     * true, which then needs a non-null viewGroup.
     */
    public static FragmentEmailAccountsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.fragment_email_accounts, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static FragmentEmailAccountsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Reached only from bind, after both lookups returned non-null views.
     */
    private FragmentEmailAccountsBinding(ConstraintLayout constraintLayout, AppCompatTextView appCompatTextView, RecyclerView recyclerView) {
        this.root = constraintLayout;
        this.itemsEmptyText = appCompatTextView;
        this.itemsRecyclerView = recyclerView;
    }
}
