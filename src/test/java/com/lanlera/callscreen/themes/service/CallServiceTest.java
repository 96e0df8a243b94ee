package com.lanlera.callscreen.themes.service;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.DisconnectCause;
import android.widget.TextView;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.call.Call2;
import com.lanlera.callscreen.themes.call.CallActivity;
import com.lanlera.callscreen.themes.receiver.CallBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

    @Test
    public void ringingCallOpensTheCallScreenAndIsAnsweredAndEnded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeTelecom telecom = new FakeTelecom();
        telecom.report("internalAddCall", Call.STATE_RINGING, "5551234", DisconnectCause.UNKNOWN);

        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), screen.getComponent().getClassName());
        Intent notification = shadowOf(app).getNextStartedService();
        assertEquals(NotificationForegroundService.class.getName(), notification.getComponent().getClassName());

        try (ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, screen).setup()) {
            // an unknown caller is shown by its number
            TextView name = controller.get().findViewById(R.id.call_name_text);
            waitFor("the caller's number", () -> name.getText().toString().replaceAll("\\D", "").endsWith("5551234"));

            Robolectric.buildService(NotificationForegroundService.class, notification).create().startCommand(0, 1);
            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());

            // the notification's answer action goes through the receiver
            new CallBroadcastReceiver().onReceive(app, new Intent("action_answer"));
            assertEquals("answerCall:call-1", telecom.requests.get(0));
            telecom.report("internalUpdateCall", Call.STATE_ACTIVE, "5551234", DisconnectCause.UNKNOWN);
            assertEquals(Call2.CallState.ACTIVE, CallService.getCurrentCall().getState());

            controller.get().findViewById(R.id.relHold).performClick();
            controller.get().findViewById(R.id.call_action_mute).performClick();
            controller.get().findViewById(R.id.call_action_speaker).performClick();
            controller.get().findViewById(R.id.call_reject_button_pick).performClick();
            assertEquals(List.of("answerCall:call-1", "holdCall:call-1", "mute:true",
                    "setAudioRoute:" + CallAudioState.ROUTE_SPEAKER, "disconnectCall:call-1"), telecom.requests);
        }
    }
}
