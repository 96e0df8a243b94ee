package com.lanlera.callscreen.themes.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.lanlera.callscreen.themes.call.Call2;
import com.lanlera.callscreen.themes.service.CallService;
import com.lanlera.callscreen.themes.service.NotificationForegroundService;
import com.dralevo.contactlog.contacts.NbbContactUtils;

import ba.AudioRouter;
import ca.CallHelper;
import q8.CallManager;

/**
 * Carries out the actions of the call notifications, which CallNotifier sends here by action:
 * answer or hang up the current call, switch the speaker, and the missed-call message and call
 * back to the "number" extra.
 */
public class CallBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Call2 call = CallService.getCurrentCall();
        switch (action) {
            case "action_answer":
                if (call != null) {
                    CallManager.getInstance().answer(call.getId());
                }
                break;
            case "action_hangup":
                // A ringing call is declined, any other hung up.
                if (call != null) {
                    CallManager.getInstance().disconnect(call.getId());
                }
                break;
            case "action_speaker_on_off":
                if (call != null) {
                    AudioRouter audioRouter = new AudioRouter(context);
                    audioRouter.setSpeakerOn(!audioRouter.isSpeakerOn());
                    // The notification shows the speaker state it was built with, so it is
                    // built again.
                    Intent update = new Intent(context, NotificationForegroundService.class);
                    update.putExtra(NotificationForegroundService.EXTRA_CALL_STATE, call.getState().name());
                    ContextCompat.startForegroundService(context, update);
                }
                break;
            case "action_message":
                NbbContactUtils.smsNumber(context, intent.getStringExtra("number"));
                break;
            case "action_callback":
                CallHelper.placeCall(context, null, intent.getStringExtra("number"));
                break;
        }
    }
}
