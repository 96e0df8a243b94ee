/*
 * Inflates a binding in onCreateView, fills in the sample caller's name and formatted number in
 * onViewCreated, and embeds a ThemePlayerFragment for the theme id passed through newInstance's
 * arguments. Both call buttons end the preview by a back press. onDestroyView unsets the listener
 * and drops the binding.
 */
package preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.callanimation.CallStatusListener;
import com.lanlera.callscreen.themes.contactlog.ContactLogHelper;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;
import com.lanlera.callscreen.themes.themes.IdeaThemesRepository;

import app.binding.IncomingCallThemePreviewBinding;
import app.themepreview.ThemePlayerFragment;
import prefs.ContactSpecificPrefManager;
import u9.AppThemeState;

/**
 * A pretend incoming call shown with one theme: the theme plays behind a sample caller, with its
 * music, and answering or declining ends the preview as a back press does.
 */
public class CallerScreenPreviewFragment extends Fragment {
    private IncomingCallThemePreviewBinding binding;
    private String themeId;

    /**
     * The theme id travels in the arguments under "id", so it comes back with the fragment after a
     * recreation.
     */
    public static CallerScreenPreviewFragment newInstance(String themeId) {
        CallerScreenPreviewFragment fragment = new CallerScreenPreviewFragment();
        Bundle args = new Bundle();
        args.putString("id", themeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Read here because onCreateView runs before onViewCreated, which uses it.
        themeId = requireArguments().getString("id");
        binding = IncomingCallThemePreviewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.fakeNameOfCaller.setText(R.string.fake_caller_name);
        binding.fakeNumberOfCaller.setText(ContactLogHelper.getFormattedNumber(requireContext(),
                getString(R.string.fake_phone_number)));
        binding.incomingViewContainer.setOnCallStatusListener(new CallStatusListener() {
            @Override
            public void onCallDeclined() {
                requireActivity().onBackPressed();
            }

            @Override
            public void onCallAnswered() {
                requireActivity().onBackPressed();
            }
        });

        // As on an incoming call: the background chosen for the theme's incoming screen.
        IdeaThemeItem theme = IdeaThemesRepository.getInstance(requireContext()).findThemeInTabs(themeId);
        // An id with no theme in the tabs falls back to the app's default theme for title and
        // cover, while the background choice is still read for the given id.
        if (theme == null) {
            theme = AppThemeState.getInstance(requireContext()).defaultTheme;
        }
        // Defaults to BACKGROUND_LIVE_VIDEO, unlike the in-call preview, which falls back to the
        // remote config's default.
        int background = ContactSpecificPrefManager.getInstance(requireContext()).getThemeIdFor(themeId);
        // After a recreation the child FragmentManager restores the existing player, so only the
        // first creation adds one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.themePlayerContainer, ThemePlayerFragment.newInstance(theme.title,
                            theme.coverUrl, theme.summary, background, false, theme.hasBgm()))
                    .commit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unset before the binding is nulled, so no later tap reaches the listener, whose
        // requireActivity would throw once the fragment is detached.
        binding.incomingViewContainer.setOnCallStatusListener(null);
        binding = null;
    }
}
