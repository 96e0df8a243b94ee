/*
 * Walks MainActivity's setup guide, which keeps the main view hidden until each step is done. The
 * first test asks for the dialer role through RoleManager and fakes the user's consent by making
 * the app the default dialer and returning RESULT_OK. It then requests AppInfo.PERMISSIONS,
 * reports them all granted, and expects the guide gone and the main view shown. The second test
 * fakes MIUI with the background-start app op denied and all other setup granted, and expects the
 * Xiaomi step until the op is allowed and the activity resumes.
 */
package com.lanlera.callscreen.themes.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.telecom.TelecomManager;
import android.view.View;

import com.lanlera.callscreen.themes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;

import config.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest {

    @Test
    public void guideAsksForTheDialerRoleThenThePermissionsThenHides() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing is granted before this point, so the guide starts at the dialer step.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            View dialerStep = activity.findViewById(R.id.relDefaultCaller);
            View permissionsStep = activity.findViewById(R.id.relAskedForPermission);
            assertEquals(View.VISIBLE, dialerStep.getVisibility());
            assertNotEquals(View.VISIBLE, activity.findViewById(R.id.mainView).getVisibility());

            activity.findViewById(R.id.btnDefaultCallerApp).performClick();
            // The role request goes out through startActivityForResult; the shadow keeps the
            // intent so the result can be handed back for that same request.
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.intent.getAction());
            assertEquals(RoleManager.ROLE_DIALER, request.intent.getStringExtra(Intent.EXTRA_ROLE_NAME));

            // the user agrees
            shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
            // The default dialer is set before the result arrives, so the state already matches
            // the user's consent when the activity handles RESULT_OK.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
            assertEquals(View.GONE, dialerStep.getVisibility());
            assertEquals(View.VISIBLE, permissionsStep.getVisibility());

            activity.findViewById(R.id.btnAllowMustHavePermission).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            // The request must name exactly AppInfo.PERMISSIONS, in the same order.
            assertEquals(Arrays.asList(AppInfo.PERMISSIONS), Arrays.asList(asked.requestedPermissions));

            // the user grants them
            shadowOf(app).grantPermissions(AppInfo.PERMISSIONS);
            // The result array must be as long as the permissions array, with every entry
            // PERMISSION_GRANTED, to report a full grant.
            int[] granted = new int[AppInfo.PERMISSIONS.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // The result is delivered by hand with the request code the activity used, so it is
            // matched to that request.
            activity.onRequestPermissionsResult(asked.requestCode, AppInfo.PERMISSIONS, granted);
            shadowOf(Looper.getMainLooper()).idle();
            // The whole permission panel, not just one step, must be gone.
            assertEquals(View.GONE, activity.findViewById(R.id.permission).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.mainView).getVisibility());
        }
    }

    @Test
    public void onMiuiTheGuideWaitsForBackgroundStartAfterTheOtherSteps() {
        Application app = RuntimeEnvironment.getApplication();
        // The MIUI version property is overridden so code that reads it sees a MIUI device.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        // MIUI's own app op: start activities from the background
        ShadowAppOpsManager appOps = shadowOf(app.getSystemService(AppOpsManager.class));
        // MODE_IGNORED leaves the op not allowed, which keeps the Xiaomi step in the guide.
        appOps.setMode(10021, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // grantSetup completes the dialer and permission steps, so only the MIUI step can remain.
        StartApp.grantSetup(app);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.relXiaomiPermission).getVisibility());
            assertNotEquals(View.VISIBLE, activity.findViewById(R.id.mainView).getVisibility());

            // the user allows it in MIUI's settings and comes back
            appOps.setMode(10021, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
            // The pause and resume stand for coming back from settings; the guide is expected to
            // check the op again on resume.
            controller.pause().resume();
            assertEquals(View.GONE, activity.findViewById(R.id.permission).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.mainView).getVisibility());
        }
    }
}
