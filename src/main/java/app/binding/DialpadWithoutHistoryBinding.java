/*
 * Builds a typed holder over one inflated dialpad view tree, so callers get direct references to
 * its keys, buttons, text field and containers instead of searching the tree by id. inflate
 * creates the tree and hands it to bind. bind resolves every required child once, in a fixed
 * order, and then either constructs the holder or throws, naming the first id it could not find.
 * The fields never change after construction, so a binding can be read repeatedly without further
 * lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.widgets.DialpadEditText;
import com.lanlera.callscreen.themes.widgets.DialpadKey;
import com.lanlera.callscreen.themes.widgets.IconButton;

/**
 * The constructor is private, so instances come only from bind, and every field is already checked
 * non-null when a caller receives one.
 */
public final class DialpadWithoutHistoryBinding {
  /**
   * This is the same object as rootLayout, because bind passes the root for both; it stays private
   * and is reached through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addContactButton;

  @NonNull
  public final IconButton callButton;

  @NonNull
  public final IconButton deleteButton;

  @NonNull
  public final DialpadEditText dialPadEditText;

  @NonNull
  public final ImageView hideButton;

  @NonNull
  public final TableLayout dialPadKeysLayout;

  @NonNull
  public final DialpadKey key0;

  @NonNull
  public final DialpadKey key1;

  @NonNull
  public final DialpadKey key2;

  @NonNull
  public final DialpadKey key3;

  @NonNull
  public final DialpadKey key4;

  @NonNull
  public final DialpadKey key5;

  @NonNull
  public final DialpadKey key6;

  @NonNull
  public final DialpadKey key7;

  @NonNull
  public final DialpadKey key8;

  @NonNull
  public final DialpadKey key9;

  @NonNull
  public final DialpadKey keyHex;

  @NonNull
  public final DialpadKey keyStar;

  @NonNull
  public final LinearLayout bottomCallingView;

  @NonNull
  public final LinearLayout dialpad;

  /**
   * This field is not found by id like the others: bind casts the root view itself, so rootLayout
   * and getRoot() are one ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View blankView;

  /**
   * Only stores the references it is given, with no lookup or check of its own; it relies on bind
   * having verified each argument.
   */
  private DialpadWithoutHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addContactButton, @NonNull IconButton callButton,
      @NonNull IconButton deleteButton, @NonNull DialpadEditText dialPadEditText,
      @NonNull ImageView hideButton, @NonNull TableLayout dialPadKeysLayout,
      @NonNull DialpadKey key0, @NonNull DialpadKey key1, @NonNull DialpadKey key2,
      @NonNull DialpadKey key3, @NonNull DialpadKey key4, @NonNull DialpadKey key5,
      @NonNull DialpadKey key6, @NonNull DialpadKey key7, @NonNull DialpadKey key8,
      @NonNull DialpadKey key9, @NonNull DialpadKey keyHex, @NonNull DialpadKey keyStar,
      @NonNull LinearLayout bottomCallingView, @NonNull LinearLayout dialpad,
      @NonNull ConstraintLayout rootLayout, @NonNull View blankView) {
    this.rootView = rootView;
    this.addContactButton = addContactButton;
    this.callButton = callButton;
    this.deleteButton = deleteButton;
    this.dialPadEditText = dialPadEditText;
    this.hideButton = hideButton;
    this.dialPadKeysLayout = dialPadKeysLayout;
    this.key0 = key0;
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
    this.key5 = key5;
    this.key6 = key6;
    this.key7 = key7;
    this.key8 = key8;
    this.key9 = key9;
    this.keyHex = keyHex;
    this.keyStar = keyStar;
    this.bottomCallingView = bottomCallingView;
    this.dialpad = dialpad;
    this.rootLayout = rootLayout;
    this.blankView = blankView;
  }

  /**
   * Returns the root handed to bind, which is the top of the tree that inflate created, for the
   * caller to display or attach.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialpadWithoutHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated unattached, even when attachToParent is true. A non-null parent
    // still supplies layout parameters for the root, and attaching is left to the step below.
    View root = inflater.inflate(R.layout.fragment_dial_pad_without_history, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any absent child makes bind throw, so a layout lacking an expected id fails at inflation
    // rather than later, when a field is first used.
    return bind(root);
  }

  /**
   * Accepts a view that was inflated elsewhere. The root must be a ConstraintLayout, since it is
   * cast twice below.
   */
  @NonNull
  public static DialpadWithoutHistoryBinding bind(@NonNull View rootView) {
    // Look up each child view in turn; the first missing one is reported by its id.
    int id;
    // The labelled block replaces nested ifs. Each null result breaks out to the throw after the
    // block, and success returns from inside, so the code after the block runs only on failure.
    missingId: {
      // id is reassigned before every lookup, so after a break it still holds the id that failed.
      // For example, if key_5 is absent, key_0 through key_4 are found and the message names
      // key_5.
      id = R.id.dial_pad_button_add_contact;
      ImageView addContactButton = ViewBindings.findChildViewById(rootView, id);
      if (addContactButton == null) {
        break missingId;
      }

      id = R.id.dial_pad_button_call;
      IconButton callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.dial_pad_button_delete;
      IconButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.dial_pad_edit_text;
      DialpadEditText dialPadEditText = ViewBindings.findChildViewById(rootView, id);
      if (dialPadEditText == null) {
        break missingId;
      }

      id = R.id.dialPadHide;
      ImageView hideButton = ViewBindings.findChildViewById(rootView, id);
      if (hideButton == null) {
        break missingId;
      }

      id = R.id.dial_pad_keys_layout;
      TableLayout dialPadKeysLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialPadKeysLayout == null) {
        break missingId;
      }

      id = R.id.key_0;
      DialpadKey key0 = ViewBindings.findChildViewById(rootView, id);
      if (key0 == null) {
        break missingId;
      }

      id = R.id.key_1;
      DialpadKey key1 = ViewBindings.findChildViewById(rootView, id);
      if (key1 == null) {
        break missingId;
      }

      id = R.id.key_2;
      DialpadKey key2 = ViewBindings.findChildViewById(rootView, id);
      if (key2 == null) {
        break missingId;
      }

      id = R.id.key_3;
      DialpadKey key3 = ViewBindings.findChildViewById(rootView, id);
      if (key3 == null) {
        break missingId;
      }

      id = R.id.key_4;
      DialpadKey key4 = ViewBindings.findChildViewById(rootView, id);
      if (key4 == null) {
        break missingId;
      }

      id = R.id.key_5;
      DialpadKey key5 = ViewBindings.findChildViewById(rootView, id);
      if (key5 == null) {
        break missingId;
      }

      id = R.id.key_6;
      DialpadKey key6 = ViewBindings.findChildViewById(rootView, id);
      if (key6 == null) {
        break missingId;
      }

      id = R.id.key_7;
      DialpadKey key7 = ViewBindings.findChildViewById(rootView, id);
      if (key7 == null) {
        break missingId;
      }

      id = R.id.key_8;
      DialpadKey key8 = ViewBindings.findChildViewById(rootView, id);
      if (key8 == null) {
        break missingId;
      }

      id = R.id.key_9;
      DialpadKey key9 = ViewBindings.findChildViewById(rootView, id);
      if (key9 == null) {
        break missingId;
      }

      id = R.id.key_hex;
      DialpadKey keyHex = ViewBindings.findChildViewById(rootView, id);
      if (keyHex == null) {
        break missingId;
      }

      id = R.id.key_star;
      DialpadKey keyStar = ViewBindings.findChildViewById(rootView, id);
      if (keyStar == null) {
        break missingId;
      }

      id = R.id.linBottomCallingView;
      LinearLayout bottomCallingView = ViewBindings.findChildViewById(rootView, id);
      if (bottomCallingView == null) {
        break missingId;
      }

      id = R.id.linDialpad;
      LinearLayout dialpad = ViewBindings.findChildViewById(rootView, id);
      if (dialpad == null) {
        break missingId;
      }

      // The cast runs before the viewBlank lookup. A root of another type therefore fails here
      // with ClassCastException, even if viewBlank is also absent.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.viewBlank;
      View blankView = ViewBindings.findChildViewById(rootView, id);
      if (blankView == null) {
        break missingId;
      }

      // The root appears twice in this call, once as the private rootView and once as the public
      // rootLayout.
      return new DialpadWithoutHistoryBinding((ConstraintLayout) rootView, addContactButton,
          callButton, deleteButton, dialPadEditText, hideButton, dialPadKeysLayout, key0, key1, key2,
          key3, key4, key5, key6, key7, key8, key9, keyHex, keyStar, bottomCallingView, dialpad,
          rootLayout, blankView);
    }
    // getResourceName turns the numeric id into a readable package:type/name string for the
    // message; it is called only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never holds a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
