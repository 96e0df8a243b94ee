/*
 * Single-method contract that turns a track Format into the text shown for it.
 */
package subtitle;

import com.google.android.exoplayer2.Format;

public interface LabelFormatter {
    String getLabel(Format format);
}
