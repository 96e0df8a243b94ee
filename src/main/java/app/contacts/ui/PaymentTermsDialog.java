/*
 * Shows the payment terms in a fully expanded bottom sheet with a close icon. Each time the sheet
 * is dismissed, it publishes 0 under the caller's event id through NbbEvent2's setEvent. The
 * result carries no choice; it only tells the listener that the sheet has closed. newInstance is
 * private, so other classes reach the sheet through showDialog.
 */
package app.contacts.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanlera.callscreen.themes.R;
import com.dralevo.util.NbbEvent2;

public class PaymentTermsDialog extends BottomSheetDialogFragment  {
    private String eventId;

    public static void showDialog(FragmentManager fragmentManager, String eventId) {
        // A sheet already attached under this tag is left as it is, so a repeat call with another
        // eventId produces no event for that id.
        PaymentTermsDialog paymentTermsDialog = ((PaymentTermsDialog) fragmentManager.findFragmentByTag("PaymentTermsBottomDialogFragment"));
        if(paymentTermsDialog == null) {
            paymentTermsDialog = newInstance(eventId);
            paymentTermsDialog.setCancelable(true);
            paymentTermsDialog.showNow(fragmentManager, "PaymentTermsBottomDialogFragment");
        }
    }

    private static PaymentTermsDialog newInstance(String eventId) {
        PaymentTermsDialog fragment = new PaymentTermsDialog();
        Bundle args = new Bundle();
        args.putString("event_id", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("NotifyDataSetChanged")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Creating the sheet without arguments is treated as a programming error and fails at
        // once.
        if (getArguments() == null) {
            throw new IllegalStateException();
        }

        eventId = getArguments().getString("event_id");

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(R.layout.payment_terms_bottom_dialog_fragment);
        // Opens the sheet at full height rather than in its peeked state.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        // Resizes the window when the soft keyboard appears, so the content above the keyboard
        // stays reachable.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View root = dialog.findViewById(R.id.dialog_container);
        ImageView btnClose = root.findViewById(R.id.imgBackToPrevious);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        setCancelable(true);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Publishes 0 however the sheet was closed: by the close icon, a back press or an outside
        // tap.
        NbbEvent2.getInstance().setEvent(eventId, 0);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
