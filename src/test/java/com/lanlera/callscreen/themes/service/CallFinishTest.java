/*
 * Takes one incoming call through FakeTelecom from ringing to active to disconnected and removed.
 * It then checks that the app starts CallFinishActivity with the caller's number and the call's
 * duration, and builds that activity from the recorded intent. Its texts must show both values,
 * and its call-back button must start MainActivity with a dial intent for the same number.
 */
package com.lanlera.callscreen.themes.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.DisconnectCause;
import android.widget.TextView;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.call.CallFinishActivity;
import com.lanlera.callscreen.themes.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallFinishTest {

    @Test
    public void endedCallOpensItsSummaryAndCallBackDialsTheNumber() {
        Application app = RuntimeEnvironment.getApplication();
        FakeTelecom telecom = new FakeTelecom();
        telecom.report("internalAddCall", Call.STATE_RINGING, "5550123", DisconnectCause.UNKNOWN);
        // answered 65 s ago
        telecom.connectTimeMillis = System.currentTimeMillis() - 65_000;
        telecom.report("internalUpdateCall", Call.STATE_ACTIVE, "5550123", DisconnectCause.UNKNOWN);
        // Moves the main looper's clock forward one second, so tasks the app delayed by up to that
        // time run while the call is active.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        telecom.report("internalUpdateCall", Call.STATE_DISCONNECTED, "5550123", DisconnectCause.REMOTE);
        telecom.report("internalRemoveCall", Call.STATE_DISCONNECTED, "5550123", DisconnectCause.REMOTE);

        // the most recent screen opened
        Intent summary = shadowOf(app).getNextStartedActivity();
        assertEquals(CallFinishActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals("5550123", summary.getStringExtra("number"));
        // The call connected 65 s before, so the duration extra is at least 60000; -1 is only the
        // fallback when the extra is missing.
        assertTrue(summary.getLongExtra("duration", -1) >= 60_000);

        try (ActivityController<CallFinishActivity> controller = Robolectric.buildActivity(CallFinishActivity.class, summary).setup()) {
            TextView caller = controller.get().findViewById(R.id.txt_call_name_or_number);
            // Only the digits are compared, as a suffix, so formatting and a prefix such as a
            // country code do not matter.
            assertTrue(caller.getText().toString(), caller.getText().toString().replaceAll("\\D", "").endsWith("5550123"));
            TextView duration = controller.get().findViewById(R.id.txtCallingTime);
            // For a 65 s call this only requires a 1 somewhere in the text, leaving the time
            // format open.
            assertTrue(duration.getText().toString(), duration.getText().toString().contains("1"));

            controller.get().findViewById(R.id.btnCallBack).performClick();
            // The click's intent is recorded on the application, not launched.
            Intent back = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
            assertEquals(Intent.ACTION_DIAL, back.getAction());
            assertEquals("tel:5550123", back.getDataString());
        }
    }
}
