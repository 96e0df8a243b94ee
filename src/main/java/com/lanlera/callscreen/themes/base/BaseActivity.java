/*
 * Common base for the app's activities. It wires an optional loading overlay into every layout set
 * through setContentView and offers toast helpers. It also exposes a write-settings request as a
 * LiveData event and routes runtime-permission results to a single PermissionCallback. On
 * creation, any activity other than the launcher one restarts the main activity when
 * AppInfo.PERMISSIONS are not all granted. The write-settings event is created in onCreate and
 * cleared, together with the callback, in onDestroy, so requestWriteSettings relies on being
 * called between those two.
 */
package com.lanlera.callscreen.themes.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.bumptech.glide.Glide;
import com.lanlera.callscreen.themes.R;
import com.dralevo.ads.NbbAppOpenAd;
import com.dralevo.log.NbbLog;
import com.dralevo.util.SingleLiveEvent;

import java.util.ArrayList;
import java.util.Collections;

import config.AppInfo;
import app.permission.PermissionUtils;
import toast.ToastUtil;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Receives exactly one of these outcomes per permission result, because the stored callback is
     * cleared right after it is notified.
     */
    public interface PermissionCallback {
        void onAllGranted();
        void onPartiallyGranted(String[] permissionNames);
        void onPermanentlyDenied();
    }
    protected View loadingView;
    /**
     * When false, the back press is swallowed while the overlay is visible.
     */
    protected boolean cancelable = true;
    private SingleLiveEvent<Boolean> writeSettingsResult;
    private PermissionCallback permissionCallback;

    /**
     * Layouts without loadingSpinner leave loadingView null, and then every overlay method does
     * nothing. Otherwise the overlay starts hidden and Glide loads the processing drawable into
     * its image.
     */
    private void initLoadingView(){
        loadingView = findViewById(R.id.loadingSpinner);
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
            ImageView imgLoading = (ImageView) findViewById(R.id.imgProcessing);
            LinearLayout ln = (LinearLayout) findViewById(R.id.linSpinner);
            Glide.with(this).load(R.drawable.processing).into(imgLoading);
        }
    }

    /**
     * Returns the same event on both paths. It is set to true at once if writing is already
     * allowed; otherwise the system settings screen opens and the event is set later in
     * onActivityResult.
     */
    public LiveData<Boolean> requestWriteSettings(){
        if (Settings.System.canWrite(this)) {
            writeSettingsResult.setValue(Boolean.TRUE);
        }else{
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));

            // Request code 14 must match the check in onActivityResult.
            startActivityForResult(intent, 14);
            NbbAppOpenAd.setOverlookNextAd();
            ToastUtil.makeText(this, R.string.please_grant_permission, Toast.LENGTH_SHORT).show();
        }
        return  writeSettingsResult;
    }


    /**
     * The message goes into txtProcessing, and cancelable changes only when the overlay exists.
     */
    protected void showProcessing(String message, boolean beCancelable){
        if(loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            TextView txtLoading = (TextView) findViewById(R.id.txtProcessing);
            txtLoading.setText(message);
            cancelable = beCancelable;
        }
    }



    public void setPermissionCallback(PermissionCallback callback) {
        permissionCallback = callback;
    }

    protected void hideProcessing(){
        if(loadingView != null)
            loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the current permission state from Settings.System.canWrite rather than from
        // resultCode. The null check covers a result arriving after onDestroy has cleared the
        // event.
        if (requestCode == 14) {
            boolean modifySettings = Settings.System.canWrite(this);
            if(writeSettingsResult != null)
                writeSettingsResult.setValue(modifySettings);

        }
    }

    public void showLongToast(String str) {
        ToastUtil.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
    }

    public void showToastRes(int i) {
        showToast(getString(i));
    }

    public void showToast(String str) {
        ToastUtil.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Back is blocked only when the overlay exists, is visible and is not cancelable; in every
        // other case it behaves normally.
        if(!(loadingView != null && loadingView.getVisibility() == View.VISIBLE && !cancelable)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        writeSettingsResult = new SingleLiveEvent<>();
        // The launcher activity is found from the package's own launch intent.
        ComponentName defActivity = getPackageManager()
                .getLaunchIntentForPackage(getPackageName())
                .getComponent();
        // A compareTo result of 0 means this activity is the launcher activity, which skips the
        // permission check.
        if (getComponentName().compareTo(defActivity) != 0){
            String TAG = "PermissionCheck";
            if (!PermissionUtils.hasAllPermissions(this, AppInfo.PERMISSIONS)) {
                NbbLog.i(TAG, "Not grant mustHavePermissions, restartAppMainActivity now");
                AppInfo.restartMainActivity(this);
            }
        } else {
            NbbLog.i("PermissionCheck", "This is MainActivity's BaseActivity");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        permissionCallback = null;
        writeSettingsResult = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the requested permissions as a whole, so one refusal sends the flow into the else
        // branch.
        if (PermissionUtils.hasAllPermissions(this, permissions)) {
            if (permissionCallback != null) {
                permissionCallback.onAllGranted();
                permissionCallback = null;
            }
        }else{
            // Uses the index i into grantResults to match each entry to its permission.
            ArrayList<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permissions[i]);
                }
            }

            ArrayList<String> grantedPermissions = new ArrayList<>();

            // Denied permissions for which the system no longer shows a rationale
            ArrayList<String> neverAskAgainPermissions = new ArrayList<>();

            for (String deniedPermission : deniedPermissions) {
                // A denied permission with no rationale to show is collected here.
                if (!shouldShowRequestPermissionRationale(deniedPermission)){
                    neverAskAgainPermissions.add(deniedPermission);
                }
            }

            Collections.addAll(grantedPermissions, neverAskAgainPermissions.toArray(new String[0]));

            // Stays true only if every denied permission is in the no-rationale list. For example,
            // with [A, B] where only B is denied: if B has no rationale, onPartiallyGranted
            // receives [B]; if B still has a rationale, onPermanentlyDenied is called.
            boolean nonePermissionGranted = true;
            for (String deniedPermission : deniedPermissions) {
                if(!grantedPermissions.contains(deniedPermission)){
                    nonePermissionGranted = false;
                    break;
                }
            }

            if(!nonePermissionGranted){
                if (permissionCallback != null) {
                    permissionCallback.onPermanentlyDenied();
                    permissionCallback = null;
                }
            }else{
                if (permissionCallback != null) {
                    permissionCallback.onPartiallyGranted(grantedPermissions.toArray(new String[0]));
                    permissionCallback = null;
                }
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the superclass call so the overlay views can be found in the new layout.
        initLoadingView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initLoadingView();
    }

    protected void showProcessingMessage(String message){
        // Keeps whatever cancelable value is current instead of changing it.
        showProcessing(message, cancelable);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

}
