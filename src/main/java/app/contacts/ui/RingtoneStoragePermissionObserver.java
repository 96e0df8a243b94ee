/*
 * Receives the write-settings result for a RingtoneStoragePermissionDialog. A refusal shows a
 * short toast and leaves the dialog open; a grant moves on to the dialog's runtime storage
 * permission request.
 */
package app.contacts.ui;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.lanlera.callscreen.themes.R;

import toast.ToastUtil;

class RingtoneStoragePermissionObserver implements Observer<Boolean> {
    final RingtoneStoragePermissionDialog dialog;

    RingtoneStoragePermissionObserver(RingtoneStoragePermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged(Boolean writeSettingsGranted) {
        if (!writeSettingsGranted) {
            //permission denied
            ToastUtil.makeText(dialog.requireActivity(), R.string.please_grant_permission, Toast.LENGTH_SHORT).show();
        } else {
            //write_settings granted
            dialog.requestStoragePermission();
        }
    }
}
