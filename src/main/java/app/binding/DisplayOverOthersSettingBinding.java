/*
 * Gives typed access to a screen's two controls, an ImageView and a MaterialButton, under a
 * ConstraintLayout root. inflate builds the layout and passes it to bind, which resolves btnBack
 * then btnClose and throws a NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lanlera.callscreen.themes.R;

public final class DisplayOverOthersSettingBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final MaterialButton btnClose;

  private DisplayOverOthersSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull MaterialButton btnClose) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClose = btnClose;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisplayOverOthersSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attach, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DisplayOverOthersSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the inflated root; when attachToParent is true, parent must
    // be non-null for the addView below.
    View root = inflater.inflate(R.layout.oppo_display_over_others_setting_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DisplayOverOthersSettingBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block and reports the last looked-up id.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnClose;
      MaterialButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // Both views are checked before this cast, which needs a ConstraintLayout root.
      return new DisplayOverOthersSettingBinding((ConstraintLayout) rootView, btnBack, btnClose);
    }
    // Example: if btnBack is found but btnClose is not, id still equals R.id.btnClose and the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
