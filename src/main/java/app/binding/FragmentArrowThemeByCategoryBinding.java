/*
 * Binds the fragment_arrow_theme_by_category layout, a ConstraintLayout root holding an
 * AppCompatTextView and a RecyclerView. inflate builds the tree and hands it to bind, which
 * resolves both children by ID before constructing the binding. If a child is missing, bind throws
 * NullPointerException naming the first ID it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentArrowThemeByCategoryBinding {
  private final ConstraintLayout rootView;

  public final AppCompatTextView itemsEmptyText;

  public final RecyclerView themeRecyclerView;

  private FragmentArrowThemeByCategoryBinding(ConstraintLayout rootView,
      AppCompatTextView itemsEmptyText, RecyclerView themeRecyclerView) {
    this.rootView = rootView;
    this.itemsEmptyText = itemsEmptyText;
    this.themeRecyclerView = themeRecyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArrowThemeByCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArrowThemeByCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is left to addView, so bind receives the
    // layout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_arrow_theme_by_category, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which then needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArrowThemeByCategoryBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first one missing is reported by name.
    int id;
    // Lookups run items_empty_text then theme_recycler_view, so if both are absent the message
    // names items_empty_text.
    missingId: {
      id = R.id.items_empty_text;
      AppCompatTextView itemsEmptyText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (itemsEmptyText == null) {
        break missingId;
      }

      id = R.id.theme_recycler_view;
      RecyclerView themeRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (themeRecyclerView == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException unless the layout's top view is a
      // ConstraintLayout.
      return new FragmentArrowThemeByCategoryBinding((ConstraintLayout) rootView, itemsEmptyText,
          themeRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
