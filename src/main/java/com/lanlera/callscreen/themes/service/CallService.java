/*
 * Receives calls from the Android telecom system as an InCallService and hands them to the shared
 * CallManager, whose listener, built in onCreate, drives the rest of the session. On each state
 * change the listener starts the notification service and opens the call screen. An incoming call
 * may trigger a theme lookup and a number readout, dialing or active calls acquire the screen
 * lock, and the first active state starts a 200 ms duration timer. When the manager reports the
 * end of service, the listener releases everything and may open the finish screen with the caller
 * details that onCallUpdated gathered. A static instance field, set between onCreate and
 * onDestroy, lets other classes reach the running service.
 */
package com.lanlera.callscreen.themes.service;

import aa.ScreenUnlocker;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import ba.AudioRouter;

import prefs.ContactSpecificPrefManager;
import prefs.DownloadStateStore;

import ca.CallHelper;

import com.lanlera.callscreen.themes.call.Call2;
import com.lanlera.callscreen.themes.call.CallActivity;
import com.lanlera.callscreen.themes.call.CallFinishActivity;
import com.lanlera.callscreen.themes.contactlog.ContactLogHelper;
import com.lanlera.callscreen.themes.contactspecificpreference.db.CspDataSource;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;
import com.dralevo.audiorecorder.NbbAudioRecorder;
import com.dralevo.billing.NbbBilling;
import com.dralevo.contactlog.contacts.PhoneLookupAccount;
import com.dralevo.log.NbbLog;
import com.dralevo.util.PhoneLookupListener;
import com.dralevo.util23.Optional;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.Date;

import app.ads.MainActivityAd;

import audio.callerread.CallerReadManager;

import q8.CallEvents;
import q8.CallManager;

import r9.CallDisconnector;

import y8.PhoneCallAdManager;

public class CallService extends InCallService {

	/**
	 * Posted on EventBus from onDestroy so that subscribers learn the service has ended.
	 */
	public class CallEndedEvent {
	}

	/**
	 * Static helpers return early, or return false, while this is null.
	 */
	private static CallService instance = null;
	final String[] requiredPermissions = {
			Manifest.permission.READ_CONTACTS
	};
	AudioRouter audioRouter;
	private CallManager callManager;
	private String currentCallId = "";
	private CspDataSource cspDataSource;
	private CallEvents.Listener listener;

	/**
	 * The last duration read by the timer; it stays -1 if the call never went active, and is
	 * passed to the finish screen as is.
	 */
	private long durationMillis = -1;

	private ScreenUnlocker.Lock screenLock;

	/**
	 * Caller details start empty, and most are filled only while still empty, so the first lookup
	 * result is kept; photoUri starts null.
	 */
	private String number = "",
			formattedNumber = "",
			numberWithTypeLabel = "",
			name = "",
			callerLabel = "",
			 location = "",
	photoUri;

	private long contactId = -1;

	/**
	 * Makes sure the finish screen is launched at most once per service instance.
	 */
	private boolean disconnectHandled = false;
	/**
	 * Ensures screenLock is acquired only once and released only when it is held.
	 */
	private boolean screenLockHeld = false;

	private long activeStartTime = -1;
	// -1: unknown, 0: outgoing, 1: incoming
	private int direction = -1;

	/**
	 * The incoming theme lookup runs once per service, even if INCOMING is reported more than
	 * once.
	 */
	private boolean incomingLookupDone = false;
	private boolean stopped = false;

	private NbbAudioRecorder.RecordingState recordingState = NbbAudioRecorder.RecordingState.IDLE;
	/**
	 * Set on every INCOMING, DIALING or ACTIVE update, and read by stopNotificationWhenReady.
	 */
	private long callStartedAt = -1;

	public static Call2 getCurrentCall() {
		Optional<Call2> call = CallManager.getInstance().getCurrentCall();
		if (!call.isPresent()) return null;
		return call.get();
	}

	private final Handler handler = new Handler();
	private final Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			// A reading of -1 leaves the previous value, so durationMillis keeps the last real
			// duration after the call ends.
			long duration = callManager.getCallDuration();
			if (duration != -1) durationMillis = duration;

			// Reschedules itself every 200 ms until onCallServiceStatus removes all callbacks from
			// this handler.
			handler.postDelayed(this, 200);
		}
	};

	public static void dispatchCall(Call2 call) {
		// Calls arriving while no service exists are dropped.
		if (instance == null) return;
		instance.updateForegroundState(call);
	}

	private void launchFinishScreen(int disconnectType) {
		Intent intent = new Intent(this, CallFinishActivity.class);
		intent.putExtra("contact_id", contactId);
		intent.putExtra("number", number);
		intent.putExtra("formatted_number", formattedNumber);
		intent.putExtra("number_with_type_label", numberWithTypeLabel);
		intent.putExtra("name", name);
		intent.putExtra("photo_uri", photoUri);
		intent.putExtra("location", location);
		intent.putExtra("duration", durationMillis);
		intent.putExtra("disconnect_type", disconnectType);
		intent.putExtra("end_call_time", Calendar.getInstance().getTimeInMillis());
		// NEW_TASK is required to start an activity from a service context, and CLEAR_TOP with
		// SINGLE_TOP reuses an existing finish screen instead of stacking another.
		int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK;

		intent.addFlags(flags);
		startActivity(intent);
	}

    public static boolean isRunning(){
		return instance != null && CallService.getCurrentCall() != null;
	}

	public static void setSpeakerEnabled(boolean enabled) {
		if (instance == null) return;
		if (enabled) {
			instance.setAudioRoute(CallAudioState.ROUTE_SPEAKER);
		} else {
			// Lets telecom pick a wired headset or the earpiece, whichever applies.
			instance.setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
		}
	}

	public static boolean isIncomingCall() {
		// direction is set by the first INCOMING or DIALING report, so a call that began by
		// dialing stays outgoing.
		return instance != null && instance.direction == 1;
	}

	private void stopNotificationService() {
		stopService(new Intent(this, NotificationForegroundService.class));
	}

	public void updateForegroundState(Call2 call) {
		NbbLog.i("calling", "" + call.getState());
		Intent intent = new Intent(this, NotificationForegroundService.class);
		Call2.CallState state = call.getState();
		String callState = state.name();

		// Each of the three live states starts the notification service with the state name,
		// resets callStartedAt and opens the call screen; DISCONNECTED is only logged.
		if (state == Call2.CallState.INCOMING) {
			intent.putExtra(NotificationForegroundService.EXTRA_CALL_STATE, callState);
			ContextCompat.startForegroundService(this, intent);
			callStartedAt = System.currentTimeMillis();
			CallActivity.launch(this);
		} else if (state == Call2.CallState.DIALING) {
			intent.putExtra(NotificationForegroundService.EXTRA_CALL_STATE, callState);
			ContextCompat.startForegroundService(this, intent);
			callStartedAt = System.currentTimeMillis();
			CallActivity.launch(this);
		} else if (state == Call2.CallState.ACTIVE) {
			intent.putExtra(NotificationForegroundService.EXTRA_CALL_STATE, callState);
			ContextCompat.startForegroundService(this, intent);
			callStartedAt = System.currentTimeMillis();
			CallActivity.launch(this);
		} else if (state == Call2.CallState.DISCONNECTED) {
			NbbLog.i("Call DISCONNECTED");
		}
	}
	// Keeps the notification service alive for at least 3 seconds after the last state change
	public void stopNotificationWhenReady() {
		final CallService service = this;
		if (callStartedAt == -1) return; // The call has never start.
		long elapsed = System.currentTimeMillis() - callStartedAt;
		// Example: with the last change 1200 ms ago, the stop is posted 1800 ms later; at 3000 ms
		// or more, the service stops at once.
		if (elapsed < 3000) {
			new Handler(Looper.getMainLooper()).postDelayed(
					() -> service.stopNotificationService(), 3000 - elapsed);
		} else {
			stopService(new Intent(this, NotificationForegroundService.class));
		}
	}
	@Override
	public void onCallAdded(final android.telecom.Call call) {
		super.onCallAdded(call);
		final Call2 call2 = Call2.wrap(call);
		// CallManager owns the call list, and its state changes come back through the listener
		// registered in onCreate.
		callManager.addCall(call2);
	}

	@Override
	public void onCallRemoved(final android.telecom.Call call) {
		super.onCallRemoved(call);
		Optional<Call2> call2 = callManager.removeCall(call);
		// CallDisconnector runs only when the manager found and removed the call.
		call2.ifPresent(new CallDisconnector(callManager));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DownloadStateStore.getInstance(this).setInCall(true);

		audioRouter = new AudioRouter(this);
		NbbLog.i("CallService onCreate");

		PhoneCallAdManager.getInstance(this).refresh();

		// Stops any readout left over before this call begins.
		CallerReadManager.getInstance(this).stop();

		cspDataSource = CspDataSource.getInstance(this);

		listener = new CallEvents.Listener() {
			// result.first is the theme matched to the number, and result.second decides whether a
			// contact with its own preferences gets ads turned off for this number or ads resumed.
			private void applyContactSettings(final String number, Pair<IdeaThemeItem, Boolean> result) {
				boolean hasPref = ContactSpecificPrefManager.getInstance(CallService.this).hasPrefForContact(result.first.id);
				boolean hasRingtonePref = ContactSpecificPrefManager.getInstance(CallService.this).isRegionSpeakerEnabled(result.first.id);
				boolean hasGlobalPref = ContactSpecificPrefManager.getInstance(CallService.this).isSpeakNumberEnabled();
				// The formatted number is read aloud when reading aloud is on for the caller's theme
				// or for every call.
				boolean needReadFormattedNumber = hasRingtonePref || (hasGlobalPref);
				boolean showContactSpecificRingtoneSettings = result.second;
				if (hasPref) {
					if(!showContactSpecificRingtoneSettings) {
						PhoneCallAdManager.getInstance(CallService.this).setNumberEnabled(number, false);
					} else {
						PhoneCallAdManager.getInstance(CallService.this).resumeAd();
					}
				}
				if(needReadFormattedNumber) {
					String formatted = ContactLogHelper.getFormattedNumber(CallService.this, number);
					CallerReadManager.getInstance(CallService.this).playPhoneNumber(showContactSpecificRingtoneSettings, formatted);
				}

			}
			@Override
			public void onCallChanged(Call2 call) {
				Call2.CallState state = call.getState();
				NbbLog.i("onCallChanged: " + state.name());
				CallService.this.updateForegroundState(call);

                if(state ==Call2.CallState.INCOMING){
					if (!incomingLookupDone) {
						incomingLookupDone = true;
						// The lookup runs only in lookup mode 1 and for a non-empty number, and
						// its result arrives asynchronously in applyContactSettings.
						if (CallManager.getInstance().getLookupMode() == 1) {
							String number = call.getNumber();
							if (!TextUtils.isEmpty(number)) {
								cspDataSource.lookupThemeAsync(number, result -> {
									final String number_final = number;
									applyContactSettings(number_final, result);
								});
							}
						}
					}
					if(direction==-1) {
						direction = 1;
					}
                } else if (state==Call2.CallState.DIALING){
					// Both DIALING and ACTIVE acquire the lock, and the flag keeps the second one
					// from acquiring it again.
					if (!screenLockHeld && screenLock != null) {
						screenLock.acquire();
						screenLockHeld = true;
					}
					if(direction==-1) {
						direction = 0;
					}

				} else if (state == Call2.CallState.ACTIVE) {
					if (!screenLockHeld && screenLock != null) {
						screenLock.acquire();
						screenLockHeld = true;
					}
					// The timer starts only on the first ACTIVE report, so repeated ACTIVE updates
					// do not post the runnable a second time.
					if(activeStartTime ==-1) {
						activeStartTime = new Date().getTime();
						handler.post(timerRunnable);
					}
					PhoneCallAdManager.getInstance(CallService.this).refresh();
					CallerReadManager.getInstance(CallService.this).stop();
				}
			}

			@Override
			public void onCallServiceStatus(int reason) {
				// A null token removes every pending callback on this handler, which stops the
				// duration timer.
				handler.removeCallbacksAndMessages(null);

				if (screenLockHeld && screenLock != null) {
					screenLock.release();
					screenLockHeld = false;
				}

				PhoneCallAdManager.getInstance(CallService.this).refresh();

				CallerReadManager.getInstance(CallService.this).stop();
				NbbAudioRecorder.getInstance(CallService.this).stopRecording();
				if (!disconnectHandled) {
					// A reason of -1 skips the finish screen and leaves disconnectHandled false;
					// otherwise the screen opens once, and only for users without a premium
					// subscription.
					if (reason != -1) {
						NbbLog.i( "-1 Means this is invoked by CallService#onDestroy. Maybe caused by some network issue, a \ncall is connecting but never active");
						disconnectHandled = true;
						if(!NbbBilling.getInstance(CallService.this).isPremiumSubsPurchased()) {
							launchFinishScreen(reason);
						}
					}
				}
			}


			@Override
			public void onCallUpdated(Call2 call) {
				NbbLog.i( "on Main Call Changed: " + call.getState().name());
				String number = "";
				if (call.getNumber() != null) number = call.getNumber();
				// The first non-empty number is kept for the session, and formattedNumber is
				// derived from that kept number.
				if (CallService.this.number.isEmpty()) CallService.this.number = number;
				String formattedNumber = ContactLogHelper.getFormattedNumber(CallService.this, CallService.this.number);
				if (CallService.this.formattedNumber.isEmpty()) CallService.this.formattedNumber = formattedNumber;
				boolean shouldLookup = false;
				// A new call id triggers one contact lookup, and repeated updates for the same id
				// do not.
				if (!CallService.this.currentCallId.equalsIgnoreCase(call.getId())){
					CallService.this.currentCallId = call.getId();
					shouldLookup = true;
				}

				if (call.isConference()) {
					// no contact lookup for conference calls
				} else if (shouldLookup) {
					final String callNumber = number;
					CallHelper.lookupAccount(CallService.this, call, new PhoneLookupListener() {
						@Override
						public void onReturnPhoneLookupAccount(PhoneLookupAccount[] accounts) {
							// Only the first account is used; the photo is taken when the account
							// has a name, and the name only when none is set yet.
							if (accounts.length > 0) {
								final PhoneLookupAccount account = accounts[0];
								contactId = account.getContactId();

								if (!account.getName().equals("")) {
									photoUri = account.getPhotoUri();
								}

								if (!account.getName().equals("") && name.equals("")) {
									name = account.getName();
								}

								String type = getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(account.getType()));
								// Combines the contact's phone type label with the formatted
								// number, for example "Mobile • " followed by the number.
								String typeLabelWithNumber = type + " • " + formattedNumber;

								if (numberWithTypeLabel.equals("")) {
									numberWithTypeLabel = typeLabelWithNumber;
								}

								if (location.equals("")) {
									location = ContactLogHelper.getNumberLocation(CallService.this, callNumber);
								}
							}
						}
					});
				}
			}
		};

		callManager = CallManager.getInstance();
		// The listener is registered only after it has been built, and it is removed again in
		// onDestroy.
		callManager.addListener(listener);
		screenLock = new ScreenUnlocker.Lock(this);
		MainActivityAd.getInstance(this).loadAd();
	}

	@Override
	public void onDestroy() {
		NbbLog.i("CallService onDestroy");
		instance = null;

		// The stop is scheduled before the manager stops and the listener is removed; the ended
		// event is posted last.
		stopNotificationWhenReady();
		callManager.stop();
		callManager.removeListener(listener);
		EventBus.getDefault().post(new CallEndedEvent());
		super.onDestroy();
	}
}
