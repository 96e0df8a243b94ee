/*
 * Binds the views of the in-call theme preview layout to typed fields, so callers reach them
 * without repeated lookups. A caller can inflate the layout with either inflate overload, both of
 * which end in bind, or pass an already inflated root straight to bind. bind looks up twenty-one
 * child views by id in a fixed order. It builds the binding only when all of them are found; the
 * first absent id aborts with a NullPointerException that names it. Each instance holds view
 * references only and shares no state with other instances.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lanlera.callscreen.themes.R;

public final class InCallThemePreviewBinding {
  /**
   * Top view of the inflated hierarchy, reached through getRoot; bind casts it to
   * ConstraintLayout, so the layout's outermost element must be that class or a subclass.
   */
  private final ConstraintLayout rootView;

  /**
   * Each public view field is assigned once in the constructor. Because bind builds an instance
   * only after every lookup succeeded, none of these fields is ever null.
   */
  public final MaterialButton btnSetThemeVideoAsInCallBackground;

  public final ImageView callActionAddCall;

  public final RelativeLayout callActionContainer;

  public final ImageView callActionHold;

  public final ImageView callActionKeypad;

  public final ImageView callActionMerge;

  public final ImageView callActionMute;

  public final ImageView callActionSpeaker;

  public final ImageView callRejectButtonPick;

  public final FrameLayout colorPickerContainer;

  public final AppCompatTextView fakeNameOfCaller;

  public final AppCompatTextView fakeNumberOfCaller;

  public final ImageView fakePersonProfileImage;

  /**
   * A Guideline is a View, so it is looked up by id and null-checked like the visible widgets, and
   * its absence fails bind just the same.
   */
  public final Guideline guidelinePhotoTop;

  public final LinearLayout linCallActionAddCall;

  public final LinearLayout linCallActionHold;

  public final LinearLayout linCallActionKeypad;

  public final LinearLayout linCallActionMerge;

  public final LinearLayout linCallActionMute;

  public final LinearLayout linCallActionSpeaker;

  public final FrameLayout themePlayerContainer;

  /**
   * Private, so instances come only from bind, which has already rejected null views. The
   * parameter order must match the order bind passes values: seven ImageView parameters and six
   * LinearLayout parameters share types, so a swap would still compile.
   */
  private InCallThemePreviewBinding(ConstraintLayout rootView,
      MaterialButton btnSetThemeVideoAsInCallBackground,
      ImageView callActionAddCall, RelativeLayout callActionContainer,
      ImageView callActionHold, ImageView callActionKeypad,
      ImageView callActionMerge, ImageView callActionMute,
      ImageView callActionSpeaker, ImageView callRejectButtonPick,
      FrameLayout colorPickerContainer, AppCompatTextView fakeNameOfCaller,
      AppCompatTextView fakeNumberOfCaller, ImageView fakePersonProfileImage,
      Guideline guidelinePhotoTop, LinearLayout linCallActionAddCall,
      LinearLayout linCallActionHold, LinearLayout linCallActionKeypad,
      LinearLayout linCallActionMerge, LinearLayout linCallActionMute,
      LinearLayout linCallActionSpeaker, FrameLayout themePlayerContainer) {
    this.rootView = rootView;
    this.btnSetThemeVideoAsInCallBackground = btnSetThemeVideoAsInCallBackground;
    this.callActionAddCall = callActionAddCall;
    this.callActionContainer = callActionContainer;
    this.callActionHold = callActionHold;
    this.callActionKeypad = callActionKeypad;
    this.callActionMerge = callActionMerge;
    this.callActionMute = callActionMute;
    this.callActionSpeaker = callActionSpeaker;
    this.callRejectButtonPick = callRejectButtonPick;
    this.colorPickerContainer = colorPickerContainer;
    this.fakeNameOfCaller = fakeNameOfCaller;
    this.fakeNumberOfCaller = fakeNumberOfCaller;
    this.fakePersonProfileImage = fakePersonProfileImage;
    this.guidelinePhotoTop = guidelinePhotoTop;
    this.linCallActionAddCall = linCallActionAddCall;
    this.linCallActionHold = linCallActionHold;
    this.linCallActionKeypad = linCallActionKeypad;
    this.linCallActionMerge = linCallActionMerge;
    this.linCallActionMute = linCallActionMute;
    this.linCallActionSpeaker = linCallActionSpeaker;
    this.themePlayerContainer = themePlayerContainer;
  }

  /**
   * Returns the same root that bind received, typed as ConstraintLayout, for callers that need the
   * whole hierarchy rather than one child.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container
   * until someone adds it.
   */
  public static InCallThemePreviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static InCallThemePreviewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attach is always false, so the inflater can build layout params
    // from the parent without adding the view. Attaching by hand below keeps root as the inflated
    // view; with attach true the inflater would return the parent instead, and bind would search
    // the wrong view.
    View root = inflater.inflate(R.layout.fragment_in_call_them_preview_fragment, parent, false);
    // When attachToParent is true, parent must not be null or addView throws a
    // NullPointerException; when it is false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also accepts a root inflated elsewhere. ViewBindings.findChildViewById searches only below
   * rootView, not rootView itself, so all twenty-one ids must sit on descendants of a
   * ConstraintLayout root.
   */
  public static InCallThemePreviewBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The labelled block lets each failed lookup skip the constructor call and fall to the error
    // path with id still holding the failing value. Lookups run in declaration order, so when
    // several views are missing only the first is reported.
    missingId: {
      id = R.id.btn_set_theme_video_as_in_call_background;
      // The lookup is generic. A view with this id but another class passes the null check and
      // then fails with a ClassCastException on assignment, not with the missing-view error.
      MaterialButton btnSetThemeVideoAsInCallBackground = ViewBindings.findChildViewById(rootView, id);
      if (btnSetThemeVideoAsInCallBackground == null) {
        break missingId;
      }

      id = R.id.call_action_add_call;
      ImageView callActionAddCall = ViewBindings.findChildViewById(rootView, id);
      if (callActionAddCall == null) {
        break missingId;
      }

      id = R.id.callActionContainer;
      RelativeLayout callActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (callActionContainer == null) {
        break missingId;
      }

      id = R.id.call_action_hold;
      ImageView callActionHold = ViewBindings.findChildViewById(rootView, id);
      if (callActionHold == null) {
        break missingId;
      }

      id = R.id.call_action_keypad;
      ImageView callActionKeypad = ViewBindings.findChildViewById(rootView, id);
      if (callActionKeypad == null) {
        break missingId;
      }

      id = R.id.call_action_merge;
      ImageView callActionMerge = ViewBindings.findChildViewById(rootView, id);
      if (callActionMerge == null) {
        break missingId;
      }

      id = R.id.call_action_mute;
      ImageView callActionMute = ViewBindings.findChildViewById(rootView, id);
      if (callActionMute == null) {
        break missingId;
      }

      id = R.id.call_action_speaker;
      ImageView callActionSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (callActionSpeaker == null) {
        break missingId;
      }

      id = R.id.call_reject_button_pick;
      ImageView callRejectButtonPick = ViewBindings.findChildViewById(rootView, id);
      if (callRejectButtonPick == null) {
        break missingId;
      }

      id = R.id.colorPickerContainer;
      FrameLayout colorPickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerContainer == null) {
        break missingId;
      }

      id = R.id.fakeNameOfCaller;
      AppCompatTextView fakeNameOfCaller = ViewBindings.findChildViewById(rootView, id);
      if (fakeNameOfCaller == null) {
        break missingId;
      }

      id = R.id.fakeNumberOfCaller;
      AppCompatTextView fakeNumberOfCaller = ViewBindings.findChildViewById(rootView, id);
      if (fakeNumberOfCaller == null) {
        break missingId;
      }

      id = R.id.fakePersonProfileImage;
      ImageView fakePersonProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (fakePersonProfileImage == null) {
        break missingId;
      }

      id = R.id.guidelinePhotoTop;
      Guideline guidelinePhotoTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelinePhotoTop == null) {
        break missingId;
      }

      id = R.id.lin_call_action_add_call;
      LinearLayout linCallActionAddCall = ViewBindings.findChildViewById(rootView, id);
      if (linCallActionAddCall == null) {
        break missingId;
      }

      // Example: if the layout lacked lin_call_action_hold, the first fifteen lookups succeed, id
      // takes this value, the null check breaks out, and the message ends with that id's resource
      // name.
      id = R.id.lin_call_action_hold;
      LinearLayout linCallActionHold = ViewBindings.findChildViewById(rootView, id);
      if (linCallActionHold == null) {
        break missingId;
      }

      id = R.id.lin_call_action_keypad;
      LinearLayout linCallActionKeypad = ViewBindings.findChildViewById(rootView, id);
      if (linCallActionKeypad == null) {
        break missingId;
      }

      id = R.id.lin_call_action_merge;
      LinearLayout linCallActionMerge = ViewBindings.findChildViewById(rootView, id);
      if (linCallActionMerge == null) {
        break missingId;
      }

      id = R.id.lin_call_action_mute;
      LinearLayout linCallActionMute = ViewBindings.findChildViewById(rootView, id);
      if (linCallActionMute == null) {
        break missingId;
      }

      id = R.id.lin_call_action_speaker;
      LinearLayout linCallActionSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (linCallActionSpeaker == null) {
        break missingId;
      }

      id = R.id.themePlayerContainer;
      FrameLayout themePlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (themePlayerContainer == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned views. The cast throws
      // ClassCastException if the root is some other layout class.
      return new InCallThemePreviewBinding((ConstraintLayout) rootView,
          btnSetThemeVideoAsInCallBackground, callActionAddCall, callActionContainer,
          callActionHold, callActionKeypad, callActionMerge, callActionMute, callActionSpeaker,
          callRejectButtonPick, colorPickerContainer, fakeNameOfCaller, fakeNumberOfCaller,
          fakePersonProfileImage, guidelinePhotoTop, linCallActionAddCall, linCallActionHold,
          linCallActionKeypad, linCallActionMerge, linCallActionMute, linCallActionSpeaker,
          themePlayerContainer);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view instead of an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an unchecked NullPointerException at bind time. Callers need no
    // catch, and a layout that doesn't match fails before any field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
