/*
 * Wraps a view that is itself a ProgressBar, with no child lookup: bind checks for null, casts the
 * root and stores it as both the root and progressBar.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

public final class ProgressBarBinding {

    private final ProgressBar rootView;

    @NonNull
    public final ProgressBar progressBar;

    private ProgressBarBinding(
            @NonNull ProgressBar rootView,
            @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
    }

    @NonNull
    public static ProgressBarBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Any view that is not a ProgressBar fails here with ClassCastException.
        ProgressBar progressBar = (ProgressBar) rootView;
        return new ProgressBarBinding(progressBar, progressBar);
    }
}
