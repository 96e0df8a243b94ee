/*
 * Shows a bottom sheet with three buttons and reports the user's choice as an int under the
 * caller's event id through NbbEvent2's setEvent once the sheet closes. Each button stores its
 * code in selectedOption and then dismisses, and onDismiss publishes that code, so the value must
 * be set before the dismiss call. The codes are 0 for save, 1 for alarm, and -1 for cancel or any
 * other way of closing.
 */
package app.contacts.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.lanlera.callscreen.themes.R;
import com.dralevo.util.NbbEvent2;

public class ChooseSaveLocalOrAlarmDialog extends BottomSheetDialogFragment {

    private String eventId;
    /**
     * Stays -1 until a button sets it; a back press or an outside tap goes through onCancel, which
     * keeps it at -1.
     */
    private int selectedOption = -1;

    public static ChooseSaveLocalOrAlarmDialog newInstance(String eventId) {
        ChooseSaveLocalOrAlarmDialog dialog = new ChooseSaveLocalOrAlarmDialog();
        Bundle args = new Bundle();
        args.putString("event_id", eventId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The tag is looked up first, so a second call while the sheet is attached does nothing and
     * its eventId never gets a result. showNow adds the fragment synchronously, so an immediate
     * repeat call already finds it.
     */
    public static void showDialog(FragmentManager fragmentManager, String eventId) {
        ChooseSaveLocalOrAlarmDialog dialog = (ChooseSaveLocalOrAlarmDialog) fragmentManager.findFragmentByTag("ChooseSaveLocalOrAlarmDialogFragment");
        if (dialog == null) {
            dialog = newInstance(eventId);
            dialog.showNow(fragmentManager, "ChooseSaveLocalOrAlarmDialogFragment");
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        selectedOption = -1;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The id is read again from the arguments on every creation, so it survives the fragment
        // being recreated.
        Bundle args = getArguments();
        if (args != null) {
            eventId = args.getString("event_id");
        }

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(R.layout.fragment_choose_save_local_or_alarm_bottom_dialog);

        View root = dialog.findViewById(R.id.dialog_container);
        MaterialButton btnSaveToMedia = root.findViewById(R.id.btnSaveToMedia);
        MaterialButton btnSetAlarm = root.findViewById(R.id.btnSetAlarm);
        MaterialButton btnCancel = root.findViewById(R.id.btnCancel);

        btnSaveToMedia.setOnClickListener(this::onSaveLocalClicked);
        btnSetAlarm.setOnClickListener(this::onSetAlarmClicked);
        btnCancel.setOnClickListener(this::onCancelClicked);

        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // A configuration change dismisses and recreates the sheet. Returning here stops the event
        // from firing before the user has chosen.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        NbbEvent2.getInstance().setEvent(eventId, selectedOption);
    }

    /**
     * Example: tapping save sets selectedOption to 0, and the dismiss runs onDismiss, which calls
     * setEvent(eventId, 0).
     */
    private void onSaveLocalClicked(View view) {
        selectedOption = 0;
        dismissAllowingStateLoss();
    }

    private void onSetAlarmClicked(View view) {
        selectedOption = 1;
        dismissAllowingStateLoss();
    }

    private void onCancelClicked(View view) {
        selectedOption = -1;
        dismissAllowingStateLoss();
    }
}
