/*
 * Holds typed references to the dial pad screen's views: the root RelativeLayout, a
 * DialpadEditText, the call and delete buttons, twelve DialpadKey views, the key table, and the
 * suggestion and create-contact panels. Callers either let inflate build the tree from
 * R.layout.dial_pad_activity or pass an already inflated tree to bind, and both routes end in
 * bind. bind resolves every child by ID and only then calls the private constructor. Because every
 * field is final and set once, a binding either holds all twenty-five child views or is never
 * created.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.widgets.DialpadEditText;
import com.lanlera.callscreen.themes.widgets.DialpadKey;
import com.lanlera.callscreen.themes.widgets.IconButton;

import androidx.viewbinding.ViewBindings;

public final class DialPadActivityBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot; bind casts the view it receives to
   * RelativeLayout, so the layout's top-level view must be of that type.
   */
  private final RelativeLayout rootView;

  /**
   * Field names differ from the layout IDs they are read from, for example relBottomCallingView
   * here, linAddNewContact for addNewContactLayout and relDialNumberView for dialNumberView; bind
   * is where that mapping lives.
   */
  public final RelativeLayout bottomCallingView;

  public final FrameLayout suggestionsContainer;

  public final ImageView addContactButton;

  public final IconButton callButton;

  public final IconButton deleteButton;

  public final DialpadEditText editText;

  public final TableLayout keysLayout;

  public final LinearLayout addNewContactLayout;

  public final LinearLayout addToExistingLayout;

  public final LinearLayout bottomCreateContactMenu;

  public final LinearLayout sendSmsLayout;

  public final RelativeLayout suggestionsView;

  public final DialpadKey key0;

  public final DialpadKey key1;

  public final DialpadKey key2;

  public final DialpadKey key3;

  public final DialpadKey key4;

  public final DialpadKey key5;

  public final DialpadKey key6;

  public final DialpadKey key7;

  public final DialpadKey key8;

  public final DialpadKey key9;

  /**
   * keyHex is bound from R.id.key_hex and keyStar from R.id.key_star.
   */
  public final DialpadKey keyHex;

  public final DialpadKey keyStar;

  public final CardView dialNumberView;

  /**
   * Private, so bind is the only way to get an instance. Parameter order follows the field
   * declarations, not bind's lookup order, so adding a view means changing the parameter list, the
   * assignment and the call in bind together.
   */
  private DialPadActivityBinding(RelativeLayout rootView, RelativeLayout bottomCallingView,
      FrameLayout suggestionsContainer, ImageView addContactButton, IconButton callButton,
      IconButton deleteButton, DialpadEditText editText, TableLayout keysLayout,
      LinearLayout addNewContactLayout, LinearLayout addToExistingLayout,
      LinearLayout bottomCreateContactMenu, LinearLayout sendSmsLayout,
      RelativeLayout suggestionsView, DialpadKey key0, DialpadKey key1, DialpadKey key2,
      DialpadKey key3, DialpadKey key4, DialpadKey key5, DialpadKey key6, DialpadKey key7,
      DialpadKey key8, DialpadKey key9, DialpadKey keyHex, DialpadKey keyStar,
      CardView dialNumberView) {
    this.rootView = rootView;
    this.bottomCallingView = bottomCallingView;
    this.suggestionsContainer = suggestionsContainer;
    this.addContactButton = addContactButton;
    this.callButton = callButton;
    this.deleteButton = deleteButton;
    this.editText = editText;
    this.keysLayout = keysLayout;
    this.addNewContactLayout = addNewContactLayout;
    this.addToExistingLayout = addToExistingLayout;
    this.bottomCreateContactMenu = bottomCreateContactMenu;
    this.sendSmsLayout = sendSmsLayout;
    this.suggestionsView = suggestionsView;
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
    this.dialNumberView = dialNumberView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialPadActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no parent layout params are applied to the root and it is attached nowhere;
    // the caller must place getRoot into a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialPadActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true. The parent only supplies layout
    // params, and addView below does the attaching, so inflate returns the layout's own root
    // rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.dial_pad_activity, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialPadActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first one missing is reported by name.
    int id;
    // A null lookup breaks out of this labeled block with id still holding that lookup's ID. The
    // only other exit is the return at the end, so the code after the block runs only on a miss.
    // Example: if key_5 and linSendSms are both absent, the break at key_5 fires first and the
    // message names key_5.
    missingId: {
      id = R.id.dialpad_activity_suggestions_container;
      FrameLayout suggestionsContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (suggestionsContainer == null) {
        break missingId;
      }

      id = R.id.dialpad_button_add_contact;
      ImageView addContactButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (addContactButton == null) {
        break missingId;
      }

      id = R.id.dialpad_button_call;
      IconButton callButton = (IconButton) ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.dialpad_button_delete;
      IconButton deleteButton = (IconButton) ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.dialpad_edit_text;
      DialpadEditText editText = (DialpadEditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.dialpad_keys_layout;
      TableLayout keysLayout = (TableLayout) ViewBindings.findChildViewById(rootView, id);
      if (keysLayout == null) {
        break missingId;
      }

      id = R.id.dialpadSuggestionsView;
      RelativeLayout suggestionsView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (suggestionsView == null) {
        break missingId;
      }

      id = R.id.key_0;
      DialpadKey key0 = (DialpadKey) ViewBindings.findChildViewById(rootView, id);
      if (key0 == null) {
        break missingId;
      }

      id = R.id.key_1;
      DialpadKey key1 = (DialpadKey) ViewBindings.findChildViewById(rootView, id);
      if (key1 == null) {
        break missingId;
      }

      id = R.id.key_2;
      DialpadKey key2 = (DialpadKey) ViewBindings.findChildViewById(rootView, id);
      if (key2 == null) {
        break missingId;
      }

      id = R.id.key_3;
      DialpadKey key3 = (DialpadKey) ViewBindings.findChildViewById(rootView, id);
      if (key3 == null) {
        break missingId;
      }

      id = R.id.key_4;
      DialpadKey key4 = (DialpadKey) ViewBindings.findChildViewById(rootView, id);
      if (key4 == null) {
        break missingId;
      }

      id = R.id.key_5;
      DialpadKey key5 = (DialpadKey) ViewBindings.findChildViewById(rootView, id);
      if (key5 == null) {
        break missingId;
      }

      id = R.id.key_6;
      DialpadKey key6 = (DialpadKey) ViewBindings.findChildViewById(rootView, id);
      if (key6 == null) {
        break missingId;
      }

      id = R.id.key_7;
      DialpadKey key7 = (DialpadKey) ViewBindings.findChildViewById(rootView, id);
      if (key7 == null) {
        break missingId;
      }

      id = R.id.key_8;
      DialpadKey key8 = (DialpadKey) ViewBindings.findChildViewById(rootView, id);
      if (key8 == null) {
        break missingId;
      }

      id = R.id.key_9;
      DialpadKey key9 = (DialpadKey) ViewBindings.findChildViewById(rootView, id);
      if (key9 == null) {
        break missingId;
      }

      id = R.id.key_hex;
      DialpadKey keyHex = (DialpadKey) ViewBindings.findChildViewById(rootView, id);
      if (keyHex == null) {
        break missingId;
      }

      id = R.id.key_star;
      DialpadKey keyStar = (DialpadKey) ViewBindings.findChildViewById(rootView, id);
      if (keyStar == null) {
        break missingId;
      }

      id = R.id.linAddNewContact;
      LinearLayout addNewContactLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (addNewContactLayout == null) {
        break missingId;
      }

      id = R.id.linAddToExisting;
      LinearLayout addToExistingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (addToExistingLayout == null) {
        break missingId;
      }

      id = R.id.linBottomCreateContactMenu;
      LinearLayout bottomCreateContactMenu = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomCreateContactMenu == null) {
        break missingId;
      }

      id = R.id.linSendSms;
      LinearLayout sendSmsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sendSmsLayout == null) {
        break missingId;
      }

      id = R.id.relBottomCallingView;
      RelativeLayout bottomCallingView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomCallingView == null) {
        break missingId;
      }

      id = R.id.relDialNumberView;
      CardView dialNumberView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (dialNumberView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the top view is not a RelativeLayout; arguments
      // are rearranged here from lookup order into constructor order.
      return new DialPadActivityBinding((RelativeLayout) rootView, bottomCallingView,
          suggestionsContainer, addContactButton, callButton, deleteButton, editText, keysLayout,
          addNewContactLayout, addToExistingLayout, bottomCreateContactMenu, sendSmsLayout,
          suggestionsView, key0, key1, key2, key3, key4, key5, key6, key7, key8, key9, keyHex,
          keyStar, dialNumberView);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // shows a readable ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
