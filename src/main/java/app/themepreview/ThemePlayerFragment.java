/*
 * newInstance packs its arguments into a Bundle under the ARG_ keys, and onStart reads them back
 * every time the fragment starts. From them it builds a video player and, when needed, a second
 * player for the music. onStop releases both players and drops them, so each start makes fresh
 * ones. The binding lives from onCreateView to onDestroyView, so the players attach to a view that
 * already exists.
 */
package app.themepreview;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.io.File;

import app.binding.ThemeVideoPlayerBinding;
import prefs.ContactSpecificPrefManager;

/**
 * Plays a theme's video full screen and looping, behind the call screen and in the theme
 * previews: the local file when it is there, else the remote video. Unless muted, a theme with
 * music is heard, from its own music file when there is one, else from the video. The players
 * run between onStart and onStop.
 */
public class ThemePlayerFragment extends Fragment {
    /**
     * Keys shared by newInstance, which writes them, and onStart, which reads them; renaming one
     * side alone loses that argument.
     */
    private static final String ARG_VIDEO_PATH = "video_path";
    private static final String ARG_VIDEO_URL = "video_url";
    private static final String ARG_BGM_PATH = "bgm_path";
    private static final String ARG_BACKGROUND = "background";
    private static final String ARG_MUTED = "muted";
    private static final String ARG_HAS_BGM = "has_bgm";

    /**
     * Null before onCreateView and after onDestroyView; the playback listener checks it before
     * touching the spinner.
     */
    private ThemeVideoPlayerBinding binding;
    /**
     * Both players are created in onStart and released and set to null in onStop; bgmPlayer is
     * only made when a music file exists.
     */
    private ExoPlayer videoPlayer;
    private ExoPlayer bgmPlayer;

    /**
     * background is ContactSpecificPrefManager.BACKGROUND_STILL to show the video's first frame
     * standing still; any other value (the previews pass -1919) plays the video.
     */
    public static ThemePlayerFragment newInstance(String videoPath, String videoUrl, String bgmPath,
                                                  int background, boolean muted, boolean hasBgm) {
        Bundle args = new Bundle();
        args.putString(ARG_VIDEO_PATH, videoPath);
        args.putString(ARG_VIDEO_URL, videoUrl);
        args.putString(ARG_BGM_PATH, bgmPath);
        args.putInt(ARG_BACKGROUND, background);
        args.putBoolean(ARG_MUTED, muted);
        args.putBoolean(ARG_HAS_BGM, hasBgm);
        ThemePlayerFragment fragment = new ThemePlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = ThemeVideoPlayerBinding.inflate(inflater, container, false);
        // No playback controls; zoom mode fills the view and crops whatever edges of the video
        // don't fit.
        binding.playerView.setUseController(false);
        binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = requireArguments();
        String videoPath = args.getString(ARG_VIDEO_PATH, "");
        File videoFile = new File(videoPath == null ? "" : videoPath);
        // A path naming an existing file wins over the URL. For example, path "" gives a File that
        // is not a file, so the remote URL is played.
        String source = videoFile.isFile() ? Uri.fromFile(videoFile).toString() : args.getString(ARG_VIDEO_URL, "");
        String bgmPath = args.getString(ARG_BGM_PATH, "");
        // Music needs both not muted and hasBgm. With muted false, hasBgm true and an existing bgm
        // file, musicFile is true; if that file is missing, musicFile is false and the video's own
        // sound is used.
        boolean withMusic = !args.getBoolean(ARG_MUTED) && args.getBoolean(ARG_HAS_BGM);
        boolean musicFile = withMusic && bgmPath != null && new File(bgmPath).isFile();

        videoPlayer = new ExoPlayer.Builder(requireContext()).build();
        videoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (binding != null) {
                    // The spinner is visible only in the buffering state and gone in every other
                    // state, including ready and ended.
                    binding.spinner.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                }
            }
        });
        binding.playerView.setPlayer(videoPlayer);
        // The video's sound is heard only when music is wanted and no separate music file plays
        // it, so the two are never heard together.
        videoPlayer.setVolume(withMusic && !musicFile ? 1f : 0f);
        videoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        videoPlayer.setMediaItem(MediaItem.fromUri(source == null ? "" : source));
        // With BACKGROUND_STILL the player is still prepared but not started, which leaves its
        // first frame on screen.
        videoPlayer.setPlayWhenReady(args.getInt(ARG_BACKGROUND) != ContactSpecificPrefManager.BACKGROUND_STILL);
        videoPlayer.prepare();

        // The music player starts whether or not the video stands still.
        if (musicFile) {
            bgmPlayer = new ExoPlayer.Builder(requireContext()).build();
            bgmPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            bgmPlayer.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(bgmPath))));
            bgmPlayer.setPlayWhenReady(true);
            bgmPlayer.prepare();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (binding != null) {
            // The view lets go of the player before the player is released below.
            binding.playerView.setPlayer(null);
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
