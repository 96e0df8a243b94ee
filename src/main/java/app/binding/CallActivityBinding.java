/*
 * Builds a typed holder for the call screen's view tree, so callers get each required child as a
 * final field instead of looking views up by id themselves. The static inflate methods create the
 * tree from the call_activity layout and pass its root to bind. bind resolves every child in a
 * fixed order, wraps an included sub-layout in its own CallDetailsBinding, and only then calls the
 * private constructor. If any lookup fails, bind throws instead of returning a partly filled
 * object. After construction the instance only hands out references and keeps no other state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.widgets.BannerTextView;
import com.lanlera.callscreen.themes.widgets.IconButton;
import com.skyfishjy.library.RippleBackground;

public final class CallActivityBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same object that was passed to bind,
   * narrowed to ConstraintLayout by the cast there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is non-null once the constructor returns, because bind reaches the
   * constructor only after every lookup found its view. Each field holds the view found under the
   * similarly named id, for example call_action_add_call for this one.
   */
  @NonNull
  public final ImageView callActionAddCall;

  @NonNull
  public final RelativeLayout callActionContainer;

  @NonNull
  public final ImageView callActionHold;

  @NonNull
  public final ImageView callActionKeypad;

  @NonNull
  public final ImageView callActionMerge;

  @NonNull
  public final ImageView callActionMute;

  @NonNull
  public final ImageView callActionRecording;

  @NonNull
  public final ImageView callActionRecordingMultiCallActive;

  @NonNull
  public final ImageView callActionSpeaker;

  @NonNull
  public final ImageView callActionSwap;

  @NonNull
  public final BannerTextView callBanner;

  /**
   * Holds a nested binding object, not a View. Views inside the included layout are reached
   * through it. The constructor receives it as callDetailLayout.
   */
  @NonNull
  public final CallDetailsBinding callDetailBinding;

  @NonNull
  public final IconButton callRejectButtonPick;

  /**
   * A ConstraintLayout guideline counts as a view here, so bind requires it just like the visible
   * children.
   */
  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final FrameLayout incomingCallAnimationContainer;

  @NonNull
  public final LinearLayout linCallActionAddCall;

  @NonNull
  public final LinearLayout linCallActionHold;

  @NonNull
  public final LinearLayout linCallActionKeypad;

  @NonNull
  public final LinearLayout linCallActionMerge;

  @NonNull
  public final LinearLayout linCallActionMute;

  @NonNull
  public final LinearLayout linCallActionSpeaker;

  @NonNull
  public final LinearLayout linCallActionSwap;

  @NonNull
  public final LinearLayout linRecording;

  @NonNull
  public final LinearLayout linRecordingMultiCallActive;

  @NonNull
  public final TextView recordingText;

  @NonNull
  public final TextView recordingTextMultiCallActive;

  @NonNull
  public final RelativeLayout relHold;

  @NonNull
  public final RelativeLayout relRecording;

  @NonNull
  public final RelativeLayout relRecordingMultiCallActive;

  @NonNull
  public final RippleBackground rippleRecording;

  @NonNull
  public final RippleBackground rippleRecordingMultiCallActive;

  @NonNull
  public final FrameLayout themePlayerContainer;

  /**
   * Private, so bind is the only way to obtain an instance. It stores the references as given and
   * checks nothing, because bind has already rejected nulls.
   */
  private CallActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView callActionAddCall, @NonNull RelativeLayout callActionContainer,
      @NonNull ImageView callActionHold, @NonNull ImageView callActionKeypad,
      @NonNull ImageView callActionMerge, @NonNull ImageView callActionMute,
      @NonNull ImageView callActionRecording,
      @NonNull ImageView callActionRecordingMultiCallActive, @NonNull ImageView callActionSpeaker,
      @NonNull ImageView callActionSwap, @NonNull BannerTextView callBanner,
      @NonNull CallDetailsBinding callDetailLayout, @NonNull IconButton callRejectButtonPick,
      @NonNull Guideline centerGuideline, @NonNull FrameLayout incomingCallAnimationContainer,
      @NonNull LinearLayout linCallActionAddCall, @NonNull LinearLayout linCallActionHold,
      @NonNull LinearLayout linCallActionKeypad, @NonNull LinearLayout linCallActionMerge,
      @NonNull LinearLayout linCallActionMute, @NonNull LinearLayout linCallActionSpeaker,
      @NonNull LinearLayout linCallActionSwap, @NonNull LinearLayout linRecording,
      @NonNull LinearLayout linRecordingMultiCallActive, @NonNull TextView recordingText,
      @NonNull TextView recordingTextMultiCallActive, @NonNull RelativeLayout relHold,
      @NonNull RelativeLayout relRecording, @NonNull RelativeLayout relRecordingMultiCallActive,
      @NonNull RippleBackground rippleRecording,
      @NonNull RippleBackground rippleRecordingMultiCallActive,
      @NonNull FrameLayout themePlayerContainer) {
    this.rootView = rootView;
    this.callActionAddCall = callActionAddCall;
    this.callActionContainer = callActionContainer;
    this.callActionHold = callActionHold;
    this.callActionKeypad = callActionKeypad;
    this.callActionMerge = callActionMerge;
    this.callActionMute = callActionMute;
    this.callActionRecording = callActionRecording;
    this.callActionRecordingMultiCallActive = callActionRecordingMultiCallActive;
    this.callActionSpeaker = callActionSpeaker;
    this.callActionSwap = callActionSwap;
    this.callBanner = callBanner;
    // The parameter name differs from the field name; the value is the nested binding that bind
    // built from the included root.
    this.callDetailBinding = callDetailLayout;
    this.callRejectButtonPick = callRejectButtonPick;
    this.centerGuideline = centerGuideline;
    this.incomingCallAnimationContainer = incomingCallAnimationContainer;
    this.linCallActionAddCall = linCallActionAddCall;
    this.linCallActionHold = linCallActionHold;
    this.linCallActionKeypad = linCallActionKeypad;
    this.linCallActionMerge = linCallActionMerge;
    this.linCallActionMute = linCallActionMute;
    this.linCallActionSpeaker = linCallActionSpeaker;
    this.linCallActionSwap = linCallActionSwap;
    this.linRecording = linRecording;
    this.linRecordingMultiCallActive = linRecordingMultiCallActive;
    this.recordingText = recordingText;
    this.recordingTextMultiCallActive = recordingTextMultiCallActive;
    this.relHold = relHold;
    this.relRecording = relRecording;
    this.relRecordingMultiCallActive = relRecordingMultiCallActive;
    this.rippleRecording = rippleRecording;
    this.rippleRecordingMultiCallActive = rippleRecordingMultiCallActive;
    this.themePlayerContainer = themePlayerContainer;
  }

  /**
   * Returns the top of the bound hierarchy, which is the object to attach or display when the
   * whole screen is wanted.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the root is inflated without parent
   * layout params and stays detached.
   */
  @NonNull
  public static CallActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies LayoutParams and the call
    // returns the layout's own root, which bind needs. Passing true would return the parent
    // instead.
    View root = inflater.inflate(R.layout.call_activity, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, since addView is called
    // on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does not depend on whether the root was attached; it searches only beneath the inflated
    // root.
    return bind(root);
  }

  /**
   * Looks up each required view beneath rootView in a fixed order. The first miss breaks out of
   * the labelled block and jumps to the error path. Reaching the return inside the block means
   * every lookup succeeded.
   */
  @NonNull
  public static CallActivityBinding bind(@NonNull View rootView) {
    // Declared outside the block so its last value survives the break. It then holds the id of the
    // lookup that failed, which the error path turns into a name.
    int id;
    // The labelled block stands in for a goto. A break skips the constructor call and falls
    // through to the throw below.
    missingId: {
      // The order of these lookups decides which id is reported when several are missing. Only the
      // first miss counts. For example, if both call_action_hold and call_banner are absent, the
      // message names call_action_hold. findChildViewById is generic, so the result is cast to the
      // declared type on assignment. A view of another class under this id would raise
      // ClassCastException rather than take the missing-view path.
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

      id = R.id.call_action_recording;
      ImageView callActionRecording = ViewBindings.findChildViewById(rootView, id);
      if (callActionRecording == null) {
        break missingId;
      }

      id = R.id.call_action_recording_multi_call_active;
      ImageView callActionRecordingMultiCallActive = ViewBindings.findChildViewById(rootView, id);
      if (callActionRecordingMultiCallActive == null) {
        break missingId;
      }

      id = R.id.call_action_speaker;
      ImageView callActionSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (callActionSpeaker == null) {
        break missingId;
      }

      id = R.id.call_action_swap;
      ImageView callActionSwap = ViewBindings.findChildViewById(rootView, id);
      if (callActionSwap == null) {
        break missingId;
      }

      id = R.id.call_banner;
      BannerTextView callBanner = ViewBindings.findChildViewById(rootView, id);
      if (callBanner == null) {
        break missingId;
      }

      id = R.id.callDetailLayout;
      // This is looked up as a plain View because it is the root of an included layout.
      // CallDetailsBinding.bind resolves the views inside it.
      View callDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (callDetailLayout == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root is found, before the remaining lookups
      // run. The constructor receives this object in place of the raw View.
      CallDetailsBinding binding_callDetailLayout = CallDetailsBinding.bind(callDetailLayout);

      id = R.id.call_reject_button_pick;
      IconButton callRejectButtonPick = ViewBindings.findChildViewById(rootView, id);
      if (callRejectButtonPick == null) {
        break missingId;
      }

      id = R.id.center_guideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.incomingCallAnimationContainer;
      FrameLayout incomingCallAnimationContainer = ViewBindings.findChildViewById(rootView, id);
      if (incomingCallAnimationContainer == null) {
        break missingId;
      }

      id = R.id.lin_call_action_add_call;
      LinearLayout linCallActionAddCall = ViewBindings.findChildViewById(rootView, id);
      if (linCallActionAddCall == null) {
        break missingId;
      }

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

      id = R.id.lin_call_action_swap;
      LinearLayout linCallActionSwap = ViewBindings.findChildViewById(rootView, id);
      if (linCallActionSwap == null) {
        break missingId;
      }

      id = R.id.linRecording;
      LinearLayout linRecording = ViewBindings.findChildViewById(rootView, id);
      if (linRecording == null) {
        break missingId;
      }

      id = R.id.linRecordingMultiCallActive;
      LinearLayout linRecordingMultiCallActive = ViewBindings.findChildViewById(rootView, id);
      if (linRecordingMultiCallActive == null) {
        break missingId;
      }

      id = R.id.recordingText;
      TextView recordingText = ViewBindings.findChildViewById(rootView, id);
      if (recordingText == null) {
        break missingId;
      }

      id = R.id.recordingTextMultiCallActive;
      TextView recordingTextMultiCallActive = ViewBindings.findChildViewById(rootView, id);
      if (recordingTextMultiCallActive == null) {
        break missingId;
      }

      id = R.id.relHold;
      RelativeLayout relHold = ViewBindings.findChildViewById(rootView, id);
      if (relHold == null) {
        break missingId;
      }

      id = R.id.relRecording;
      RelativeLayout relRecording = ViewBindings.findChildViewById(rootView, id);
      if (relRecording == null) {
        break missingId;
      }

      id = R.id.relRecordingMultiCallActive;
      RelativeLayout relRecordingMultiCallActive = ViewBindings.findChildViewById(rootView, id);
      if (relRecordingMultiCallActive == null) {
        break missingId;
      }

      id = R.id.rippleRecording;
      RippleBackground rippleRecording = ViewBindings.findChildViewById(rootView, id);
      if (rippleRecording == null) {
        break missingId;
      }

      id = R.id.rippleRecordingMultiCallActive;
      RippleBackground rippleRecordingMultiCallActive = ViewBindings.findChildViewById(rootView, id);
      if (rippleRecordingMultiCallActive == null) {
        break missingId;
      }

      id = R.id.themePlayerContainer;
      FrameLayout themePlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (themePlayerContainer == null) {
        break missingId;
      }

      // Runs only after all lookups succeeded. rootView must itself be a ConstraintLayout;
      // otherwise this cast throws ClassCastException even though every child was found.
      return new CallActivityBinding((ConstraintLayout) rootView, callActionAddCall,
          callActionContainer, callActionHold, callActionKeypad, callActionMerge, callActionMute,
          callActionRecording, callActionRecordingMultiCallActive, callActionSpeaker,
          callActionSwap, callBanner, binding_callDetailLayout, callRejectButtonPick,
          centerGuideline, incomingCallAnimationContainer, linCallActionAddCall, linCallActionHold,
          linCallActionKeypad, linCallActionMerge, linCallActionMute, linCallActionSpeaker,
          linCallActionSwap, linRecording, linRecordingMultiCallActive, recordingText,
          recordingTextMultiCallActive, relHold, relRecording, relRecordingMultiCallActive,
          rippleRecording, rippleRecordingMultiCallActive, themePlayerContainer);
    }
    // Converts the failing numeric id into its full resource name, in the form package:id/entry,
    // so the message says which view is missing rather than giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException. For example, a layout lacking
    // call_banner yields "Missing required view with ID: " followed by that resource name ending
    // in id/call_banner.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
