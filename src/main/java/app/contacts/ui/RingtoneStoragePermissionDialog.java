/*
 * Gets a ringtone ready for use by asking for two grants in order: write-system-settings access
 * first, then the runtime storage permissions in AppInfo.ringtoneStoragePermissions. The grant
 * button asks the hosting BaseActivity for write-settings access and watches the returned LiveData
 * through RingtoneStoragePermissionObserver. That observer calls requestStoragePermission once
 * access is given. The dialog cannot be cancelled. On dismissal it publishes 0 under the caller's
 * event id through NbbEvent2's setEvent only if both grants are present, and -1 otherwise.
 */
package app.contacts.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.base.BaseActivity;
import com.dralevo.util.NbbEvent2;

import app.permission.MiuiPermissionUtil;
import app.permission.DeviceVersionCheck;
import app.permission.PermissionUtils;
import config.AppInfo;

public class RingtoneStoragePermissionDialog extends DialogFragment {
    public static String dialogTag = "RingtoneStoragePermissionDialogFragment";
    /**
     * Recomputed in onDismiss, so this starting value is never published.
     */
    private int grantResult = -1;
    private MaterialButton storageButton;
    private String eventId;
    private final Handler handler = new Handler();

    public static RingtoneStoragePermissionDialog newInstance(String eventId) {
        RingtoneStoragePermissionDialog dialog = new RingtoneStoragePermissionDialog();
        Bundle args = new Bundle();
        args.putString("event_id", eventId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The dialog is made non-cancelable in both branches. An attached dialog is reused, and the
     * new eventId is not passed to it.
     */
    public static void showDialog(FragmentManager fragmentManager, String eventId) {
        RingtoneStoragePermissionDialog dialog = (RingtoneStoragePermissionDialog) fragmentManager.findFragmentByTag(dialogTag);
        if (dialog != null) {
            dialog.setCancelable(false);
        } else {
            dialog = newInstance(eventId);
            dialog.setCancelable(false);
            dialog.showNow(fragmentManager, dialogTag);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            eventId = getArguments().getString("event_id");
        }

        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent window background lets the layout draw its own shape without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.ringtone_storage_permission_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View root = dialog.findViewById(R.id.dialog_container);
        storageButton = root.findViewById(R.id.btnStoragePermission);
        ImageView imgClose = root.findViewById(R.id.imgClose);

        imgClose.setOnClickListener(this::onCloseClicked);
        storageButton.setOnClickListener(this::onGrantClicked);

        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Drops any callbacks still queued on this handler, so none of them runs after the dialog
        // has gone.
        handler.removeCallbacksAndMessages(null);

        // Example: if write-settings access is granted but a storage permission is refused, the
        // check fails and -1 is sent; both must hold for 0.
        if (Settings.System.canWrite(requireContext())
                && PermissionUtils.hasAllPermissions(requireContext(), AppInfo.ringtoneStoragePermissions)) {
            grantResult = 0;
        } else {
            grantResult = -1;
        }
        NbbEvent2.getInstance().setEvent(eventId, grantResult);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onCloseClicked(View view) {
        dismissAllowingStateLoss();
    }

    private void onGrantClicked(View view) {
        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException.
        LiveData<Boolean> writeSetting = ((BaseActivity) requireActivity()).requestWriteSettings();
        // Removing this fragment's earlier observers first leaves one observer after repeated
        // taps, so a single result starts at most one storage request.
        writeSetting.removeObservers(this);
        // Using the fragment as owner ties delivery to its lifecycle, so results arrive only while
        // it is at least started.
        writeSetting.observe(this, new RingtoneStoragePermissionObserver(this));
    }

    /**
     * Package-private and final so that RingtoneStoragePermissionObserver, in the same package,
     * can call it. The observer calls it only after write-settings access has been granted.
     */
    final void requestStoragePermission() {
        PermissionUtils.requestPermissions(requireActivity(), AppInfo.ringtoneStoragePermissions, new BaseActivity.PermissionCallback() {
            @Override
            @SuppressLint("MissingPermission")
            public void onAllGranted() {
                // A full grant closes the dialog, and onDismiss then checks both grants again
                // before reporting.
                dismissAllowingStateLoss();
            }

            @Override
            public void onPartiallyGranted(String[] required) {
                // The isAdded check guards the requireContext and getResources calls in
                // showManualPermissionDialog, which throw once the fragment is detached.
                if (isAdded()) {
                    showManualPermissionDialog();
                }
            }

            // Nothing happens here; the dialog stays open until the user taps close.
            @Override
            public void onPermanentlyDenied() {}
        });
    }

    private void showManualPermissionDialog() {
        // When DeviceVersionCheck.isMiui() is true, the permission screen is opened through
        // MiuiPermissionUtil instead of the alert.
        if(DeviceVersionCheck.isMiui()) {
            MiuiPermissionUtil.openPermissionSettings(requireContext());
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage(getResources().getString(R.string.store_ringtone_permission_description));
            builder.setCancelable(false);
            builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the alert is dismissed here; this fragment stays open beneath the
                    // settings screen.
                    dialog.dismiss();
                    final Intent i = new Intent();
                    // Opens the system app-details settings for this package, where the user can
                    // grant the permission by hand.
                    i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    i.setData(Uri.fromParts("package", requireActivity().getPackageName(), null));
                    startActivity(i);

                }
            });

            builder.setNegativeButton("Cancel", null);

            builder.show();
        }
    }
}
