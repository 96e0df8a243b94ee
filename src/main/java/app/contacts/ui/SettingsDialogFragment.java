/*
 * Shows a bottom sheet of app settings. One switch turns the spoken number on or off. Buttons open
 * the rating, battery-saver guide, display guide and billing screens. Another button resets the
 * theme for the current contact. The reset runs through IdeaThemesRepository and returns its
 * result as LiveData. A processing dialog in the child fragment manager covers the wait until
 * onResetResult shows a toast and dismisses it. Dismissal sends an event under the fragment's tag
 * carrying cancelState.
 */
package app.contacts.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.billing.IdeaBillingActivity;
import com.lanlera.callscreen.themes.rates.PopUpRatingDlgActivity;
import com.lanlera.callscreen.themes.themes.IdeaThemesRepository;
import com.lanlera.callscreen.themes.thirdparty.BatterySaverGuideActivity;
import com.lanlera.callscreen.themes.thirdparty.OppoDisplayGuideActivity;
import com.lanlera.callscreen.themes.widgets.IconButton;
import com.dralevo.util.NbbEvent2;

import u9.AppThemeState;

import prefs.ContactSpecificPrefManager;

import toast.ToastUtil;

public class SettingsDialogFragment extends BottomSheetDialogFragment {

    /**
     * Value sent by onDismiss. Only its initializer and onCancel write it, and both set 0.
     */
    private int cancelState = 0;

    /**
     * Reads the stored flag rather than the switch, writes its opposite and shows the matching
     * toast. The switch itself is not updated here.
     */
    private void onSpeakNumberToggled(View view) {
        if (ContactSpecificPrefManager.getInstance(requireContext()).isSpeakNumberEnabled()) {
            ContactSpecificPrefManager.getInstance(requireContext()).setSpeakNumberEnabled(false);
            ToastUtil.makeText(requireContext(), getString(R.string.number_speak_turned_off),
                    Toast.LENGTH_SHORT
            )
                    .show();
        } else {
            ContactSpecificPrefManager.getInstance(requireContext()).setSpeakNumberEnabled(true);
            ToastUtil.makeText(requireContext(), getString(R.string.number_speak_turned_on),
                    Toast.LENGTH_SHORT
            )
                    .show();
        }
    }

    private void onRateUsClick(View view) {
        Intent intent = new Intent(requireContext(), PopUpRatingDlgActivity.class);
        startActivity(intent);
    }

    private void onMiuiSettingsClick(View view) {
        Intent intent1 = new Intent(
                getActivity(), BatterySaverGuideActivity.class);
        // The extra tells the guide activity it was opened from settings.
        intent1.putExtra(BatterySaverGuideActivity.EXTRA_FROM_SETTINGS, true);
        startActivity(intent1);
    }

    private void onOppoSettingsClick(View view) {
        Intent intent1 = new Intent(
                getActivity(), OppoDisplayGuideActivity.class);
        intent1.putExtra(OppoDisplayGuideActivity.EXTRA_FROM_SETTINGS, true);
        startActivity(intent1);
    }

    private void onPremiumZoneClick(View view) {
        Intent intent1 = new Intent(getActivity(), IdeaBillingActivity.class);
        startActivity(intent1);
    }

    /**
     * A null result only closes the processing dialog. A true or false result first shows the
     * success or failure toast and then closes it.
     */
    private void onResetResult(Boolean result) {
        if (result == null) {
            ProcessDialogFragment.dismissWhenActive(getChildFragmentManager(), SettingsDialogFragment.this);
            return;
        } else if (result) {
            ToastUtil.makeText(requireContext(), getString(R.string.set_success),
                    Toast.LENGTH_SHORT
            )
                    .show();
        } else {
            ToastUtil.makeText(requireContext(), getString(R.string.set_failed),
                    Toast.LENGTH_SHORT
            )
                    .show();
        }
        ProcessDialogFragment.dismissWhenActive(getChildFragmentManager(), SettingsDialogFragment.this);
    }

    private void onResetToDefaultClick(View view) {
        IdeaThemesRepository repo = IdeaThemesRepository.getInstance(requireContext());
        // The contact to reset comes from the static AppThemeState.contactId, not from this
        // fragment's arguments.
        String contactId = AppThemeState.contactId;
        // The processing dialog stays up until onResetResult dismisses it. The result may arrive at
        // once, so the dialog is added before it can.
        ProcessDialogFragment.showWhenActive(getChildFragmentManager(), SettingsDialogFragment.this, getString(R.string.processing), false, false);
        getChildFragmentManager().executePendingTransactions();
        // Observed with this fragment as lifecycle owner; each emission ends in onResetResult,
        // which closes the processing dialog.
        repo.resetContactTheme(contactId).observe(this, (r) -> onResetResult(r));
    }


    public static void show(FragmentManager fragmentManager) {
        SettingsDialogFragment dlg = (SettingsDialogFragment) fragmentManager.findFragmentByTag("SettingsDialogFragment");
        // Returns early when a sheet with this tag is already attached. showNow below commits at
        // once, so an immediate second call finds it.
        if (dlg != null)
            return;
        Bundle args = new Bundle();

        dlg = new SettingsDialogFragment();
        dlg.setArguments(args);
        dlg.setCancelable(true);
        dlg.showNow(fragmentManager, "SettingsDialogFragment");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs before onDismiss on a user cancel; the value stays 0, as it already was.
        cancelState = 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog =
                new BottomSheetDialog(
                        requireContext()
                );
        dialog.setContentView(R.layout.fragment_settings_dialog);
        View dialogContainer = dialog.findViewById(R.id.dialog_container);
        MaterialButton btnRate = dialogContainer.findViewById(R.id.btnRateUs);
        MaterialButton btnMiuiSettings = dialogContainer.findViewById(R.id.btnMiuiSettings);
        MaterialButton btnOppoSettings = dialogContainer.findViewById(R.id.btnOppoSettings);
        MaterialButton btnPremiumZone = dialogContainer.findViewById(R.id.btnPremiumZone);
        MaterialButton btnReset = dialogContainer.findViewById(R.id.btnResetToDefaultTheme);
        IconButton btnSettingsClose = dialogContainer.findViewById(R.id.settingsClose);

        SwitchCompat btnSpeakNumber = dialogContainer.findViewById(R.id.switchSpeakNumber);

        // The initial state is set from the preference. The switch has a click listener, not a
        // checked-change listener, so this call writes nothing.
        btnSpeakNumber.setChecked(ContactSpecificPrefManager.getInstance(requireContext()).isSpeakNumberEnabled());
        //set on click listeners
        btnSpeakNumber.setOnClickListener(v -> onSpeakNumberToggled(v));
        btnSettingsClose.setOnClickListener(v -> onCloseClick(v));
        btnRate.setOnClickListener(v -> onRateUsClick(v));
        btnMiuiSettings.setOnClickListener(v -> onMiuiSettingsClick(v));
        btnOppoSettings.setOnClickListener(v -> onOppoSettingsClick(v));
        btnPremiumZone.setOnClickListener(v -> onPremiumZoneClick(v));
        // Each button gets its own handler; only the reset button shows the processing dialog.
        btnReset.setOnClickListener(v -> onResetToDefaultClick(v));
        setCancelable(true);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog1) {
        super.onDismiss(dialog1);
        // send the event info
       NbbEvent2.getInstance().setEvent("SettingsDialogFragment", cancelState);
    }


    private void onCloseClick(View v) {
        // Closes without going through onCancel, and state loss is allowed.
        dismissAllowingStateLoss();
    }
}
