/*
 * Binds the media list layout to typed fields: a RecyclerView and a TextView found by id under a
 * ConstraintLayout root. bind returns a binding only when both are present and otherwise throws a
 * NullPointerException naming the first missing id, checking the list before the text.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lanlera.callscreen.themes.R;

public final class MediaItemsBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView mediaItemsRecyclerView;

  public final TextView txtNoMedia;

  private MediaItemsBinding(ConstraintLayout rootView,
      RecyclerView mediaItemsRecyclerView, TextView txtNoMedia) {
    this.rootView = rootView;
    this.mediaItemsRecyclerView = mediaItemsRecyclerView;
    this.txtNoMedia = txtNoMedia;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static MediaItemsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MediaItemsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching by hand keeps root as the inflated view
    // that bind searches.
    View root = inflater.inflate(R.layout.fragment_media_items, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MediaItemsBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With two lookups, a layout missing both views reports mediaItemsRecyclerView, because it is
    // checked first.
    missingId: {
      id = R.id.mediaItemsRecyclerView;
      RecyclerView mediaItemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mediaItemsRecyclerView == null) {
        break missingId;
      }

      id = R.id.txtNoMedia;
      TextView txtNoMedia = ViewBindings.findChildViewById(rootView, id);
      if (txtNoMedia == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new MediaItemsBinding((ConstraintLayout) rootView, mediaItemsRecyclerView,
          txtNoMedia);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
