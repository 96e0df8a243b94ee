/*
 * Gives typed access to the seven child views of R.layout.fragment_contact_specific_theme. Both
 * inflate overloads build the tree and finish in bind, which resolves each id in a fixed order and
 * passes the results with the ConstraintLayout root to the private constructor. Each lookup is
 * cast to its variable's type on assignment, so a view of another class under a listed id throws
 * ClassCastException instead of the missing-view error. A missing id throws NullPointerException
 * naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.widgets.IconButton;

public final class ContactSpecificThemeBinding {
  /**
   * Same object as the view given to bind; exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final CardView carViewDefaultSearch;

  @NonNull
  public final ImageView imgMenuSettings;

  @NonNull
  public final AppCompatTextView itemsEmptyText;

  @NonNull
  public final AppCompatEditText itemsSearchBar;

  @NonNull
  public final IconButton mainDialpadButton;

  @NonNull
  public final RecyclerView recyclerSpecificContacts;

  private ContactSpecificThemeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull CardView carViewDefaultSearch,
      @NonNull ImageView imgMenuSettings, @NonNull AppCompatTextView itemsEmptyText,
      @NonNull AppCompatEditText itemsSearchBar, @NonNull IconButton mainDialpadButton,
      @NonNull RecyclerView recyclerSpecificContacts) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.carViewDefaultSearch = carViewDefaultSearch;
    this.imgMenuSettings = imgMenuSettings;
    this.itemsEmptyText = itemsEmptyText;
    this.itemsSearchBar = itemsSearchBar;
    this.mainDialpadButton = mainDialpadButton;
    this.recyclerSpecificContacts = recyclerSpecificContacts;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflated root receives no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ContactSpecificThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactSpecificThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the inflated root, not parent; attaching is
    // done by hand below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_contact_specific_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactSpecificThemeBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block and reports the last looked-up id.
    int id;
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.carViewDefaultSearch;
      CardView carViewDefaultSearch = ViewBindings.findChildViewById(rootView, id);
      if (carViewDefaultSearch == null) {
        break missingId;
      }

      id = R.id.imgMenuSettings;
      ImageView imgMenuSettings = ViewBindings.findChildViewById(rootView, id);
      if (imgMenuSettings == null) {
        break missingId;
      }

      id = R.id.items_empty_text;
      AppCompatTextView itemsEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (itemsEmptyText == null) {
        break missingId;
      }

      id = R.id.items_search_bar;
      AppCompatEditText itemsSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (itemsSearchBar == null) {
        break missingId;
      }

      id = R.id.mainDialpadButton;
      // IconButton is the app's own widget class, so the view under this id must be an IconButton
      // or a subclass of it.
      IconButton mainDialpadButton = ViewBindings.findChildViewById(rootView, id);
      if (mainDialpadButton == null) {
        break missingId;
      }

      id = R.id.recyclerSpecificContacts;
      RecyclerView recyclerSpecificContacts = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSpecificContacts == null) {
        break missingId;
      }

      // The cast needs rootView to be a ConstraintLayout; it runs only once all seven ids have
      // resolved.
      return new ContactSpecificThemeBinding((ConstraintLayout) rootView, adContainer,
          carViewDefaultSearch, imgMenuSettings, itemsEmptyText, itemsSearchBar, mainDialpadButton,
          recyclerSpecificContacts);
    }
    // Example: if only items_search_bar is missing, the four ids before it resolve, id stays at
    // R.id.items_search_bar and the message names it as <package>:id/items_search_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
