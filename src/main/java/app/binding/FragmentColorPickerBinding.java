/*
 * Binds fragment_color_picker, a ConstraintLayout root with a single RecyclerView. inflate creates
 * the tree and passes it to bind. bind looks the RecyclerView up by ID and either builds the
 * binding or throws NullPointerException with that ID's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.R;

import o1.a_2;

public final class FragmentColorPickerBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView themeColorsRecyclerView;

  private FragmentColorPickerBinding(ConstraintLayout rootView,
      RecyclerView themeColorsRecyclerView) {
    this.rootView = rootView;
    this.themeColorsRecyclerView = themeColorsRecyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens through addView, which requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentColorPickerBinding bind(@NonNull View rootView) {
    // Looks up the required child; if it is missing it is reported by name.
    int id;
    missingId: {
      id = R.id.themeColorsRecyclerView;
      // The result is cast before the null check. A null passes the cast and is caught on the next
      // line, while a view of another type throws ClassCastException here.
      RecyclerView themeColorsRecyclerView = (RecyclerView) a_2.a(rootView, id);
      if (themeColorsRecyclerView == null) {
        break missingId;
      }

      return new FragmentColorPickerBinding((ConstraintLayout) rootView, themeColorsRecyclerView);
    }
    // Reached only through the break, so id is the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
