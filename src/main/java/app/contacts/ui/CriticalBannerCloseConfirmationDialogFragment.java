/*
 * Shows a full-screen, title-less confirmation with a never-ask-again checkbox and an OK button,
 * and reports the choice when the dialog closes. OK stores 1 if the box is checked and 0 if not,
 * then dismisses. A cancel, or any close without OK, leaves 2. onDismiss posts the stored value to
 * NbbEvent2 under TAG.
 */
package app.contacts.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.lanlera.callscreen.themes.R;
import com.dralevo.util.NbbEvent2;

public class CriticalBannerCloseConfirmationDialogFragment extends DialogFragment {

    public static String TAG = CriticalBannerCloseConfirmationDialogFragment.class.getSimpleName();

    /**
     * Result posted on dismiss: 2 unless OK was pressed, so closing by back press or outside touch
     * reports 2.
     */
    private int result = 2;

    private void onOkClick(@NonNull AppCompatCheckBox chkNeverAskAgain, View v) {
        this.result = chkNeverAskAgain.isChecked() ? 1 : 0;
        dismiss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // DialogFragment calls onDismiss after onCancel, so this value is the one posted.
        this.result = 2;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        // Remove dialog title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set dialog background transparent: used to set custom background for dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.confirm_battery_banner_dialog);
        // Set after setContentView so the window fills the screen; with the transparent background
        // only the layout's own frame is drawn.
        dialog.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);

        View dialogContainer = dialog.findViewById(R.id.dialog_container);
        AppCompatCheckBox chkNeverAskAgain = dialogContainer.findViewById(R.id.chkNeverAskAgain);
        MaterialButton buttonOk = dialogContainer.findViewById(R.id.btnOk);

        // The lambda captures the checkbox, so its state is read at click time rather than at
        // creation.
        buttonOk.setOnClickListener(v -> onOkClick(chkNeverAskAgain,v));
        return dialog;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every way of closing, so one result is posted each time the dialog goes away.
        NbbEvent2.getInstance().setEvent(TAG, result);
    }
}
