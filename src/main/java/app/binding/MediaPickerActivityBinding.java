/*
 * Binds media_picker_activity, a ConstraintLayout root holding one FrameLayout. inflate creates
 * the tree and hands it to bind. bind finds the FrameLayout by ID and returns the binding, or
 * throws NullPointerException with the ID's resource name when it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanlera.callscreen.themes.R;

import androidx.viewbinding.ViewBindings;

public final class MediaPickerActivityBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout fragmentContainer;

  private MediaPickerActivityBinding(ConstraintLayout rootView, FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPickerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaPickerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only contributes layout params and bind gets the layout
    // root; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.media_picker_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaPickerActivityBinding bind(@NonNull View rootView) {
    // Looks up the required child; if it is missing it is reported by name.
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      // No explicit cast: findChildViewById is generic in its return type, so the type is taken
      // from the variable, and a view of another type fails with ClassCastException at this
      // assignment.
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout at the top of the layout.
      return new MediaPickerActivityBinding((ConstraintLayout) rootView, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
