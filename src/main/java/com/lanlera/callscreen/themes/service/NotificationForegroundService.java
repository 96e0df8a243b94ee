/*
 * Keeps a call notification in the foreground while CallService reports call states. Every start
 * command first enters the foreground with a generic active notification. It then reads the
 * current call from CallService and the state name from the intent, and replaces the notification
 * with an incoming, dialing or ongoing one that shows the formatted number. A contact lookup then
 * rebuilds that notification with the contact's name when one is found. With no current call, no
 * intent or no state extra, the service stops itself.
 */
package com.lanlera.callscreen.themes.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import androidx.core.app.ServiceCompat;

import com.lanlera.callscreen.themes.call.Call2;
import com.lanlera.callscreen.themes.contactlog.ContactLogHelper;
import com.dralevo.contactlog.contacts.PhoneLookupAccount;
import com.dralevo.util.PhoneLookupListener;

import ca.CallHelper;

import app.notification.CallNotifier;

/**
 * A foreground service for notification management
 */
public class NotificationForegroundService extends Service {


    /**
     * Carries a Call2.CallState name: CallService puts state.name() under this key, and
     * onStartCommand parses it with valueOf.
     */
    public static String EXTRA_CALL_STATE = "CallState";
    public static String EXTRA_IN_LOCK_SCREEN = "is_in_lock_screen";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Entering the foreground comes first on every start, before any branch can stop the
        // service; id 420 is reused for every notification, so each later startForeground replaces
        // this one.
        ServiceCompat.startForeground(this, 420,
                CallNotifier.getInstance(this).buildActiveNotification(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);

        Call2 call2 = CallService.getCurrentCall();

        if (call2 != null) {
            // A restart of a sticky service delivers a null intent, which ends here with a stop.
            if (intent == null) {
                this.stopSelf();
                return START_NOT_STICKY;
            }
            String callStateStr = intent.getStringExtra(EXTRA_CALL_STATE);
            boolean isInLockScreen = intent.getBooleanExtra(EXTRA_IN_LOCK_SCREEN, false);
            if (callStateStr == null) {
                this.stopSelf();
                return START_NOT_STICKY;
            }
            // valueOf throws IllegalArgumentException for a name that is not a CallState constant.
            Call2.CallState callState = Call2.CallState.valueOf(callStateStr);
            if (callState == Call2.CallState.INCOMING) {
                final String formattedNumber = ContactLogHelper.getFormattedNumber(this, call2.getNumber());
                // A one-element array lets the lookup callback overwrite the name from inside the
                // anonymous class, which can only capture effectively final locals.
                final String[] displayName = {formattedNumber};
                final Call2 call = call2;
                Notification n = CallNotifier.getInstance(this).buildIncomingCallNotification(call2, displayName[0], formattedNumber);
                // A null from the builder leaves the generic notification in place.
                if (n != null) {
                    ServiceCompat.startForeground(this, 420, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
                }
                // The notification is rebuilt only when the first account has a non-empty name;
                // otherwise the number-only version stays.
                CallHelper.lookupAccount(this, call2, new PhoneLookupListener() {
                    @Override
                    public void onReturnPhoneLookupAccount(PhoneLookupAccount[] accounts) {
                        if (accounts.length > 0) {
                            final PhoneLookupAccount account = accounts[0];
                            if (!account.getName().equals("")) {
                                displayName[0] = account.getName();
                                Notification upd = CallNotifier.getInstance(NotificationForegroundService.this).buildIncomingCallNotification(call, displayName[0], formattedNumber);
                                if (upd != null) {
                                    ServiceCompat.startForeground(NotificationForegroundService.this, 420, upd, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
                                }
                            }
                        }
                    }
                });
            } else if (callState == Call2.CallState.DIALING) {
                // Same pattern as INCOMING, but using the outgoing-call notification builder.
                final String formattedNumber = ContactLogHelper.getFormattedNumber(this, call2.getNumber());
                final String[] displayName = {formattedNumber};
                final Call2 call = call2;
                Notification n = CallNotifier.getInstance(this).buildCallNotification(call2, displayName[0], formattedNumber);
                if (n != null) {
                    ServiceCompat.startForeground(this, 420, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
                }
                CallHelper.lookupAccount(this, call2, new PhoneLookupListener() {
                    @Override
                    public void onReturnPhoneLookupAccount(PhoneLookupAccount[] accounts) {
                        if (accounts.length > 0) {
                            final PhoneLookupAccount account = accounts[0];
                            if (!account.getName().equals("")) {
                                displayName[0] = account.getName();
                                Notification upd = CallNotifier.getInstance(NotificationForegroundService.this).buildCallNotification(call, displayName[0], formattedNumber);
                                if (upd != null) {
                                    ServiceCompat.startForeground(NotificationForegroundService.this, 420, upd, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
                                }
                            }
                        }
                    }
                });
            } else if (callState == Call2.CallState.ACTIVE) {
                // Same pattern, using the ongoing-call notification builder.
                final String formattedNumber = ContactLogHelper.getFormattedNumber(this, call2.getNumber());
                final String[] displayName = {formattedNumber};
                final Call2 call = call2;
                Notification n = CallNotifier.getInstance(this)
                        .buildOngoingCallNotification(call2, displayName[0], formattedNumber);
                if (n != null) {
                    ServiceCompat.startForeground(this, 420, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
                }
                CallHelper.lookupAccount(this, call2, new PhoneLookupListener() {
                    @Override
                    public void onReturnPhoneLookupAccount(PhoneLookupAccount[] accounts) {
                        if (accounts.length > 0) {
                            final PhoneLookupAccount account = accounts[0];
                            if (!account.getName().equals("")) {
                                displayName[0] = account.getName();
                                Notification upd = CallNotifier.getInstance(NotificationForegroundService.this)
                                        .buildOngoingCallNotification(call, displayName[0], formattedNumber);
                                if (upd != null) {
                                    ServiceCompat.startForeground(NotificationForegroundService.this, 420, upd, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
                                }
                            }
                        }
                    }
                });
            }
            // START_STICKY asks the system to recreate the service if it is killed; that restart
            // brings a null intent and stops at the check above.
            return START_STICKY;
        }

        // With no current call there is nothing to show, so the service stops and is not
        // recreated.
        this.stopSelf();
        return START_NOT_STICKY;
    }

}
