/*
 * Runs a theme video export behind a full-screen progress dialog that also shows a native ad, then
 * reports the outcome. onCreateDialog reads the target paths from arguments, takes the export job
 * from the Activity-scoped VideoHandleViewModel, attaches a BZMedia action listener and then
 * starts a ThemeVideoSaver once. Progress is throttled and moved to the UI thread. Success copies
 * the output to themePath, deletes the temporary file and, on ARM, extracts audio to themeBgmPath.
 * Each failure or success callback ends in a dismissal, and onDismiss posts savingResult to
 * NbbEvent2 under TAG.
 */
package app.contacts.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.ads.SavingDialogAd;

import com.google.android.gms.ads.nativead.NativeAd;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.ideamedia.utils.ThemeVideoSaver;
import com.lanlera.callscreen.themes.themes.customthemes.VideoHandleViewModel;
import com.luoye.bzmedia.BZMedia;
import com.dralevo.ads.NbbNativeAd2;
import com.dralevo.ads.NbbNativeAdUtils;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbEvent2;
import com.dralevo.util.NbbFileUtils;
import com.dralevo.util.NbbUtils;

import java.io.File;

public class CustomThemeSavingDialogFragment extends DialogFragment {

    public static String TAG = CustomThemeSavingDialogFragment.class.getSimpleName();

    private VideoHandleViewModel themeViewModel;
    /**
     * -1 means nothing was saved; only the success path, once the theme file exists, sets 0.
     * Volatile so a write from the listener callback is seen by onDismiss on the main thread,
     * whatever thread the callback uses.
     */
    private volatile int savingResult = -1;

    TextView progressText;
    private ProgressBar progressBar;
    private SavingDialogAd adLoader;
    /**
     * Application context keeps the file copy from holding an Activity that may be recreated while
     * the export runs.
     */
    private Context appContext;

    /**
     * Empty until onCreateDialog reads the arguments.
     */
    private String themePath = "";

    private String themeBgmPath = "";

    /**
     * Null until the first onCreateDialog that finds an export job; the retained fragment keeps it
     * across recreation.
     */
    private ThemeVideoSaver themeVideoSaver;

    /**
     * Dismissal is posted to the UI thread, so the fragment may already be gone; state loss is
     * allowed so this also works after onSaveInstanceState.
     */
    private void dismissIfAdded() {
        if (!isAdded()) return;
        dismissAllowingStateLoss();
    }

    public static CustomThemeSavingDialogFragment newInstance(String themePath, String themeBgmPath) {
        CustomThemeSavingDialogFragment f = new CustomThemeSavingDialogFragment();
        Bundle args = new Bundle();
        args.putString("theme_path", themePath);
        args.putString("theme_bgm_path", themeBgmPath);
        f.setArguments(args);
        // Kept across configuration changes with its saver, as the video info is in the
        // Activity's ViewModel; a recreated dialog follows the running export.
        f.setRetainInstance(true);
        return f;
    }

    /**
     * An instance already registered under TAG only gets its cancelability updated, so a second
     * call neither restarts the export nor changes its paths. showNow commits at once, so
     * isShowing sees the new dialog immediately.
     */
    public static void show(@NonNull FragmentManager fragmentManager, String themePath, String themeBgmPath, boolean allowBackToCancel) {
        CustomThemeSavingDialogFragment dialog = (CustomThemeSavingDialogFragment) fragmentManager.findFragmentByTag(TAG);
        if (dialog != null) {
            dialog.setCancelable(allowBackToCancel);
        } else {
            dialog = CustomThemeSavingDialogFragment.newInstance(themePath, themeBgmPath);
            dialog.setCancelable(allowBackToCancel);
            dialog.showNow(fragmentManager, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            themePath = getArguments().getString("theme_path");
            themeBgmPath = getArguments().getString("theme_bgm_path");
        }

        appContext = requireContext().getApplicationContext();

        Dialog dialog = new Dialog(requireContext());
        // Remove dialog title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set dialog background transparent: used to set custom background for dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.theme_video_saving_dialog);
        dialog.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);

        this.themeViewModel = new ViewModelProvider(requireActivity()).get(VideoHandleViewModel.class);
        // With no export job, an empty dialog is returned and dismissed in a posted call; no saver
        // starts, so -1 is posted.
        if (themeViewModel.videoInfo == null) {
            NbbUtils.runOnUiThread(this::dismissIfAdded, 0);
            return dialog;
        }

        View dialogContainer = dialog.findViewById(R.id.dialog_container);
        progressText = dialogContainer.findViewById(R.id.txtVideoSavingProgress);
        progressBar = dialogContainer.findViewById(R.id.pbSaveVideo);

        // The ad may arrive after the fragment has been removed, hence the isAdded check before
        // showing it.
        adLoader = SavingDialogAd.getInstance(requireContext());
        ViewGroup adContainer = dialogContainer.findViewById(R.id.ad_container);
        adLoader.loadAd(this, new NbbNativeAd2.OnAdLoadedListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                if (!isAdded()) return;
                FragmentActivity act = requireActivity();
                NbbNativeAdUtils.showAd(act, adContainer, ad, true);
            }
        });

        ImageView imgClose = dialogContainer.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this::onCloseClick);

        // Attached on every creation; updateProgress reads progressText and progressBar, which
        // were just reassigned to this dialog's views.
        themeViewModel.videoInfo.setOnActionListener(new BZMedia.OnActionListener() {

            // Starts at 0, so the first progress callback of each listener always passes the
            // throttle.
            private long lastProgressTime;

            @Override
            public void progress(float v) {
                final long currentTimeMillis = System.currentTimeMillis();
                // Throttle progress updates to at most one per second
                if (currentTimeMillis - lastProgressTime > 1000) {
                    lastProgressTime = currentTimeMillis;
                    NbbLog.i(TAG, "saveVideo progress=" + v);
                    NbbUtils.runOnUiThread(() -> updateProgress(v), 0);
                }

            }

            private void updateProgress(float v) {
                if (!isAdded()) return;
                progressText.setVisibility(View.VISIBLE);
                // v is a fraction; 0.456 gives 45 because the cast truncates.
                int progressInt = (int) (v * 100);
                progressText.setText(String.valueOf(progressInt));
                progressBar.setProgress(progressInt);
            }

            @Override
            public void fail() {
                NbbUtils.runOnUiThread(this::dismissOnFail, 0);
            }

            private void dismissOnFail() {
                if (!isAdded()) return;
                NbbLog.i(TAG, "saveVideo fail");
                dismissAllowingStateLoss();
            }

            @Override
            public void success() {
                String path = themeViewModel.videoInfo.getOutputPath();
                final File file = new File(path);
                if (file.exists()) {
                    NbbLog.i(TAG, "RESULT_FINISHED");

                    // The temporary output is deleted only once the copy produced a file at
                    // themePath.
                    NbbFileUtils.nbbCopyFile(appContext, file, themePath);
                    File themeFile = new File(themePath);
                    // A copy that produced no file leaves the temporary output in place and
                    // savingResult at -1.
                    if (themeFile.isFile()) {
                        file.delete();
                        NbbLog.i(TAG, "Result finished and new newThemeFilePath file is existing: " + themePath);
                        // Audio extraction runs only on ARM, and its return code is only logged.
                        if (NbbUtils.isRunningOnArmChip()) {
                            NbbFileUtils.mkDirsFromPath(themeBgmPath);
                            int extract = BZMedia.separateAudioStream(themePath, themeBgmPath);
                            NbbLog.i("Result: " + extract);
                        }
                        // Set to 0 once the theme file exists, even if audio extraction did not
                        // produce a file.
                        savingResult = 0;
                    }
                } else {
                    // A missing output file is treated as a cancelled export; the dialog still
                    // closes below with -1.
                    NbbLog.i(TAG, "Exporting canceled");
                }
                NbbUtils.runOnUiThread(this::dismissOnSuccess, 0);

            }

            private void dismissOnSuccess() {
                if (!isAdded()) return;
                dismissAllowingStateLoss();
            }
        });
        // Started only after the listener is attached, so no progress or result callback is
        // missed, and only once: after a configuration change the first saver is still running.
        if (themeVideoSaver == null) {
            themeVideoSaver = new ThemeVideoSaver(themeViewModel.videoInfo);
            themeVideoSaver.start();
        }
        return dialog;
    }


    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press cancels the running saver; onDismiss then posts the current savingResult.
        if (themeVideoSaver != null) themeVideoSaver.cancel();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        NbbEvent2.getInstance().setEvent(TAG, savingResult);
    }

    /**
     * Tests only whether a fragment is registered under TAG, not whether its window is visible.
     */
    public static boolean isShowing(@NonNull FragmentManager fragmentManager) {
        CustomThemeSavingDialogFragment dialog = (CustomThemeSavingDialogFragment) fragmentManager.findFragmentByTag(TAG);
        return dialog != null;
    }

    private void onCloseClick(View v) {
        // Close does not dismiss here; it calls cancel on the saver, leaving dismissal to the
        // listener callbacks above.
        themeVideoSaver.cancel();
    }

}
