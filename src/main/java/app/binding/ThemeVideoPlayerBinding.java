/*
 * Binds a ConstraintLayout holding an ExoPlayer PlayerView and a ProgressBar, giving typed access
 * to both and to the root. The inflate overloads inflate the layout and call bind. bind requires
 * the player view and then the spinner, and throws naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.lanlera.callscreen.themes.R;

public final class ThemeVideoPlayerBinding {

    private final ConstraintLayout rootView;

    /**
     * Typed as ExoPlayer's PlayerView, so the view with the playerView ID must be of that class,
     * or the assignment from findChildViewById in bind fails with ClassCastException.
     */
    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final ProgressBar spinner;

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private ThemeVideoPlayerBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull PlayerView playerView,
            @NonNull ProgressBar spinner) {
        this.rootView = rootView;
        this.playerView = playerView;
        this.spinner = spinner;
    }

    @NonNull
    public static ThemeVideoPlayerBinding bind(@NonNull View rootView) {
        int id = R.id.playerView;
        PlayerView playerView = ViewBindings.findChildViewById(rootView, R.id.playerView);
        if (playerView != null) {
            id = R.id.spinner;
            ProgressBar spinner = ViewBindings.findChildViewById(rootView, R.id.spinner);
            if (spinner != null) {
                return new ThemeVideoPlayerBinding((ConstraintLayout) rootView, playerView, spinner);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ThemeVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ThemeVideoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false makes inflate return the layout root, which bind needs. addView attaches it
        // afterwards when asked, and parent must be non-null then.
        View root = inflater.inflate(R.layout.fragment_theme_video_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
