/*
 * Reads the theme id from its arguments, shows a sample caller and embeds a ThemePlayerFragment
 * with the theme's in-call background choice. The host receives the toggle only if it implements
 * ThemeSelectionListener, which is captured in onAttach and dropped in onDetach. The fragment
 * never stores the choice itself. The reject button finishes the host activity.
 */
package preview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.contactlog.ContactLogHelper;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;
import com.lanlera.callscreen.themes.themes.IdeaThemesRepository;

import app.binding.InCallThemePreviewBinding;
import app.themepreview.ThemePlayerFragment;
import callbacks.ThemeSelectionListener;
import prefs.ContactSpecificPrefManager;
import u9.AppThemeState;

/**
 * The call screen of a call under way, shown with one theme as its background: the theme's video
 * playing, or its still picture, as chosen for it. The button switches between the two and tells
 * the hosting ThemeSelectionListener.
 */
public class InCallPreviewFragment extends Fragment {
    private InCallThemePreviewBinding binding;
    private String themeId;
    /**
     * Null when the host doesn't implement ThemeSelectionListener; the toggle button then does
     * nothing.
     */
    private ThemeSelectionListener listener;

    public static InCallPreviewFragment newInstance(String themeId) {
        InCallPreviewFragment fragment = new InCallPreviewFragment();
        Bundle args = new Bundle();
        args.putString("id", themeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // An instanceof check rather than a plain cast, so a host without the interface causes no
        // ClassCastException.
        if (context instanceof ThemeSelectionListener) {
            listener = (ThemeSelectionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        themeId = requireArguments().getString("id");
        binding = InCallThemePreviewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.fakeNameOfCaller.setText(R.string.fake_caller_name);
        binding.fakeNumberOfCaller.setText(ContactLogHelper.getFormattedNumber(requireContext(),
                getString(R.string.fake_phone_number)));

        IdeaThemeItem theme = IdeaThemesRepository.getInstance(requireContext()).findThemeInTabs(themeId);
        // For an unknown id, the default theme's title and cover are shown, but the background is
        // still looked up for themeId.
        if (theme == null) {
            theme = AppThemeState.getInstance(requireContext()).defaultTheme;
        }
        // As on a call under way: the background chosen for the theme, else the default.
        int background = ContactSpecificPrefManager.getInstance(requireContext()).getDefaultThemeId(themeId);
        // Captured once when the view is made. With background 0 (live video), the label offers
        // the still picture and a tap sends BACKGROUND_STILL (1). Both stay the same until the
        // view is rebuilt.
        boolean liveVideo = background == ContactSpecificPrefManager.BACKGROUND_LIVE_VIDEO;
        binding.btnSetThemeVideoAsInCallBackground.setText(getString(liveVideo
                ? R.string.use_still_picture_as_in_call_background
                : R.string.use_theme_video_as_in_call_background));
        binding.btnSetThemeVideoAsInCallBackground.setOnClickListener(v -> {
            if (listener != null) {
                listener.onThemeChanged(liveVideo ? ContactSpecificPrefManager.BACKGROUND_STILL
                        : ContactSpecificPrefManager.BACKGROUND_LIVE_VIDEO);
            }
        });
        // Finishes the whole host activity, where the incoming-call preview only presses back.
        binding.callRejectButtonPick.setOnClickListener(v -> requireActivity().finish());

        // Only the first creation adds a player; after a recreation the child FragmentManager
        // restores the existing one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.themePlayerContainer, ThemePlayerFragment.newInstance(theme.title,
                            theme.coverUrl, theme.summary, background, true, theme.hasBgm()))
                    .commit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the binding goes with the view; the listener stays until onDetach, and the click
        // lambda checks it for null.
        binding = null;
    }
}
