/*
 * Produces the text for a track by first deciding whether its Format is video, audio or neither,
 * then joining pieces built from that Format. Video labels combine role flags, resolution and
 * bitrate. Audio labels combine the language-and-role part, the channel layout and the bitrate.
 * Anything else gets only the language-and-role part, which falls back to the format's own label.
 * Each builder returns an empty string when its field is unset, joinNonEmpty skips those, and a
 * fully empty result becomes exo_track_unknown.
 */
package subtitle;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ui.R;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.Locale;

/**
 * Builds a display label for a track from its Format, joining the non-empty pieces with the
 * exo_item_list string.
 */
public class TrackLabelFormatter implements LabelFormatter {

    private final Resources resources;

    public TrackLabelFormatter(Resources resources) {
        // checkNotNull fails at construction on a null Resources, so every later getString call
        // has an instance to use.
        this.resources = Assertions.checkNotNull(resources);
    }

    /**
     * A count below 1, including -1, gives an empty string. 1 maps to mono, 2 to stereo, 6 or 7 to
     * the 5.1 string and 8 to the 7.1 string. Any other count, such as 3 or 10, gives the generic
     * surround string.
     */
    private String buildChannelCountLabel(Format format) {
        int channelCount = format.channelCount;
        if (channelCount != -1 && channelCount >= 1) {
            if (channelCount != 1) {
                if (channelCount != 2) {
                    if (channelCount != 6 && channelCount != 7) {
                        return channelCount != 8 ? this.resources.getString(R.string.exo_track_surround) : this.resources.getString(R.string.exo_track_surround_7_point_1);
                    }
                    return this.resources.getString(R.string.exo_track_surround_5_point_1);
                }
                return this.resources.getString(R.string.exo_track_stereo);
            }
            return this.resources.getString(R.string.exo_track_mono);
        }
        return "";
    }

    /**
     * Formats format.bitrate divided by 1000000 as a float: 1500000 passes 1.5 to
     * exo_track_bitrate, and -1 gives an empty string.
     */
    private String buildSampleRateLabel(Format format) {
        int value = format.bitrate;
        return value == -1 ? "" : this.resources.getString(R.string.exo_track_bitrate, Float.valueOf(value / 1000000.0f));
    }

    private String buildBaseLabel(Format format) {
        String label = joinNonEmpty(buildLanguageLabel(format), buildRoleFlagLabels(format));
        // With no language and no role labels, this falls back to format.label, or "" when that is
        // empty.
        return TextUtils.isEmpty(label) ? getLabelOrEmpty(format) : label;
    }

    /**
     * An empty language or "und" gives an empty string. Otherwise the tag becomes a Locale,
     * through forLanguageTag from SDK 21 and the Locale constructor before that. getDisplayName
     * names it in the default locale, so "fr" gives "French" on an English device.
     */
    private String buildLanguageLabel(Format format) {
        String language = format.language;
        if (!TextUtils.isEmpty(language) && !"und".equals(language)) {
            Locale locale = Util.SDK_INT >= 21 ? Locale.forLanguageTag(language) : new Locale(language);
            return locale.getDisplayName();
        }
        return "";
    }

    /**
     * Both dimensions must be set; a 1920 by 1080 track passes those two numbers as the arguments
     * of exo_track_resolution.
     */
    private String buildResolutionLabel(Format format) {
        int width = format.width;
        int height = format.height;
        return (width == -1 || height == -1) ? "" : this.resources.getString(R.string.exo_track_resolution, Integer.valueOf(width), Integer.valueOf(height));
    }

    /**
     * Adds one string per set bit in a fixed order: 2 alternate, 4 supplementary, 8 commentary.
     * Closed captions come last when either bit of 1088 (64 or 1024) is set. For example, flags 2
     * and 8 give the alternate and commentary strings joined by exo_item_list.
     */
    private String buildRoleFlagLabels(Format format) {
        int roleFlags = format.roleFlags;
        String string = (roleFlags & 2) != 0 ? this.resources.getString(R.string.exo_track_role_alternate) : "";
        if ((roleFlags & 4) != 0) {
            string = joinNonEmpty(string, this.resources.getString(R.string.exo_track_role_supplementary));
        }
        if ((roleFlags & 8) != 0) {
            string = joinNonEmpty(string, this.resources.getString(R.string.exo_track_role_commentary));
        }
        return (roleFlags & 1088) != 0 ? joinNonEmpty(string, this.resources.getString(R.string.exo_track_role_closed_captions)) : string;
    }

    // Returns 2 for video, 1 for audio and -1 when the type cannot be inferred.
    private static int getTrackType(Format format) {
        // Checked in order: sampleMimeType, then codecs for a video or audio type, then
        // width/height, then channelCount/sampleRate. The first match wins.
        int trackType = MimeTypes.getTrackType(format.sampleMimeType);
        if (trackType != -1) {
            return trackType;
        }
        if (MimeTypes.getVideoMediaMimeType(format.codecs) != null) {
            return 2;
        }
        if (MimeTypes.getAudioMediaMimeType(format.codecs) != null) {
            return 1;
        }
        if (format.width != -1 || format.height != -1) {
            return 2;
        }
        return (format.channelCount == -1 && format.sampleRate == -1) ? -1 : 1;
    }

    /**
     * Starts from an empty string and adds each non-empty part. The first such part becomes the
     * result as is, and later ones are combined through exo_item_list. So parts A, "", B give
     * exo_item_list applied to A and B. Parts must be non-null, since length() is called on each.
     */
    private String joinNonEmpty(String... parts) {
        String joined = "";
        for (String part : parts) {
            if (part.length() > 0) {
                if (TextUtils.isEmpty(joined)) {
                    joined = part;
                } else {
                    joined = this.resources.getString(R.string.exo_item_list, joined, part);
                }
            }
        }
        return joined;
    }

    @Override
    public String getLabel(Format format) {
        String label;
        int trackType = getTrackType(format);
        // Video labels leave out language and format.label and start with the role flags; audio
        // labels start with buildBaseLabel instead.
        if (trackType == 2) {
            label = joinNonEmpty(buildRoleFlagLabels(format), buildResolutionLabel(format), buildSampleRateLabel(format));
        } else if (trackType == 1) {
            label = joinNonEmpty(buildBaseLabel(format), buildChannelCountLabel(format), buildSampleRateLabel(format));
        } else {
            label = buildBaseLabel(format);
        }
        // An empty join, for example a video track with no roles, no size and no bitrate, falls
        // back to exo_track_unknown.
        return label.length() == 0 ? this.resources.getString(R.string.exo_track_unknown) : label;
    }

    /**
     * Returns an empty string for a null label as well as an empty one, so buildBaseLabel never
     * gets null here.
     */
    private String getLabelOrEmpty(Format format) {
        return TextUtils.isEmpty(format.label) ? "" : format.label;
    }
}
