/*
 * Shows a bottom sheet with one switch that turns the flash LED on or off for a single theme id,
 * which it receives through the fragment arguments. The switch reads and writes the flag through
 * ContactSpecificPrefManager, keyed by that id. Each toggle sends an event under the fragment's
 * tag with lastResult set to 1. Dismissing the sheet sends the same event again. A cancel first
 * resets lastResult to 0, so the dismiss after it reports 0.
 */
package app.contacts.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.widgets.IconButton;
import com.dralevo.util.NbbEvent2;

import prefs.ContactSpecificPrefManager;

import toast.ToastUtil;

public class FlashLedDialogFragment extends BottomSheetDialogFragment {
    public FlashLedDialogFragment() {

    }

    public final long showDelayMs = 1500L;
    public final long hideDelayMs = 1500L;
    /**
     * Result reported through NbbEvent2: set to 1 by a toggle and reset to 0 by onCancel, which
     * runs before onDismiss when the user cancels.
     */
    private int lastResult = 0;
    /**
     * Preference key for the flash flag; onCreateDialog sets it and never leaves it null.
     */
    private String themeId;

    private void onSwitchToggled(SwitchCompat switchFlashLED, View v) {
        // The new value is the negation of the stored flag, not the switch's own checked state, so
        // the stored preference decides the result.
        boolean isFlashOn = !ContactSpecificPrefManager.getInstance(requireContext()).isFlashLedEnabled(themeId);
        ContactSpecificPrefManager.getInstance(requireContext()).setFlashLedEnabled(themeId, isFlashOn);
        if (isFlashOn) {
            ToastUtil.makeText(requireContext(), getString(R.string.flash_led_turned_on),
                    Toast.LENGTH_SHORT
            )
                    .show();
        } else {
            ToastUtil.makeText(requireContext(), getString(R.string.flash_led_turned_off),
                    Toast.LENGTH_SHORT
            )
                    .show();
        }
        // Forces the switch to show the value just stored, whatever state the click itself left it
        // in.
        switchFlashLED.setChecked(isFlashOn);
        // user has toggled a setting. Set the result accordingly:
        lastResult = 1;
        // send the event info

       NbbEvent2.getInstance().setEvent("FlashLEDBottomDialogFragment", lastResult);

    }

    public static void showFlashLedDialog(FragmentManager fragmentManager, String themeId) {
        FlashLedDialogFragment dlg =
                (FlashLedDialogFragment) fragmentManager.findFragmentByTag("FlashLEDBottomDialogFragment");
        // Returns early when a sheet with this tag is already attached, so repeated calls never
        // stack two sheets.
        if (dlg != null)
            return;

        Bundle args = new Bundle();
        args.putString("theme_id", themeId);
        dlg = new FlashLedDialogFragment();
        dlg.setArguments(args);
        dlg.setCancelable(true);
        // showNow commits at once, so a second call right after this one finds the tag and
        // returns.
        dlg.showNow(fragmentManager, "FlashLEDBottomDialogFragment");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // onDismiss runs after this, so a cancelled sheet reports 0 even if the switch was toggled
        // before.
        lastResult = 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Fall back to an empty theme id when the argument is missing

        Bundle args = getArguments();
        themeId = args != null ? args.getString("theme_id") : "";
        if (themeId == null) themeId = "";

        BottomSheetDialog dialog =
                new BottomSheetDialog(
                        requireContext()
                );
        dialog.setContentView(R.layout.fragment_flash_led_bottom_dialog);
        View dialogContainer = dialog.findViewById(R.id.dialog_container);

        // The flash switch uses the id switchSpeakNumber in this layout.
        SwitchCompat flashLEDSwitch = dialogContainer.findViewById(R.id.switchSpeakNumber);


        IconButton flashLEDClose = dialogContainer.findViewById(R.id.flashLEDClose);

        //set on click listeners
        flashLEDClose.setOnClickListener(v -> onCloseClick(v));
        // This is a click listener, not a checked-change listener, so the setChecked call below
        // does not write the preference.
        flashLEDSwitch.setOnClickListener(v -> onSwitchToggled(flashLEDSwitch, v));


        // Shows the stored flag for this theme id. With the fallback, an id of "" is used when
        // none was passed.
        flashLEDSwitch.setChecked(ContactSpecificPrefManager.getInstance(requireContext()).isFlashLedEnabled(themeId));


        setCancelable(true);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog1) {
        super.onDismiss(dialog1);
        // send the event info
       NbbEvent2.getInstance().setEvent("FlashLEDBottomDialogFragment", lastResult);
    }


    private void onCloseClick(View v) {
        // Dismisses without passing through onCancel, so lastResult keeps the value it had, such
        // as 1 after a toggle.
        dismissAllowingStateLoss();
    }
}
