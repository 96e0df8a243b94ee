/*
 * Tests of CallService driven through FakeTelecom. The first puts a ringing call through the
 * screen, the notification service, the receiver's answer action and the call screen's buttons.
 * Each of these must reach telecom as a recorded request, in click order. The second swaps
 * SoundPool for ClipPool, whose sound ids are the clips' offsets in the package. It checks the
 * queue CallerReadManager builds to read an unknown caller's number aloud against offsets read
 * from the same assets.
 */
package com.lanlera.callscreen.themes.service;

import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.DisconnectCause;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.call.Call2;
import com.lanlera.callscreen.themes.call.CallActivity;
import com.lanlera.callscreen.themes.contactlog.ContactLogHelper;
import com.lanlera.callscreen.themes.receiver.CallBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import audio.callerread.CallerReadManager;
import prefs.ContactSpecificPrefManager;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

    @Test
    public void ringingCallOpensTheCallScreenAndIsAnsweredAndEnded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeTelecom telecom = new FakeTelecom();
        telecom.report("internalAddCall", Call.STATE_RINGING, "5551234", DisconnectCause.UNKNOWN);

        // The app's own startActivity is recorded on the application, so the next started activity
        // is the call screen.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), screen.getComponent().getClassName());
        // Started services are recorded apart from activities, so this queue holds the
        // notification service.
        Intent notification = shadowOf(app).getNextStartedService();
        assertEquals(NotificationForegroundService.class.getName(), notification.getComponent().getClassName());

        try (ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, screen).setup()) {
            // an unknown caller is shown by its number
            TextView name = controller.get().findViewById(R.id.call_name_text);
            waitFor("the caller's number", () -> name.getText().toString().replaceAll("\\D", "").endsWith("5551234"));

            // Robolectric does not run a recorded service, so it is built from its intent, created
            // and given one start command with flags 0 and start id 1.
            Robolectric.buildService(NotificationForegroundService.class, notification).create().startCommand(0, 1);
            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            // Exactly one notification is posted after that start command.
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());

            // the notification's answer action goes through the receiver
            new CallBroadcastReceiver().onReceive(app, new Intent("action_answer"));
            // The first request is the answer for the fake call's id "call-1", in the form
            // "method:first argument".
            assertEquals("answerCall:call-1", telecom.requests.get(0));
            // The app's state follows telecom's report, not its own request, so ACTIVE is reported
            // before the state is checked.
            telecom.report("internalUpdateCall", Call.STATE_ACTIVE, "5551234", DisconnectCause.UNKNOWN);
            assertEquals(Call2.CallState.ACTIVE, CallService.getCurrentCall().getState());

            controller.get().findViewById(R.id.relHold).performClick();
            controller.get().findViewById(R.id.call_action_mute).performClick();
            controller.get().findViewById(R.id.call_action_speaker).performClick();
            controller.get().findViewById(R.id.call_reject_button_pick).performClick();
            // The list must match in content and order. Mute's first argument is true, speaker
            // becomes an audio route, and with the call active the reject button sends
            // disconnectCall.
            assertEquals(List.of("answerCall:call-1", "holdCall:call-1", "mute:true",
                    "setAudioRoute:" + CallAudioState.ROUTE_SPEAKER, "disconnectCall:call-1"), telecom.requests);
        }
    }

    /** A sound pool whose sound ids are where each clip starts in the app's package. */
    @Implements(SoundPool.class)
    public static class ClipPool extends ShadowSoundPool {
        @Implementation
        protected int load(AssetFileDescriptor clip, int priority) {
            // The offset is cast to int, so two clips share an id only if they start at the same
            // byte.
            return (int) clip.getStartOffset();
        }
    }

    @Test
    @Config(shadows = ClipPool.class)
    public void unknownCallersNumberIsQueuedToBeReadAloud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The contacts permission lets the number be looked up, and speaking is turned on before
        // the manager is created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactSpecificPrefManager.getInstance(app).setSpeakNumberEnabled(true);
        // The manager is a singleton. Clearing it makes getInstance build a new one that loads
        // clips through ClipPool and reads the setting just made.
        ReflectionHelpers.setStaticField(CallerReadManager.class, "instance", null);
        FakeTelecom telecom = new FakeTelecom();
        CallerReadManager reader = CallerReadManager.getInstance(app);
        // Reads the private loading flag; the call is reported only after every clip has its id.
        waitFor("the clips loaded", () -> !(boolean) ReflectionHelpers.getField(reader, "loading"));

        telecom.report("internalAddCall", Call.STATE_RINGING, "+1 555 0199", DisconnectCause.UNKNOWN);
        // More than one entry means the number was queued after the opening pause.
        waitFor("the number queued", () -> reader.playQueue.size() > 1);
        telecom.report("internalUpdateCall", Call.STATE_DISCONNECTED, "+1 555 0199", DisconnectCause.REMOTE);
        telecom.report("internalRemoveCall", Call.STATE_DISCONNECTED, "+1 555 0199", DisconnectCause.REMOTE);
        List<String> queue = new ArrayList<>();
        // In each entry, first is a clip id or -1, and second is the number paired with it in the
        // expected list.
        for (Pair<Integer, Integer> entry : reader.playQueue) {
            queue.add(entry.first + " " + entry.second);
        }
        // a pause, unknown_number, then each digit of the number as shown, a pause for each separator
        List<String> expected = new ArrayList<>(List.of("-1 3000", clip(app, "unknown_number") + " 2500"));
        // Each run of non-digits becomes one space, read as a pause. For example, if the number
        // were shown as "+1 555-0199", this gives " 1 555 0199": a pause, then 1, a pause, 5, 5,
        // 5, a pause and 0, 1, 9, 9.
        for (char c : ContactLogHelper.getFormattedNumber(app, "+1 555 0199").replaceAll("\\D+", " ").toCharArray()) {
            expected.add(c == ' ' ? "-1 600" : clip(app, String.valueOf(c)) + " 600");
        }
        assertEquals(expected, queue);
    }

    private static long clip(Application app, String name) throws IOException {
        // Opens the same asset the manager loads and returns its start offset, the id ClipPool
        // gave it. openFd throws if the asset is missing or stored compressed.
        return app.getAssets().openFd("callerreadv1_3/callerread_en/" + name + "_en.wav").getStartOffset();
    }
}
