/*
 * Gives typed access to the views of R.layout.fragment_contacts: an edit field, a recycler view
 * with a fast scroller and its thumb, buttons, a progress bar and two included layouts. Both
 * inflate overloads end in bind, which resolves thirteen ids in a fixed order. As bind reaches the
 * two included views, it builds a RateAppBinding and a RateDialogBinding for them, then passes
 * everything with the ConstraintLayout root to the private constructor. The first id not found
 * stops binding with a NullPointerException naming it, so nothing is constructed from a partial
 * tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlera.callscreen.themes.R;
import com.reddit.indicatorfastscroll.FastScrollerThumbView;
import com.reddit.indicatorfastscroll.FastScrollerView;

public final class ContactsFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageView addContactButton;

  /**
   * Nested binding for the included view with id askLoveOrNotLayout; its children are reached
   * through this object, not looked up here.
   */
  @NonNull
  public final RateAppBinding askLoveOrNotLayout;

  @NonNull
  public final CardView carViewDefaultSearch;

  @NonNull
  public final FrameLayout frameRating;

  @NonNull
  public final AppCompatTextView itemsEmptyText;

  /**
   * The scroller, its thumb and itemsRecyclerView are only fetched here; nothing in this class
   * connects them, so that wiring is up to the caller.
   */
  @NonNull
  public final FastScrollerView itemsFastScroller;

  @NonNull
  public final FastScrollerThumbView itemsFastScrollerThumb;

  @NonNull
  public final RecyclerView itemsRecyclerView;

  @NonNull
  public final AppCompatEditText itemsSearchBar;

  /**
   * Typed as FloatingActionButton in this layout, while ContactSpecificThemeBinding types the same
   * id as IconButton; each binding follows its own layout.
   */
  @NonNull
  public final FloatingActionButton mainDialpadButton;

  /**
   * Second nested binding, built from its included view in the same way as askLoveOrNotLayout.
   */
  @NonNull
  public final RateDialogBinding openGooglePlayLayout;

  @NonNull
  public final ProgressBar progressLoadData;

  private ContactsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull ImageView addContactButton,
      @NonNull RateAppBinding askLoveOrNotLayout, @NonNull CardView carViewDefaultSearch,
      @NonNull FrameLayout frameRating, @NonNull AppCompatTextView itemsEmptyText,
      @NonNull FastScrollerView itemsFastScroller,
      @NonNull FastScrollerThumbView itemsFastScrollerThumb,
      @NonNull RecyclerView itemsRecyclerView, @NonNull AppCompatEditText itemsSearchBar,
      @NonNull FloatingActionButton mainDialpadButton,
      @NonNull RateDialogBinding openGooglePlayLayout, @NonNull ProgressBar progressLoadData) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.addContactButton = addContactButton;
    this.askLoveOrNotLayout = askLoveOrNotLayout;
    this.carViewDefaultSearch = carViewDefaultSearch;
    this.frameRating = frameRating;
    this.itemsEmptyText = itemsEmptyText;
    this.itemsFastScroller = itemsFastScroller;
    this.itemsFastScrollerThumb = itemsFastScrollerThumb;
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

  /**
   * No parent, so the root keeps no container layout params and is left detached.
   */
  @NonNull
  public static ContactsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root rather than parent, so bind
    // always sees this layout's own tree; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a ConstraintLayout root; that cast is done only after every lookup has succeeded.
   */
  @NonNull
  public static ContactsFragmentBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block and reports the last looked-up id.
    int id;
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.addContactButton;
      ImageView addContactButton = ViewBindings.findChildViewById(rootView, id);
      if (addContactButton == null) {
        break missingId;
      }

      id = R.id.askLoveOrNotLayout;
      // Looked up as a plain View because only the binding wrapped around it is stored.
      View askLoveOrNotLayout = ViewBindings.findChildViewById(rootView, id);
      if (askLoveOrNotLayout == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so a failure inside RateAppBinding.bind propagates from
      // here even if a later id is also missing.
      RateAppBinding binding_askLoveOrNotLayout = RateAppBinding.bind(askLoveOrNotLayout);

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

      id = R.id.items_empty_text;
      AppCompatTextView itemsEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (itemsEmptyText == null) {
        break missingId;
      }

      id = R.id.items_fast_scroller;
      FastScrollerView itemsFastScroller = ViewBindings.findChildViewById(rootView, id);
      if (itemsFastScroller == null) {
        break missingId;
      }

      id = R.id.items_fast_scroller_thumb;
      FastScrollerThumbView itemsFastScrollerThumb = ViewBindings.findChildViewById(rootView, id);
      if (itemsFastScrollerThumb == null) {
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
      View openGooglePlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (openGooglePlayLayout == null) {
        break missingId;
      }
      // Same pattern as askLoveOrNotLayout: the raw view is wrapped and only the wrapper reaches
      // the constructor.
      RateDialogBinding binding_openGooglePlayLayout = RateDialogBinding.bind(openGooglePlayLayout);

      id = R.id.progressLoadData;
      ProgressBar progressLoadData = ViewBindings.findChildViewById(rootView, id);
      if (progressLoadData == null) {
        break missingId;
      }

      // Argument order must match the constructor: adContainer and frameRating are both
      // FrameLayout, so swapping them would still compile but fill the wrong fields.
      return new ContactsFragmentBinding((ConstraintLayout) rootView, adContainer, addContactButton,
          binding_askLoveOrNotLayout, carViewDefaultSearch, frameRating, itemsEmptyText,
          itemsFastScroller, itemsFastScrollerThumb, itemsRecyclerView, itemsSearchBar,
          mainDialpadButton, binding_openGooglePlayLayout, progressLoadData);
    }
    // Example: if progressLoadData alone is missing, the twelve earlier lookups and both nested
    // binds have already run, and the message names <package>:id/progressLoadData.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
