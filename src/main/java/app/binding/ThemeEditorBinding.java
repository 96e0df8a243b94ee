/*
 * Binds nineteen views of the theme editor layout to typed fields under a LinearLayout root, among
 * them a BZVideoView, a CrystalRangeSeekbar, a CrystalSeekbar, an OverallPreviewBar, radio
 * controls and several text views. Both inflate overloads end in bind, which finds each view by id
 * in declaration order. bind builds the binding only when all nineteen exist; otherwise it throws
 * a NullPointerException naming the first missing id. Unlike the other bindings here, the root is
 * a LinearLayout rather than a ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.ideamedia.views.OverallPreviewBar;
import com.lanlera.rangemediaseekbar.widgets.CrystalRangeSeekbar;
import com.lanlera.rangemediaseekbar.widgets.CrystalSeekbar;
import com.luoye.bzmedia.widget.BZVideoView;

public final class ThemeEditorBinding {
  /**
   * bind casts the root to LinearLayout, so the layout's outermost element must be a LinearLayout
   * or a subclass.
   */
  private final LinearLayout rootView;

  /**
   * The field is named videoView but is looked up under bz_video_view, so renaming one does not
   * rename the other.
   */
  public final BZVideoView videoView;

  public final TextView exportPercentageInfo;

  public final ImageView imgBackToPrevious;

  public final LinearLayout llEffectContainer;

  public final LinearLayout llFilterContainer;

  public final LinearLayout llShotContainer;

  public final MaterialButton onSaveVideo;

  /**
   * Custom widget types: the layout must declare OverallPreviewBar, CrystalRangeSeekbar and
   * CrystalSeekbar, or subclasses, under their ids, or assignment in bind throws
   * ClassCastException.
   */
  public final OverallPreviewBar overallPreviewBar;

  public final RadioButton radioEffects;

  public final RadioButton radioFilter;

  public final CrystalRangeSeekbar rangeSeekBar;

  public final RecyclerView recyclerViewEffects;

  public final CrystalSeekbar seekbarController;

  public final MaterialButton startPlayer;

  /**
   * Bound beside the two RadioButton fields; bind sets no checked state or listener, so the
   * initial selection is whatever the layout declares.
   */
  public final RadioGroup toggleFilters;

  public final TextView tvCurrentTimeInfo;

  public final TextView tvMaxTrimInfo;

  public final TextView tvMinTrimInfo;

  public final TextView tvTimeInfo;

  /**
   * Private, so only bind creates instances. Five TextView, three LinearLayout, two RadioButton
   * and two MaterialButton parameters share types, so a reordering would compile and bind the
   * wrong widget.
   */
  private ThemeEditorBinding(LinearLayout rootView, BZVideoView videoView,
      TextView exportPercentageInfo, ImageView imgBackToPrevious,
      LinearLayout llEffectContainer, LinearLayout llFilterContainer,
      LinearLayout llShotContainer, MaterialButton onSaveVideo,
      OverallPreviewBar overallPreviewBar, RadioButton radioEffects,
      RadioButton radioFilter, CrystalRangeSeekbar rangeSeekBar,
      RecyclerView recyclerViewEffects, CrystalSeekbar seekbarController,
      MaterialButton startPlayer, RadioGroup toggleFilters,
      TextView tvCurrentTimeInfo, TextView tvMaxTrimInfo,
      TextView tvMinTrimInfo, TextView tvTimeInfo) {
    this.rootView = rootView;
    this.videoView = videoView;
    this.exportPercentageInfo = exportPercentageInfo;
    this.imgBackToPrevious = imgBackToPrevious;
    this.llEffectContainer = llEffectContainer;
    this.llFilterContainer = llFilterContainer;
    this.llShotContainer = llShotContainer;
    this.onSaveVideo = onSaveVideo;
    this.overallPreviewBar = overallPreviewBar;
    this.radioEffects = radioEffects;
    this.radioFilter = radioFilter;
    this.rangeSeekBar = rangeSeekBar;
    this.recyclerViewEffects = recyclerViewEffects;
    this.seekbarController = seekbarController;
    this.startPlayer = startPlayer;
    this.toggleFilters = toggleFilters;
    this.tvCurrentTimeInfo = tvCurrentTimeInfo;
    this.tvMaxTrimInfo = tvMaxTrimInfo;
    this.tvMinTrimInfo = tvMinTrimInfo;
    this.tvTimeInfo = tvTimeInfo;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ThemeEditorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ThemeEditorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attach stays false so that root is the inflated view
    // handed to bind.
    View root = inflater.inflate(R.layout.activity_theme_editor2, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere too; findChildViewById searches only below rootView, so all
   * nineteen ids must be on descendants.
   */
  public static ThemeEditorBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if only tv_time_info were missing, eighteen lookups succeed, id holds
    // tv_time_info's value at the last check, and the message names it. If bz_video_view were also
    // missing, it would be reported instead, because it is checked first.
    missingId: {
      id = R.id.bz_video_view;
      // The lookup is generic; a view with this id but another class passes the null check and
      // throws ClassCastException on assignment instead.
      BZVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.export_percentage_info;
      TextView exportPercentageInfo = ViewBindings.findChildViewById(rootView, id);
      if (exportPercentageInfo == null) {
        break missingId;
      }

      id = R.id.imgBackToPrevious;
      ImageView imgBackToPrevious = ViewBindings.findChildViewById(rootView, id);
      if (imgBackToPrevious == null) {
        break missingId;
      }

      id = R.id.ll_effect_container;
      LinearLayout llEffectContainer = ViewBindings.findChildViewById(rootView, id);
      if (llEffectContainer == null) {
        break missingId;
      }

      id = R.id.ll_filter_container;
      LinearLayout llFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (llFilterContainer == null) {
        break missingId;
      }

      id = R.id.ll_shot_container;
      LinearLayout llShotContainer = ViewBindings.findChildViewById(rootView, id);
      if (llShotContainer == null) {
        break missingId;
      }

      id = R.id.onSaveVideo;
      MaterialButton onSaveVideo = ViewBindings.findChildViewById(rootView, id);
      if (onSaveVideo == null) {
        break missingId;
      }

      id = R.id.overall_preview_bar;
      OverallPreviewBar overallPreviewBar = ViewBindings.findChildViewById(rootView, id);
      if (overallPreviewBar == null) {
        break missingId;
      }

      id = R.id.radioEffects;
      RadioButton radioEffects = ViewBindings.findChildViewById(rootView, id);
      if (radioEffects == null) {
        break missingId;
      }

      id = R.id.radioFilter;
      RadioButton radioFilter = ViewBindings.findChildViewById(rootView, id);
      if (radioFilter == null) {
        break missingId;
      }

      id = R.id.range_seek_bar;
      CrystalRangeSeekbar rangeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (rangeSeekBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewEffects;
      RecyclerView recyclerViewEffects = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewEffects == null) {
        break missingId;
      }

      id = R.id.seekbar_controller;
      CrystalSeekbar seekbarController = ViewBindings.findChildViewById(rootView, id);
      if (seekbarController == null) {
        break missingId;
      }

      id = R.id.startPlayer;
      MaterialButton startPlayer = ViewBindings.findChildViewById(rootView, id);
      if (startPlayer == null) {
        break missingId;
      }

      id = R.id.toggleFilters;
      RadioGroup toggleFilters = ViewBindings.findChildViewById(rootView, id);
      if (toggleFilters == null) {
        break missingId;
      }

      id = R.id.tv_current_time_info;
      TextView tvCurrentTimeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTimeInfo == null) {
        break missingId;
      }

      id = R.id.tv_max_trim_info;
      TextView tvMaxTrimInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTrimInfo == null) {
        break missingId;
      }

      id = R.id.tv_min_trim_info;
      TextView tvMinTrimInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMinTrimInfo == null) {
        break missingId;
      }

      id = R.id.tv_time_info;
      TextView tvTimeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeInfo == null) {
        break missingId;
      }

      // Reached only when all nineteen views were found; the cast throws ClassCastException if the
      // root is not a LinearLayout, for example a ConstraintLayout.
      return new ThemeEditorBinding((LinearLayout) rootView, videoView, exportPercentageInfo,
          imgBackToPrevious, llEffectContainer, llFilterContainer, llShotContainer, onSaveVideo,
          overallPreviewBar, radioEffects, radioFilter, rangeSeekBar, recyclerViewEffects,
          seekbarController, startPlayer, toggleFilters, tvCurrentTimeInfo, tvMaxTrimInfo,
          tvMinTrimInfo, tvTimeInfo);
    }
    // getResourceName turns the failing numeric id into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so a layout that doesn't match fails at bind
    // time rather than when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
