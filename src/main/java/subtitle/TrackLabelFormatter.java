package subtitle;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.exoplayer2.Format;

import java.util.Locale;

import util.BinarySearchUtil;
import util.MimeUtil;
import util.ResourceUtil;

import ui.StringRes;

/**
 * Builds a display label for a track from its Format, joining the non-empty pieces with the
 * joinPattern string.
 */
public class TrackLabelFormatter implements LabelFormatter {

    private final Resources resources;

    public TrackLabelFormatter(Resources resources) {
        this.resources = ResourceUtil.localized(resources);
    }

    private String buildChannelCountLabel(Format format) {
        int channelCount = format.G;
        // Counts below 1, including -1, give an empty label. 6 and 7 both map to 5.1, 8 maps to
        // 7.1, and any other count above 2 gets the generic string.
        if (channelCount != -1 && channelCount >= 1) {
            if (channelCount != 1) {
                if (channelCount != 2) {
                    if (channelCount != 6 && channelCount != 7) {
                        return channelCount != 8 ? this.resources.getString(StringRes.channelsGeneric) : this.resources.getString(StringRes.channels7Point1);
                    }
                    return this.resources.getString(StringRes.channels5Point1);
                }
                return this.resources.getString(StringRes.channelsStereo);
            }
            return this.resources.getString(StringRes.channelsMono);
        }
        return "";
    }

    private String buildSampleRateLabel(Format format) {
        int value = format.p;
        return value == -1 ? "" : this.resources.getString(StringRes.sampleRateKhz, Float.valueOf(value / 1000000.0f));
    }

    private String buildBaseLabel(Format format) {
        String label = joinNonEmpty(buildLanguageLabel(format), buildRoleFlagLabels(format));
        // With no language and no role labels, this falls back to format.b, or "" when that is
        // empty.
        return TextUtils.isEmpty(label) ? getLabelOrEmpty(format) : label;
    }

    private String buildLanguageLabel(Format format) {
        String language = format.g;
        // "und" gets no display name, the same as an empty tag.
        if (!TextUtils.isEmpty(language) && !"und".equals(language)) {
            // Below API 21 the whole tag goes to the Locale constructor as a language, so a tag
            // like "en-US" is not split into language and region.
            Locale locale = BinarySearchUtil.SDK_INT >= 21 ? Locale.forLanguageTag(language) : new Locale(language);
            return locale.getDisplayName();
        }
        return "";
    }

    private String buildResolutionLabel(Format format) {
        int width = format.y;
        int height = format.z;
        return (width == -1 || height == -1) ? "" : this.resources.getString(StringRes.resolutionPixels, Integer.valueOf(width), Integer.valueOf(height));
    }

    private String buildRoleFlagLabels(Format format) {
        int roleFlags = format.m;
        String string = (roleFlags & 2) != 0 ? this.resources.getString(StringRes.labelAlternate) : "";
        if ((roleFlags & 4) != 0) {
            string = joinNonEmpty(string, this.resources.getString(StringRes.labelSupplementary));
        }
        if ((roleFlags & 8) != 0) {
            string = joinNonEmpty(string, this.resources.getString(StringRes.labelCommentary));
        }
        // Labels are added in a fixed order: alternate, supplementary, commentary, then captions
        // if either bit of 1088 is set.
        return (roleFlags & 1088) != 0 ? joinNonEmpty(string, this.resources.getString(StringRes.labelCaptions)) : string;
    }

    // Returns 2 for video, 1 for audio and -1 when the type cannot be inferred.
    private static int getTrackType(Format format) {
        // Checked in order: format.t, then format.q for a video or audio type, then
        // format.y/format.z, then format.G/format.H. The first match wins.
        int trackType = MimeUtil.getTrackType(format.t);
        if (trackType != -1) {
            return trackType;
        }
        if (MimeUtil.getVideoMimeType(format.q) != null) {
            return 2;
        }
        if (MimeUtil.getAudioMimeType(format.q) != null) {
            return 1;
        }
        if (format.y != -1 || format.z != -1) {
            return 2;
        }
        return (format.G == -1 && format.H == -1) ? -1 : 1;
    }

    private String joinNonEmpty(String... parts) {
        String joined = "";
        for (String part : parts) {
            // A null part throws here. Empty parts are skipped, so ("", "English", "") yields
            // "English" with no separator.
            if (part.length() > 0) {
                if (TextUtils.isEmpty(joined)) {
                    joined = part;
                } else {
                    joined = this.resources.getString(StringRes.joinPattern, joined, part);
                }
            }
        }
        return joined;
    }

    @Override
    public String getLabel(Format format) {
        String label;
        int trackType = getTrackType(format);
        // Video labels leave out the language. Audio labels add channel count and sample rate to
        // it.
        if (trackType == 2) {
            label = joinNonEmpty(buildRoleFlagLabels(format), buildResolutionLabel(format), buildSampleRateLabel(format));
        } else if (trackType == 1) {
            label = joinNonEmpty(buildBaseLabel(format), buildChannelCountLabel(format), buildSampleRateLabel(format));
        } else {
            label = buildBaseLabel(format);
        }
        // Never returns an empty string.
        return label.length() == 0 ? this.resources.getString(StringRes.unknownLabel) : label;
    }

    private String getLabelOrEmpty(Format format) {
        return TextUtils.isEmpty(format.b) ? "" : format.b;
    }
}
