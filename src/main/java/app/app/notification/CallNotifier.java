/*
 * Builds the Android notifications shown for phone calls and registers the two notification
 * channels they are posted on. The constructor creates both channels first. Each builder then tags
 * its notification with one of the two channel ids: the call channel for the active, ongoing,
 * plain and incoming call notifications, and the message channel for the missed-call one. Buttons
 * and taps are wired through PendingIntents that either broadcast an action string to
 * CallBroadcastReceiver or open MainActivity or CallActivity. The builders only create and return
 * Notification objects; posting, updating and cancelling them is up to the caller.
 */
package app.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.telecom.DisconnectCause;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import ba.AudioRouter;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.call.CallActivity;
import com.lanlera.callscreen.themes.call.Call2;
import com.lanlera.callscreen.themes.contactlog.ContactLogHelper;
import com.lanlera.callscreen.themes.main.MainActivity;
import com.lanlera.callscreen.themes.receiver.CallBroadcastReceiver;
import com.dralevo.contactlog.contacts.NbbContactUtils;
import com.dralevo.contactlog.contacts.PhoneLookupAccount;

import java.util.Date;

/**
 * Builds the call-related notifications:
 * - active call notification
 * - incoming call notification
 * - missed call notification
 */
public class CallNotifier {

    /**
     * Application context rather than the caller's context, so the instance kept in the static
     * field does not hold on to an Activity or Service. Every intent, string, color and channel
     * call goes through it.
     */
    private final Context appContext;

    // ----- Singleton --------------------------------------------------------
    private static CallNotifier instance;

    public CallNotifier(Context context) {
        this.appContext = context.getApplicationContext();   // avoid leaks
        // Calling the creation methods here is cheap (they are no-op on API < 26)
        createCallNotificationChannel();
        createMessageNotificationChannel();
    }

    /**
     * Lazily creates one shared instance. Only the first caller's context is used, reduced to its
     * application context, and later context arguments are ignored. The constructor is public as
     * well, so code that calls it directly gets a separate instance that registers the channels
     * again.
     */
    public static CallNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new CallNotifier(context);
        }
        return instance;
    }

    // ----- Small helper intents ---------------------------------------------
    private Intent createAnswerIntent() {
        // All these helpers target CallBroadcastReceiver explicitly and differ only by action
        // string, so the action is the only thing that tells answer, hang-up and speaker
        // broadcasts apart.
        Intent intent = new Intent(appContext, CallBroadcastReceiver.class);
        intent.setAction("action_answer");
        return intent;
    }

    private Intent createHangupIntent() {
        Intent intent = new Intent(appContext, CallBroadcastReceiver.class);
        intent.setAction("action_hangup");
        return intent;
    }

    private Intent createSpeakerIntent() {
        Intent intent = new Intent(appContext, CallBroadcastReceiver.class);
        intent.setAction("action_speaker_on_off");
        return intent;
    }

    private Intent createMessageIntent(String phoneNumber) {
        Intent intent = new Intent(appContext, CallBroadcastReceiver.class);
        // The number travels as an extra. Extras are ignored when the platform matches
        // PendingIntents, so it is the action string and request code that keep the message and
        // callback intents separate.
        intent.putExtra("number", phoneNumber);
        intent.setAction("action_message");
        return intent;
    }

    private Intent createCallbackIntent(String phoneNumber) {
        Intent intent = new Intent(appContext, CallBroadcastReceiver.class);
        intent.putExtra("number", phoneNumber);
        intent.setAction("action_callback");
        return intent;
    }

    // ----- Pending-intent helpers -------------------------------------------
    @SuppressLint("UnspecifiedImmutableFlag")
    private PendingIntent createAnswerPendingIntent() {
        // Request codes 0 to 4 give each broadcast its own PendingIntent. FLAG_CANCEL_CURRENT
        // cancels any earlier answer PendingIntent and creates a new one, so the button of a
        // previously built notification stops firing once this runs. FLAG_MUTABLE states
        // mutability explicitly, as API 31 and above require.
        return PendingIntent.getBroadcast(appContext, 0, createAnswerIntent(),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private PendingIntent createHangupPendingIntent() {
        // Hang-up follows the same cancel-and-replace rule with request code 1. The incoming,
        // ongoing and plain call builders all call this, so each rebuild replaces the hang-up
        // PendingIntent of the notification being replaced.
        return PendingIntent.getBroadcast(appContext, 1, createHangupIntent(),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private PendingIntent createSpeakerPendingIntent() {
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent for request code 2 and refreshes it, so
        // the speaker button of a posted notification stays valid across rebuilds. The intent
        // carries no on/off value; it is a toggle.
        return PendingIntent.getBroadcast(
                appContext,
                2,
                createSpeakerIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private PendingIntent createMessagePendingIntent(String phoneNumber) {
        // With request code 4 and FLAG_UPDATE_CURRENT, the existing PendingIntent keeps its
        // identity and its number extra is replaced by the number passed here.
        return PendingIntent.getBroadcast(
                appContext,
                4,
                createMessageIntent(phoneNumber),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private PendingIntent createCallbackPendingIntent(String phoneNumber) {
        // Callback mirrors message with request code 3. For example, building for number A and
        // then for number B leaves one callback PendingIntent that holds B.
        return PendingIntent.getBroadcast(
                appContext,
                3,
                createCallbackIntent(phoneNumber),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private PendingIntent createMainPendingIntent(String callId) {
        Intent intent = new Intent(appContext, MainActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK. Combined, they clear the task
        // MainActivity belongs to, so it starts as the root of a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 is also used by the CallActivity PendingIntent, but the two intents
        // target different classes, so the platform keeps them as separate PendingIntents.
        return PendingIntent.getActivity(
                appContext,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private PendingIntent createCallScreenPendingIntent() {
        Intent intent = new Intent(appContext, CallActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing CallActivity forward and hands it the
        // intent instead of stacking a second copy. NEW_TASK allows the launch from a notification
        // tap or a full-screen launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(appContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    // ----- Call state string ------------------------------------------------
    /**
     * Returns a human readable description of the current call state.
     */
    private static String getCallStatusText(Context context, Call2 call) {
        int resId;

        // A MISSED disconnect cause takes precedence over the state, so a DISCONNECTED call that
        // was missed reads as missed rather than disconnected. Any state the switch does not list
        // falls to the default active text.
        if (call.getDetails().getDisconnectCause().getCode() == DisconnectCause.MISSED) {
            resId = R.string.call_status_missed;
        } else {
            switch (call.getState()) {
                case INCOMING:
                    resId = R.string.call_status_incoming;
                    break;
                case DIALING:
                    resId = R.string.call_status_dialing;
                    break;
                case HOLDING:
                    resId = R.string.call_status_holding;
                    break;
                case CONNECTING:
                    resId = R.string.call_status_connecting;
                    break;
                case DISCONNECTED:
                    resId = R.string.call_status_disconnected;
                    break;
                default:
                    resId = R.string.call_status_active;
                    break;
            }
        }
        return context.getString(resId);
    }

    // ----- Notification builders --------------------------------------------
    public Notification buildActiveNotification() {
        // Builds a caller-independent call notification. The custom expanded view gets no text
        // set, so it shows only what its layout defines, and the title and text are empty.
        RemoteViews contentView = new RemoteViews(
                appContext.getPackageName(), R.layout.active_notification);

        int smallIcon = Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                ? R.drawable.noti_4_icon
                : R.drawable.noti_anim_drawable;

        // Priority 2 is PRIORITY_MAX. Ongoing stops the user from swiping it away, and silent
        // means updates make no sound. The channel id must match the one created in
        // createCallNotificationChannel exactly.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(appContext, "call_notification_channel_01")
                        .setShowWhen(false)
                        .setOngoing(true)
                        .setPriority(2)
                        .setCategory(NotificationCompat.CATEGORY_CALL)
                        .setContentTitle("")                                     // empty title
                        .setCustomBigContentView(contentView)
                        .setSmallIcon(smallIcon)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setContentText("")                                    // no content text
                        .setColor(appContext.getColor(R.color.tab_selected_color))
                        .setSilent(true);

        builder.setColorized(true);
        builder.setUsesChronometer(true);
        // Together with setUsesChronometer, the timer counts up from the moment this method runs.
        builder.setWhen(new Date().getTime());

        return builder.build();
    }

    public Notification buildOngoingCallNotification(Call2 call, String callerName, String callerPhone) {
        // Returns null when there is no call, so callers must check before posting.
        if (call == null) return null;

        PendingIntent pendingIntent = createCallScreenPendingIntent();
        RemoteViews contentView = new RemoteViews(
                appContext.getPackageName(), R.layout.active_notification);
        // The caller name and the location looked up for the number fill the custom expanded view.
        // The same two values are set again as title and text for the collapsed decorated form.
        contentView.setTextViewText(R.id.content_title, callerName);
        contentView.setTextViewText(R.id.content_location,
                ContactLogHelper.getNumberLocation(appContext, callerPhone));

        int smallIcon = Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                ? R.drawable.noti_4_icon
                : R.drawable.noti_anim_drawable;

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(appContext, "call_notification_channel_01")
                        .setShowWhen(false)
                        .setOngoing(true)
                        .setPriority(2)
                        .setCategory(NotificationCompat.CATEGORY_CALL)
                        .setContentTitle(callerName)
                        .setCustomBigContentView(contentView)
                        .setSmallIcon(smallIcon)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setContentIntent(pendingIntent)
                        .setContentText(ContactLogHelper.getNumberLocation(appContext, callerPhone))
                        .setColor(appContext.getColor(R.color.tab_selected_color))
                        .setSilent(true);

        // Hang-up, speaker and timer are added only while the call is neither disconnecting nor
        // disconnected. A notification built for an ending call keeps only the caller info and the
        // tap to open CallActivity.
        if (call.getState() != Call2.CallState.DISCONNECTED
                && call.getState() != Call2.CallState.DISCONNECTING) {

            builder.addAction(R.drawable.call_end_vector,
                    appContext.getString(R.string.common_nbb_action_hangup),
                    createHangupPendingIntent());

            // A new AudioRouter is created on every build and set to in-call mode before its
            // speaker state is read.
            AudioRouter audioRouter = new AudioRouter(appContext);
            audioRouter.setMode(AudioRouter.Mode.IN_CALL);

            // The speaker button is left out while connecting. Otherwise it offers the opposite of
            // the current routing: with the speaker on, the button shows the off icon and the
            // turn-off label. Both variants fire the same toggle broadcast, so the notification
            // must be rebuilt for the label to flip.
            if (call.getState() != Call2.CallState.CONNECTING) {
                if (audioRouter.isSpeakerOn()) {
                    builder.addAction(R.drawable.ic_speaker_off_50,
                            appContext.getString(R.string.action_turn_speaker_off),
                            createSpeakerPendingIntent());
                } else {
                    builder.addAction(R.drawable.ic_speaker_on_50,
                            appContext.getString(R.string.action_turn_speaker_on),
                            createSpeakerPendingIntent());
                }
            }

            builder.setColorized(true);
            builder.setUsesChronometer(true);
            // The timer counts from the call's connect time, so a rebuild in the middle of a call
            // keeps the elapsed time instead of restarting at zero.
            builder.setWhen(call.getDetails().getConnectTimeMillis());
        }

        return builder.build();
    }

    public Notification buildCallNotification(Call2 call, String callerName, String callerPhone) {
        // Same flow as buildOngoingCallNotification but with no custom view. The system draws the
        // caller name and number location in its standard decorated layout.
        if (call == null) return null;

        PendingIntent pendingIntent = createCallScreenPendingIntent();

        int smallIcon = Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                ? R.drawable.noti_4_icon
                : R.drawable.noti_anim_drawable;

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(appContext, "call_notification_channel_01")
                        .setShowWhen(false)
                        .setOngoing(true)
                        .setPriority(2)
                        .setCategory(NotificationCompat.CATEGORY_CALL)
                        .setContentTitle(callerName)
                        .setSmallIcon(smallIcon)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setContentIntent(pendingIntent)
                        .setContentText(ContactLogHelper.getNumberLocation(appContext, callerPhone))
                        .setColor(appContext.getColor(R.color.tab_selected_color))
                        .setSilent(true);

        // The same end-of-call guard as the ongoing builder applies to the hang-up and speaker
        // buttons and to the colorized chronometer.
        if (call.getState() != Call2.CallState.DISCONNECTED
                && call.getState() != Call2.CallState.DISCONNECTING) {

            builder.addAction(R.drawable.call_end_vector,
                    appContext.getString(R.string.common_nbb_action_hangup),
                    createHangupPendingIntent());

            AudioRouter audioRouter = new AudioRouter(appContext);
            audioRouter.setMode(AudioRouter.Mode.IN_CALL);

            if (call.getState() != Call2.CallState.CONNECTING) {
                if (audioRouter.isSpeakerOn()) {
                    builder.addAction(R.drawable.ic_speaker_off_50,
                            appContext.getString(R.string.action_turn_speaker_off),
                            createSpeakerPendingIntent());
                } else {
                    builder.addAction(R.drawable.ic_speaker_on_50,
                            appContext.getString(R.string.action_turn_speaker_on),
                            createSpeakerPendingIntent());
                }
            }

            builder.setColorized(true);
            builder.setUsesChronometer(true);
        }

        return builder.build();
    }

    // ----- Custom views for incoming call -----------------------------------
    public Notification buildIncomingCallNotification(Call2 call, String callerName, String callerPhone) {
        // Returns null for a null call. Otherwise it fills three custom layouts from the same
        // caller name and number location.
        if (call == null) return null;

        PendingIntent answerPendingIntent = createAnswerPendingIntent();
        PendingIntent hangupPendingIntent = createHangupPendingIntent();

        RemoteViews smallContent = new RemoteViews(
                appContext.getPackageName(), R.layout.incoming_small_notification);
        smallContent.setTextViewText(R.id.content_title, callerName);
        smallContent.setTextViewText(R.id.content_location,
                ContactLogHelper.getNumberLocation(appContext, callerPhone));
        // The answer button is visible only in the INCOMING state. In any other state, such as an
        // outgoing dial, it is hidden and only reject remains.
        if (call.getState() == Call2.CallState.INCOMING) {
            smallContent.setViewVisibility(R.id.action_answer, View.VISIBLE);
        } else {
            smallContent.setViewVisibility(R.id.action_answer, View.GONE);
        }

        RemoteViews bigContent = new RemoteViews(
                appContext.getPackageName(), R.layout.incoming_big_notification);
        bigContent.setTextViewText(R.id.content_title, callerName);
        bigContent.setTextViewText(R.id.content_location,
                ContactLogHelper.getNumberLocation(appContext, callerPhone));
        if (call.getState() == Call2.CallState.INCOMING) {
            bigContent.setViewVisibility(R.id.action_answer, View.VISIBLE);
        } else {
            bigContent.setViewVisibility(R.id.action_answer, View.GONE);
        }

        PendingIntent pendingIntent = createCallScreenPendingIntent();

        // The heads-up layout gets the same caller text and the same answer-visibility rule as the
        // small and big layouts.
        RemoteViews headUpContent = new RemoteViews(
                appContext.getPackageName(), R.layout.incoming_head_up_notification);
        headUpContent.setTextViewText(R.id.content_title, callerName);
        headUpContent.setTextViewText(R.id.content_location,
                ContactLogHelper.getNumberLocation(appContext, callerPhone));
        if (call.getState() == Call2.CallState.INCOMING) {
            headUpContent.setViewVisibility(R.id.action_answer, View.VISIBLE);
        } else {
            headUpContent.setViewVisibility(R.id.action_answer, View.GONE);
        }

        // Each layout's answer and reject views fire the same two broadcasts. Reject reuses the
        // hang-up action, so declining a ringing call and ending a live one reach the receiver as
        // the same action.
        smallContent.setOnClickPendingIntent(R.id.action_answer, answerPendingIntent);
        smallContent.setOnClickPendingIntent(R.id.action_reject, hangupPendingIntent);

        bigContent.setOnClickPendingIntent(R.id.action_answer, answerPendingIntent);
        bigContent.setOnClickPendingIntent(R.id.action_reject, hangupPendingIntent);

        headUpContent.setOnClickPendingIntent(R.id.action_answer, answerPendingIntent);
        headUpContent.setOnClickPendingIntent(R.id.action_reject, hangupPendingIntent);

        int smallIcon = Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                ? R.drawable.noti_4_icon
                : R.drawable.noti_anim_drawable;

        // setOnlyAlertOnce stops rebuilds posted under the same id from alerting again as the
        // state changes. The content text is the state string from getCallStatusText. The
        // full-screen intent, flagged high priority, reuses the tap PendingIntent, so the system
        // may launch CallActivity directly, for example over the lock screen.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(appContext, "call_notification_channel_01")
                        .setShowWhen(false)
                        .setOngoing(true)
                        .setOnlyAlertOnce(true)
                        .setPriority(2)
                        .setCategory(NotificationCompat.CATEGORY_CALL)
                        .setContentTitle(callerName)
                        .setCustomContentView(smallContent)
                        .setCustomBigContentView(bigContent)
                        .setSmallIcon(smallIcon)
                        .setBadgeIconType(2)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setContentIntent(pendingIntent)
                        .setContentText(getCallStatusText(appContext, call))
                        .setFullScreenIntent(pendingIntent, true);

        // Silent is applied last, so this notification plays no sound or vibration of its own even
        // though its channel has high importance.
        builder.setSilent(true);
        return builder.build();
    }

    // ----- Missed-call notification -----------------------------------------
    public Notification buildMissedCallNotification(String phoneNumber, int missedCallCount) {

        // Missed calls go on the message channel rather than the call channel, so users can change
        // their alert settings separately.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(appContext, "message_notification_channel");

        PendingIntent pendingIntent = createMainPendingIntent(phoneNumber);
        PendingIntent callbackPendingIntent = createCallbackPendingIntent(phoneNumber);
        PendingIntent messagePendingIntent = createMessagePendingIntent(phoneNumber);

        // The title falls back to the raw number. The first lookup result's name replaces it only
        // if that name is non-null and non-empty; with no matching contact, the title is the
        // number itself.
        String name = phoneNumber;
        PhoneLookupAccount[] phoneAccounts =
                NbbContactUtils.lookupContactNumbers(appContext, phoneNumber);
        if (phoneAccounts.length > 0
                && phoneAccounts[0].getName() != null
                && !phoneAccounts[0].getName().equals("")) {
            name = phoneAccounts[0].getName();
        }

        String content;
        // The count selects the description string. A count of 2 or more uses the multi-call text
        // formatted with the count, for example 3. Anything lower, including 0, uses the
        // single-call text, which is also given the count.
        if (missedCallCount >= 2) {
            appContext.getString(R.string.multi_missed_call_title);
            content = String.format(
                    appContext.getString(R.string.multi_missed_call_description),
                    missedCallCount);
        } else {
            appContext.getString(R.string.one_missed_call_title);
            content = String.format(
                    appContext.getString(R.string.one_missed_call_description),
                    missedCallCount);
        }

        // Unlike the call notifications, this one is dismissible and auto-cancels when tapped,
        // which opens MainActivity. Priority 1 is PRIORITY_HIGH and visibility 1 is
        // VISIBILITY_PUBLIC. setShowWhen displays the post time.
        builder.setOngoing(false)
                .setContentTitle(name)
                .setContentText(content)
                .setShowWhen(true)
                .setColor(Color.RED)
                .setSmallIcon(R.drawable.ic_missed_call_notification_24)
                .setPriority(1)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setContentIntent(pendingIntent)
                .setVisibility(1)
                .setAutoCancel(true);

        // The callback and SMS buttons broadcast their actions with the number attached.
        // Auto-cancel reacts only to the content tap, so pressing a button leaves the notification
        // in place.
        builder.addAction(R.drawable.call_vector,
                appContext.getString(R.string.callback),
                callbackPendingIntent);
        builder.addAction(R.drawable.message_vector,
                appContext.getString(R.string.sent_sms),
                messagePendingIntent);

        return builder.build();
    }

    // ----- Channel creation -------------------------------------------------
    public void createCallNotificationChannel() {
        int importance;
        CharSequence name;
        String description;

        // Channels exist only from API 26 on; below that nothing happens and the local values are
        // never assigned. IMPORTANCE_HIGH is what allows heads-up display. Once a channel exists,
        // the system keeps its importance, lights, badge and lock-screen settings; later calls
        // update only the name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "call_notification_channel_01";
            importance = NotificationManager.IMPORTANCE_HIGH;
            name = appContext.getString(R.string.call_notification_channel_name);
            description = appContext.getString(R.string.call_notification_channel_description);

            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            channel.setLightColor(ContextCompat.getColor(
                    appContext, R.color.blue_background));
            channel.enableLights(true);
            channel.setShowBadge(false);
            // VISIBILITY_PRIVATE on the channel hides notification content on a secure lock
            // screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManagerCompat notificationManager =
                    NotificationManagerCompat.from(appContext);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void createMessageNotificationChannel() {
        int importance;
        CharSequence name;
        String description;

        // Same pattern as the call channel, with vibration enabled instead of a light color. The
        // id must match the string used in buildMissedCallNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "message_notification_channel";
            importance = NotificationManager.IMPORTANCE_HIGH;
            name = appContext.getString(R.string.message_notification_channel_name);
            description = appContext.getString(R.string.message_notification_channel_description);

            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            channel.setShowBadge(false);
            channel.enableVibration(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManagerCompat notificationManager =
                    NotificationManagerCompat.from(appContext);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
