/*
 * Gives typed access to R.layout.fragment_custom_themes: a RecyclerView and a FloatingActionButton
 * under a ConstraintLayout root. Both inflate overloads finish in bind, which checks the two ids
 * in order and throws a NullPointerException naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanlera.callscreen.themes.R;

public final class CustomThemesBinding2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView customThemesRecyclerView;

  @NonNull
  public final FloatingActionButton floatDIY;

  private CustomThemesBinding2(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView customThemesRecyclerView, @NonNull FloatingActionButton floatDIY) {
    this.rootView = rootView;
    this.customThemesRecyclerView = customThemesRecyclerView;
    this.floatDIY = floatDIY;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and stays detached.
   */
  @NonNull
  public static CustomThemesBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomThemesBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately so bind receives the inflated root; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_custom_themes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomThemesBinding2 bind(@NonNull View rootView) {
    // Any missing view leaves the block and reports the last looked-up id.
    int id;
    missingId: {
      id = R.id.customThemesRecyclerView;
      RecyclerView customThemesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (customThemesRecyclerView == null) {
        break missingId;
      }

      id = R.id.floatDIY;
      FloatingActionButton floatDIY = ViewBindings.findChildViewById(rootView, id);
      if (floatDIY == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast then requires rootView to be a
      // ConstraintLayout.
      return new CustomThemesBinding2((ConstraintLayout) rootView, customThemesRecyclerView,
          floatDIY);
    }
    // Example: with customThemesRecyclerView present and floatDIY absent, id is R.id.floatDIY and
    // the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
