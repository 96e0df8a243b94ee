/*
 * Lets the user pick a phone account for a call action from a bottom sheet and reports the pick as
 * an int under the caller's event id through NbbEvent2's setEvent. The static show method builds
 * two index-aligned arrays from CallHelper's phone accounts, one of labels and one of enabled
 * flags, and passes them in the fragment arguments. onCreateDialog hands the arrays to
 * SimChoiceAdapter. A selection stores the adapter's value in selectedSim and dismisses, and
 * onDismiss then publishes it; -1 means no choice was made.
 */
package app.contacts.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.CallHelper;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.call.Call2;
import com.lanlera.callscreen.themes.contactlog.PhoneAccountInfo;
import com.lanlera.callscreen.themes.contactlog.SimChoiceAdapter;
import com.lanlera.callscreen.themes.service.CallService;
import com.dralevo.util.NbbEvent2;
import com.dralevo.util.NbbUtils;

import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionUtils;

public class ContactActionDialog extends BottomSheetDialogFragment {
    private String eventId = "";
    /**
     * -1 means nothing was chosen; only onSimSelected sets any other value.
     */
    private int selectedSim = -1;

    @SuppressLint("MissingPermission")
    public static void show(Context context, FragmentManager fragmentManager, String eventId) {
        // Returns without showing a sheet, and so without publishing any event, unless both
        // CALL_PHONE and READ_PHONE_STATE are granted.
        if(!PermissionUtils.hasPermission(context, Manifest.permission.CALL_PHONE) || !PermissionUtils.hasAllPermissions(context, new String[] {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})) {
            return;
        }

        final List<PhoneAccountInfo> phoneAccounts = CallHelper.getPhoneAccounts(context);

        List<String> numbers = new ArrayList<>();
        List<Boolean> enableSims = new ArrayList<>();
        // Read once before the loop, so every account is compared against the same current call.
        Call2 call = CallService.getCurrentCall();
        // Adds exactly one label and one flag per account, which keeps both lists the same length
        // and aligned by index.
        for (final PhoneAccountInfo phoneAccount : phoneAccounts) {
            numbers.add(phoneAccount.getLabel());
            // during a call only the account of that call stays selectable
            if(call != null && call.getPhoneAccountHandle() != null && phoneAccount.getAccountHandle() != null) {
                // Accounts are matched by handle id. Example: with accounts A and B and a call on
                // B, the flags become false, true.
                if (call.getPhoneAccountHandle().getId().equals(phoneAccount.getAccountHandle().getId())) {
                    enableSims.add(Boolean.TRUE);
                } else {
                    enableSims.add(Boolean.FALSE);
                }
            } else {
                // If there is no call, or either handle is null, the account stays enabled; with
                // no call, every flag is true.
                enableSims.add(Boolean.TRUE);
            }
        }

        String[] nums = numbers.toArray(new String[0]);
        // NbbUtils.toPrimitive turns the Boolean array into the boolean[] that a Bundle stores.
        boolean[] enables = NbbUtils.toPrimitive(enableSims.toArray(new Boolean[0]));

        // If the sheet is already attached, only its cancelable flag is set. The new eventId and
        // the freshly built arrays are not passed to it, so only the first event id gets a result.
        ContactActionDialog dialogFragment = (ContactActionDialog) fragmentManager.findFragmentByTag("ChooseSimDialogFragment");
        if(dialogFragment != null) {
            //dialog already shown.
            dialogFragment.setCancelable(true);
        } else {
            Bundle args = new Bundle();
            args.putString("event_id", eventId);
            args.putStringArray("numbers", nums);
            args.putBooleanArray("enable_sims", enables);
            dialogFragment = new ContactActionDialog();
            dialogFragment.setArguments(args);
            dialogFragment.showNow(fragmentManager, "ChooseSimDialogFragment");
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        selectedSim = -1;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Empty arrays are the fallback when the fragment has no arguments, which gives an empty
        // list.
        String[] numbers = new String[]{};
        boolean[] enableSims = new boolean[]{};
        if(args != null) {
            eventId = args.getString("event_id");
            numbers = args.getStringArray("numbers");
            enableSims = args.getBooleanArray("enable_sims");
        }

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(R.layout.fragment_choose_sim_dialog);

        View root = dialog.findViewById(R.id.dialog_container);
        RecyclerView rv = root.findViewById(R.id.recyclerViewSimChoose);
        AppCompatButton btnCancel = root.findViewById(R.id.btnCancelDialog);

        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        rv.setAdapter(new SimChoiceAdapter(requireContext(), numbers, enableSims, this::onSimSelected));

        btnCancel.setOnClickListener(this::onCancelClicked);

        // Allows back presses and outside taps; these go through onCancel, so -1 is published.
        setCancelable(true);

        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every close except a configuration change. selectedSim must be set before dismissing.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        NbbEvent2.getInstance().setEvent(eventId, selectedSim);
    }

    /**
     * Example: if the adapter passes 1, selectedSim becomes 1 and the dismiss publishes
     * setEvent(eventId, 1).
     */
    private void onSimSelected(int simId) {
        selectedSim = simId;
        dismissAllowingStateLoss();
    }

    /**
     * selectedSim is not reset here. It is still -1, because any selection dismisses the sheet
     * right away.
     */
    private void onCancelClicked(View view) {
        dismissAllowingStateLoss();
    }
}
