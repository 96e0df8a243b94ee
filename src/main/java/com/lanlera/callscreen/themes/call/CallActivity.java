/*
 * Runs the full-screen call screen: it mirrors the state of the calls held by the shared
 * CallManager and turns button taps into call commands. CallManager listener callbacks feed
 * onCallUpdated and onCallChanged; onCallUpdated debounces into refreshCall and updateCallView,
 * which choose the incoming, single-call or multi-call layout, while onCallChanged drives the
 * add-call button and the hold banner. A self-rescheduling timer refreshes the elapsed time and
 * the recording controls once per second. Contact details and the theme for the caller arrive
 * through async callbacks, each of which returns early once the activity is finishing. The
 * activity registers with EventBus and the manager in onStart and unregisters in onStop, and it
 * closes itself when the call service reports a status or posts a call-ended event.
 */
package com.lanlera.callscreen.themes.call;

import aa.ScreenUnlocker;
import aa.ViewFader;
import ba.AudioRouter;
import prefs.ContactSpecificPrefManager;
import ca.CallHelper;
import com.bumptech.glide.Glide;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.callanimation.CallStatusListener;
import com.lanlera.callscreen.themes.callanimation.IncomingCallAnimation;
import com.lanlera.callscreen.themes.contactlog.ContactLogHelper;
import com.lanlera.callscreen.themes.contactspecificpreference.db.CspDataSource;
import com.lanlera.callscreen.themes.dialpad.DialPadActivity;
import com.lanlera.callscreen.themes.ideatheme.IdeaThemeItem;
import com.lanlera.callscreen.themes.service.CallService;
import com.lanlera.callscreen.themes.themes.IdeaThemesRepository;
import com.dralevo.ads.NbbAppOpenAd;
import com.dralevo.audiorecorder.NbbAudioRecorder;
import com.dralevo.contactlog.contacts.PhoneLookupAccount;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbUtils;
import com.dralevo.util.PhoneLookupListener;
import com.dralevo.util23.Optional;
import da.CallHoldException;
import da.CallMergeException;
import da.CallSwapException;
import q8.CallEvents;
import q8.CallManager;
import app.binding.CallActivityBinding;
import incall.dialpad.InCallDialpadSheet;
import toast.ToastUtil;
import app.themepreview.ThemePlayerFragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telecom.Call;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallActivity extends AppCompatActivity implements CallEvents.Listener {

    /**
     * Theme states for currentThemeState, which applyTheme compares against so that the theme
     * player fragment is replaced only when the screen switches between incoming and in-call.
     */
    private static int NO_THEME = -1;
    private static int INCOMING_THEME_ID = 0;
    private static int IN_CALL_THEME_ID = 1;
    private int currentThemeState = CallActivity.NO_THEME;
    /**
     * Holds the id of the tracked call, not a dialable number; hang up, hold, swap, merge, DTMF
     * and the answer and decline fallbacks all target it.
     */
    private String callNumber = "";
    /**
     * Id of the held call whose caller was last looked up for the hold banner; hideHoldWarning
     * clears it so the next hold triggers a fresh lookup.
     */
    private String lastCallNumber = "";
    private boolean isIncomingShown = false;
    private boolean isAnimating = false;
    /**
     * Set once from the first update's number and never overwritten while it is non-empty;
     * loadThemeFor uses it as the theme lookup key.
     */
    private String callerName = "";
    private String callerLabel = "";
    private String pendingLabel = "";
    private String pendingNumber = "";
    private String pendingNameValue = "";
    private ViewFader viewAnimator;
    private Handler mainHandler;
    private Handler callUpdateHandler;
    private Handler delayHandler;
    private AudioRouter callControls;
    private Runnable timerRunnable;
    private long lastTimerBase = -1;
    private String photoUri;
    private long contactId = -1;
    private CallManager callManager;
    private IdeaThemesRepository themesRepository;
    private CspDataSource cspDataSource;
    private IdeaThemeItem currentTheme;
    private IncomingCallAnimation incomingAnimation;
    private CallActivityBinding binding;
    private boolean isServiceBound;
    private boolean isFinishing = false;

    /**
     * Fades the name in only when the text actually changes, so repeated refreshes with the same
     * name do not restart the animation.
     */
    private void setCallerNameText(String newText) {
        String oldText = binding.callDetailBinding.callNameText.getText().toString();
        binding.callDetailBinding.callNameText.setText(newText);
        if (!oldText.equals(newText)) {
            viewAnimator.fadeIn(binding.callDetailBinding.callNameText, false);
        }
    }

    /**
     * SINGLE_TOP with CLEAR_TOP reuses a running instance, which then gets onNewIntent instead of
     * a second copy; NEW_TASK lets this start from a non-activity context such as a service.
     */
    public static void launch(final Context context) {
        Intent i = new Intent(context, CallActivity.class);
        i.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
        );
        context.startActivity(i);
    }

    /**
     * Same launch as launch, but it does nothing unless CallService reports it is running.
     */
    public static void launchIfActive(Context context) {
        if (CallService.isRunning()) {
            Intent i = new Intent(context, CallActivity.class);
            i.addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
            );
            context.startActivity(i);
        }
    }

    /**
     * Conference calls show only the conference title. For other calls the name comes from an
     * async contact lookup and falls back to the formatted number. The number row is shown only
     * when the resolved name differs from that fallback, ignoring case: a lookup that returns
     * "Ann" for fallback "555-0100" shows both rows, while a lookup with an empty name or no match
     * shows only the number, once, in the name row.
     */
    private void updateCallerInfo(Call2 call, String fallback) {
        if (call.isConference()) {
            setCallerNameText(getString(R.string.conference_call));
            binding.callDetailBinding.callNumberText.setVisibility(View.GONE);
            binding.callDetailBinding.callLocationText.setVisibility(View.GONE);
        } else {
            final String number = fallback;
            CallHelper.lookupAccount(this, call, new PhoneLookupListener() {
                @Override
                public void onReturnPhoneLookupAccount(PhoneLookupAccount[] phoneLookupAccounts) {
                    // The lookup completes asynchronously, so the views may already be going away.
                    if (NbbUtils.nbbIsFinishing(CallActivity.this)) {
                        return;
                    }

                    String name = fallback;
                    if (phoneLookupAccounts.length > 0) {
                        final PhoneLookupAccount userInfo = phoneLookupAccounts[0];
                        // contactId and photoUri are updated only when a lookup returns at least
                        // one account; with no match the previous values stay.
                        contactId = userInfo.getContactId();
                        if (!userInfo.getName().equals("")) {
                            name = userInfo.getName();
                        }
                        photoUri = userInfo.getPhotoUri();
                        if (photoUri != null) {
                            loadContactPhoto(Uri.parse(photoUri));
                        }
                    }

                    setCallerNameText(name);

                    if (!name.equalsIgnoreCase(fallback)) {
                        binding.callDetailBinding.callNumberText.setVisibility(View.VISIBLE);
                        binding.callDetailBinding.callNumberText.setText(number);
                    } else {
                        binding.callDetailBinding.callNumberText.setVisibility(View.GONE);
                    }
                }
            });

            // The location row is filled synchronously from the raw number, independently of the
            // async name lookup.
            String label = ContactLogHelper.getNumberLocation(this, call.getNumber());
            if (!TextUtils.isEmpty(label)) {
                binding.callDetailBinding.callLocationText.setVisibility(View.VISIBLE);
                binding.callDetailBinding.callLocationText.setText(label);
            } else {
                binding.callDetailBinding.callLocationText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any call still ringing takes priority: the incoming layout is shown even if the given call
     * is active. Otherwise the buttons are enabled from the call's telecom capabilities, and the
     * layout is chosen by whether the manager holds more than one call.
     */
    private void updateCallView(Call2 call) {
        if (callManager.hasCallInState(Call2.CallState.INCOMING)) {
            showIncomingLayout();
            return;
        }

        binding.callRejectButtonPick.setVisibility(View.VISIBLE);
        String fallback = ContactLogHelper.getFormattedNumber(this, call.getNumber());
        updateCallerInfo(call, fallback);
        setHoldActivated(call.isOnHold());
        setHoldEnabled(call.hasCapability(Call.Details.CAPABILITY_HOLD));
        setMuteEnabled(call.hasCapability(Call.Details.CAPABILITY_MUTE));
        setSwapEnabled(call.hasCapability(Call.Details.CAPABILITY_SWAP_CONFERENCE));
        setContactLabel(getString(call.getState().labelRes));
        refreshButtonStates();

        if (callManager.isMultiCall()) {
            showActiveLayout();
        } else {
            showOngoingLayout();
        }
    }

    /**
     * A duration of -1 means there is no connect time yet, so the timer text is faded out instead
     * of showing a value.
     */
    private void refreshCallTimer() {
        final long connectTime = callManager.getCallDuration();
        if (connectTime != -1) {
            showCallTimer(connectTime);
            lastTimerBase = connectTime;
        } else {
            showCallTimer(null);
        }
    }

    /**
     * Detaches and stops any previous animation first, so an old view cannot send answer or
     * decline after a new one replaces it. Its listener routes a decline to onDeclineIncoming and
     * an answer to onAnswerIncoming.
     */
    private void setupIncomingAnimation() {
        if (incomingAnimation != null) {
            incomingAnimation.setOnCallStatusListener(null);
            incomingAnimation.stopAnimations();
            incomingAnimation = null;
        }

        incomingAnimation = new IncomingCallAnimation(this);
        incomingAnimation.setClickable(true);
        incomingAnimation.setFocusable(true);

        binding.incomingCallAnimationContainer.removeAllViews();
        binding.incomingCallAnimationContainer.addView(
                incomingAnimation
        );

        incomingAnimation.setOnCallStatusListener(new CallStatusListener() {

            @Override
            public void onCallDeclined() {
                onDeclineIncoming();
            }

            @Override
            public void onCallAnswered() {
                onAnswerIncoming();
            }
        });
    }

    /**
     * Re-posts itself before doing any work, because timerRunnable points back here; the result is
     * one tick per second until onDestroy clears mainHandler.
     */
    private void startTimer() {
        mainHandler.postDelayed(timerRunnable, 1000);

        refreshCallTimer();
        refreshCallControls();
    }

    /**
     * Both recording buttons only pass the tap on when the manager reports the call as recordable;
     * onAnswerRequested currently does nothing.
     */
    private void onRecordClick(View view) {
        if (callManager.isRecordable()) {
            onAnswerRequested();
        }
    }

    private void onRecordSecondaryClick(View view) {
        if (callManager.isRecordable()) {
            onAnswerRequested();
        }
    }

    private void onHangUpClick(View view) {
        callManager.disconnect(callNumber);
    }

    /**
     * A refused hold becomes a short toast rather than a crash; swap and merge below follow the
     * same pattern.
     */
    private void onHoldClick(View view) {
        try {
            callManager.hold(callNumber);
        } catch (CallHoldException e) {
            ToastUtil.makeText(this, R.string.error_cant_hold_call, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Toggles from the button's activated state, not from the audio route; refreshButtonStates
     * later resyncs the button from AudioRouter.
     */
    private void onMuteClick(View view) {
        boolean active = isMuteActivated();
        callControls.setMuted(!active);
        setMuteActivated(!active);
    }

    private void onSwapClick(View view) {
        try {
            callManager.swap(callNumber);
        } catch (CallSwapException e) {
            ToastUtil.makeText(this, R.string.error_cant_swap_calls, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void onMergeClick(View view) {
        try {
            callManager.merge(callNumber);
        } catch (CallMergeException e) {
            ToastUtil.makeText(this, R.string.error_cant_merge_call, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The bottom sheet forwards each key press to onDialPadKey, which sends the key's character as
     * a DTMF tone on the tracked call.
     */
    private void onKeypadClick(View view) {
        CallActivity caller = this;
        InCallDialpadSheet.show(getSupportFragmentManager(), caller::onDialPadKey);
    }

    private void onDialPadKey(int keyCode, KeyEvent event) {
        callManager.sendDtmf(callNumber, event.getNumber());
    }

    private void onSpeakerClick(View view) {
        boolean active = isSpeakerActivated();
        callControls.setSpeakerOn(!active);
        setSpeakerActivated(!active);
    }

    /**
     * Opens the full dialer to place an additional call, with extras asking it to unlock the
     * screen and marking that it was started from here.
     */
    private void openDialPad(View view) {
        Intent intent = new Intent(this, DialPadActivity.class);
        intent.putExtra("unlock_screen", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("number", "");
        intent.putExtra("start_from_callactivity", true);
        startActivity(intent);
    }

    /**
     * Runs 200 ms after onCallUpdated, so the activity may have begun finishing in the meantime.
     */
    private void refreshCall(Call2 call) {
        if (NbbUtils.nbbIsFinishing(this)) {
            return;
        }
        updateCallView(call);
    }

    /**
     * eventData.first must be an IdeaThemeItem. The position comes from the per-contact theme when
     * incoming and from the default theme otherwise. The fragment is replaced only on a state
     * change: incoming then incoming does nothing, incoming then in-call replaces it.
     * commitAllowingStateLoss lets the replace go through even after state has been saved, which
     * can happen when the async lookup returns late.
     */
    private void applyTheme(boolean isActive, Pair eventData) {
        this.currentTheme = (IdeaThemeItem) eventData.first;
        int position;
        if (isActive) {
            position = ContactSpecificPrefManager.getInstance(this).getThemeIdFor(this.currentTheme.id);
        } else {
            position = ContactSpecificPrefManager.getInstance(this).getDefaultThemeId(this.currentTheme.id);
        }

        if (isActive && currentThemeState != INCOMING_THEME_ID) {
            currentThemeState = INCOMING_THEME_ID;
            getSupportFragmentManager().beginTransaction().replace(R.id.themePlayerContainer, ThemePlayerFragment.newInstance(this.currentTheme.title, this.currentTheme.coverUrl, this.currentTheme.summary, position, true, this.currentTheme.hasBgm())).commitAllowingStateLoss();
        } else if (!isActive && currentThemeState != IN_CALL_THEME_ID) {
            currentThemeState = IN_CALL_THEME_ID;
            getSupportFragmentManager().beginTransaction().replace(R.id.themePlayerContainer, ThemePlayerFragment.newInstance(this.currentTheme.title, this.currentTheme.coverUrl, this.currentTheme.summary, position, true, this.currentTheme.hasBgm())).commitAllowingStateLoss();
        }
    }


    /**
     * Calls with a parent are members of a conference and are ignored; only top-level calls drive
     * the add-call button and the hold banner.
     */
    @Override
    public void onCallChanged(Call2 call) {
        if (call.getParentCall() != null) {
            return;
        }

        Optional<Call2> firstCallOptional = callManager.getFirstCall();

        if (firstCallOptional.isPresent()) {
            Call2 firstCall = firstCallOptional.get();

            switch (firstCall.getState()) {
                case DISCONNECTED:
                case DISCONNECTING:
                case INCOMING: {
                    // These states leave the add-call button unchanged.
                    break;
                }
                default: {
                    // Add-call is highlighted only while the first call is active or on hold;
                    // dialing and the other non-skipped states dim it.
                    boolean addCallActive = firstCall.getState() == Call2.CallState.ACTIVE || firstCall.getState() == Call2.CallState.HOLDING;
                    setAddCallActivated(addCallActive);
                    break;
                }
            }
        } else {
            setAddCallActivated(false);
        }


        // If the held call is the one this screen tracks, its own banner would be redundant, so
        // the banner is hidden.
        if (callManager.findCallByState(Call2.CallState.HOLDING).isPresent()
                && callManager.findCallByState(Call2.CallState.HOLDING).get().getId().equals(callNumber)) {
            hideHoldWarning();
        } else if (call.isOnHold()) {
            if (call.isConference()) {
                final String where = getString(R.string.conference_call);
                final String message = String.format(
                        getString(R.string.warning_is_on_hold),
                        where);
                showHoldWarning(message);
            } else {
                // The lookup runs only once per distinct held call id, so repeated updates for the
                // same held call do not repeat the lookup or the banner animation.
                boolean shouldLookupCaller = !lastCallNumber.equalsIgnoreCase(call.getId());
                if (shouldLookupCaller) {
                    lastCallNumber = call.getId();
                }
                if (shouldLookupCaller) {
                    CallHelper.lookupAccount(this, call, new PhoneLookupListener() {
                        @Override
                        public void onReturnPhoneLookupAccount(PhoneLookupAccount[] accounts) {
                            if (NbbUtils.nbbIsFinishing(CallActivity.this)) {
                                return;
                            }
                            // If the lookup finds no account, no banner is shown for this held
                            // call.
                            if (accounts.length > 0) {
                                PhoneLookupAccount account = accounts[0];
                                String where = call.isConference() ?
                                        getString(R.string.conference_call) :
                                        account.getName().equals("") ?
                                                call.getNumber() : account.getName();
                                String message = String.format(
                                        getString(R.string.warning_is_on_hold),
                                        where);
                                showHoldWarning(message);
                            }
                        }
                    });
                }
            }
        } else {
            // The banner is hidden only once no call is holding, so another held call keeps it
            // visible.
            if (callManager.countCalls(Call2.CallState.HOLDING) == 0) {
                hideHoldWarning();
            }
        }

    }


    /**
     * Hides the navigation bar in sticky immersive mode; it is called before setContentView, when
     * the decor view is first created.
     */
    private void hideSystemUi() {
        if (NbbUtils.nbbIsFinishing(this)) {
            return;
        }
        View decorView = this.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Swallows the back key without calling super, so back does not close the call screen.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before the content view is set, which is why this
        // runs ahead of super.onCreate and inflation.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        hideSystemUi();

        super.onCreate(savedInstanceState);

        binding = CallActivityBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        // API 30 and later hide the status bar through WindowInsetsController; older versions fall
        // back to the deprecated system UI flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // All three handlers are bound to the main thread; onDestroy clears each of them so no
        // queued refresh or timer tick runs after the views are gone.
        mainHandler = new Handler(Looper.getMainLooper());
        callUpdateHandler = new Handler();
        delayHandler = new Handler();

        callManager = CallManager.getInstance();
        // With the call service down there is nothing to show, so the activity finishes before
        // wiring any listeners or starting the timer.
        isFinishing = isCallServiceDown();

        if (isFinishing) {
            finish();
            return;
        }

        themesRepository = IdeaThemesRepository.getInstance(this);
        cspDataSource = CspDataSource.getInstance(this);

        ScreenUnlocker.unlock(this);

        timerRunnable = this::startTimer;
        // The first timer tick comes after 100 ms; startTimer then keeps re-posting itself every
        // 1000 ms.
        mainHandler.postDelayed(timerRunnable, 100);

        viewAnimator = new ViewFader(this);
        callControls = new AudioRouter(getApplicationContext());
        // This router is the one that mute and speaker taps act on, and refreshCallControls reads
        // the speaker state from it.
        callControls.setMode(AudioRouter.Mode.IN_CALL);

        binding.callRejectButtonPick.setOnClickListener(this::onHangUpClick);
        // The hang-up button stays hidden until updateCallView shows a non-incoming call.
        binding.callRejectButtonPick.setVisibility(View.GONE);
        // Selecting the name view is what lets a marquee-style TextView scroll long names.
        binding.callDetailBinding.callNameText.setSelected(true);
        binding.relHold.setOnClickListener(this::onHoldClick);
        binding.callActionMute.setOnClickListener(this::onMuteClick);
        binding.callActionSwap.setOnClickListener(this::onSwapClick);
        binding.callActionMerge.setOnClickListener(this::onMergeClick);
        binding.callActionKeypad.setOnClickListener(this::onKeypadClick);
        binding.callActionSpeaker.setOnClickListener(this::onSpeakerClick);
        binding.callActionAddCall.setOnClickListener(this::openDialPad);
        binding.callActionRecording.setOnClickListener(this::onRecordClick);
        binding.callActionRecordingMultiCallActive.setOnClickListener(this::onRecordSecondaryClick);

        isServiceBound = CallService.isRunning();
    }

    @Override
    protected void onDestroy() {
        // Tears down the incoming animation, ripple, dialpad sheet and every pending handler
        // message, so no callback touches the destroyed views.
        super.onDestroy();

        NbbLog.i("Call Activity Destroyed");

        if (incomingAnimation != null) {
            incomingAnimation.setOnCallStatusListener(null);
            incomingAnimation.stopAnimations();
            incomingAnimation = null;
        }

        binding.rippleRecording.stopRippleAnimation();
        InCallDialpadSheet.dismissExisting(getSupportFragmentManager());
        mainHandler.removeCallbacksAndMessages(null);
        callUpdateHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Called when launch reaches an existing instance; the screen is unlocked again for the
        // new call.
        ScreenUnlocker.unlock(this);
        NbbLog.i("call_activity has onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenUnlocker.unlock(this);
    }

    /**
     * Registers for events and the call listener, then replays the current first call through both
     * callbacks so the UI catches up with anything that changed while the activity was stopped.
     * App-open ads are blocked while the screen is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        NbbAppOpenAd.setAdPermittedToShow("CallActivity", false);

        callManager.addListener(this);
        Optional<Call2> callOptional = callManager.getFirstCall();
        if (callOptional.isPresent()) {
            Call2 call = callOptional.get();

            onCallUpdated(call);
            onCallChanged(call);
        }
    }

    @Override
    protected void onStop() {
        // Reverses everything onStart registered, in the same order, so no callbacks arrive while
        // the activity is stopped.
        EventBus.getDefault().unregister(this);
        NbbAppOpenAd.setAdPermittedToShow("CallActivity", true);
        callManager.removeListener(this);
        super.onStop();
    }

    /**
     * Any status report finishes the activity; -1 only adds a log entry before finishing.
     */
    @Override
    public void onCallServiceStatus(int newStatus) {
        if (NbbUtils.nbbIsFinishing(this)) {
            return;
        }
        if (newStatus == -1) {
            NbbLog.i("Means this is invoked by CallService#onDestroy. Maybe caused by some network issue, a \ncall is connecting but never active");
            finish();
            return;
        }
        finish();
    }

    /**
     * Delivered on the main thread by EventBus, and only while the activity is registered between
     * onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallServiceDestroyEvent(CallService.CallEndedEvent event) {
        finish();
    }

    void onAnswerRequested() {
    }

    // Always false, so both recording rows stay hidden.
    private boolean hasConference() {
        return false;
    }

    /**
     * Called on every timer tick. The recording rows stay hidden because hasConference returns
     * false. The recording buttons are dimmed to alpha 190 of 255 and made non-clickable when the
     * call is not recordable. Both rows show the enabled text and a running ripple only while the
     * recorder is neither idle nor paused. The speaker button is resynced from the shared router
     * at the end.
     */
    void refreshCallControls() {
        if (hasConference()) {
            if (callManager.isMultiCall()) {
                binding.linRecordingMultiCallActive.setVisibility(View.VISIBLE);
                binding.linRecording.setVisibility(View.GONE);
            } else {
                binding.linRecordingMultiCallActive.setVisibility(View.GONE);
                binding.linRecording.setVisibility(View.VISIBLE);
            }
        } else {
            binding.linRecording.setVisibility(View.GONE);
            binding.linRecordingMultiCallActive.setVisibility(View.GONE);
        }

        if (callManager.isRecordable()) {
            binding.callActionRecording.setClickable(true);
            binding.callActionRecording.setImageAlpha(255);

            binding.callActionRecordingMultiCallActive.setClickable(true);
            binding.callActionRecordingMultiCallActive.setImageAlpha(255);
        } else {
            binding.callActionRecording.setClickable(false);
            binding.callActionRecording.setImageAlpha(190);

            binding.callActionRecordingMultiCallActive.setClickable(false);
            binding.callActionRecordingMultiCallActive.setImageAlpha(190);
        }

        NbbAudioRecorder nbbAudioRecorder = NbbAudioRecorder.getInstance(CallActivity.this);

        if (nbbAudioRecorder.isIdle() || nbbAudioRecorder.isPaused()) {
            binding.recordingText.setText(getResources().getString(R.string.recording_disable));
            binding.rippleRecording.stopRippleAnimation();
            binding.callActionRecording.setImageResource(R.drawable.ic_recording_enable_off);

            binding.recordingTextMultiCallActive.setText(getResources().getString(R.string.recording_disable));
            binding.rippleRecordingMultiCallActive.stopRippleAnimation();
            binding.callActionRecordingMultiCallActive.setImageResource(R.drawable.ic_recording_enable_off);
        } else {
            binding.recordingText.setText(getResources().getString(R.string.recording_enable));
            binding.rippleRecording.startRippleAnimation();
            binding.callActionRecording.setImageResource(R.drawable.ic_recording_enable_on);
            binding.recordingTextMultiCallActive.setText(getResources().getString(R.string.recording_enable));
            binding.rippleRecordingMultiCallActive.startRippleAnimation();
            binding.callActionRecordingMultiCallActive.setImageResource(R.drawable.ic_recording_enable_on);
        }

        setSpeakerActivated(callControls.isSpeakerOn());
    }

    /**
     * Activation alone does not change the look, so alpha 1.0 or 0.5 is what shows the state.
     */
    public void setAddCallActivated(boolean activated) {
        binding.callActionAddCall.setActivated(activated);
        if (activated) {
            binding.callActionAddCall.setAlpha(1F);
        } else {
            binding.callActionAddCall.setAlpha(0.5F);
        }
    }

    /**
     * Child calls of a conference are ignored. callerName and callerLabel keep their first
     * non-empty value, while callNumber follows the id of the latest top-level call.
     */
    @Override
    public void onCallUpdated(Call2 call) {
        if (call.getParentCall() != null) {
            return;
        }

        final String name = call.getNumber() != null ? call.getNumber() : "";
        if (callerName.isEmpty()) {
            callerName = name;
        }
        final String label = ContactLogHelper.getFormattedNumber(this, callerName);
        if (callerLabel.isEmpty()) {
            callerLabel = label;
        }
        if (!callNumber.equalsIgnoreCase(call.getId())) {
            callNumber = call.getId();
        }
        // Only the latest update within 200 ms is applied.
        callUpdateHandler.removeCallbacksAndMessages(null);
        callUpdateHandler.postDelayed(() -> {
            refreshCall(call);
        }, 200);
    }

    /**
     * The value is taken as milliseconds and divided to seconds for formatting, so 75000 displays
     * as "01:15".
     */
    public void showCallTimer(Long callTime) {
        if (callTime != null) {
            viewAnimator.fadeIn(binding.callDetailBinding.callTimeText, true);
            binding.callDetailBinding.callTimeText.setText(
                    DateUtils.formatElapsedTime(callTime / 1000)
            );
        } else {
            viewAnimator.fadeOut(binding.callDetailBinding.callTimeText, true, true);
        }
    }

    /**
     * The photo is cropped to a circle with a placeholder while it loads; a null uri hides the
     * image view.
     */
    public void loadContactPhoto(Uri uri) {
        Glide.with(this).load(uri)
                .placeholder(R.drawable.person_circle_vector).circleCrop()
                .into(binding.callDetailBinding.callImage);
        binding.callDetailBinding.callImage.setVisibility(uri != null ? View.VISIBLE : View.GONE);
    }

    public void setSpeakerActivated(boolean active) {
        binding.callActionSpeaker.setActivated(active);
        setButtonActivated(binding.callActionSpeaker, active);
    }

    /**
     * Reads speaker and mute from a fresh router set to in-call mode instead of the field, so the
     * buttons match the actual audio route even after a change made outside this screen.
     */
    public void refreshButtonStates() {
        AudioRouter rtc = new AudioRouter(getApplicationContext());
        rtc.setMode(AudioRouter.Mode.IN_CALL);

        boolean active1 = rtc.isSpeakerOn();
        binding.callActionSpeaker.setActivated(active1);
        setButtonActivated(binding.callActionSpeaker, active1);

        boolean active3 = rtc.isMuted();
        binding.callActionMute.setActivated(active3);
        setButtonActivated(binding.callActionMute, active3);
    }

    /**
     * Shows the call state text and pulses it only when that text changes.
     */
    public void setContactLabel(String label) {
        String oldText = binding.callDetailBinding.callStateText.getText().toString();
        binding.callDetailBinding.callStateText.setText(label);
        if (!oldText.equals(label)) {
            viewAnimator.pulse(binding.callDetailBinding.callStateText);
        }

    }

    /**
     * Single-call layout: swap and merge are hidden and the in-call theme is requested.
     */
    public void showOngoingLayout() {
        binding.callActionContainer.setVisibility(View.VISIBLE);
        binding.incomingCallAnimationContainer.setVisibility(View.GONE);
        binding.linCallActionSwap.setVisibility(View.GONE);
        binding.linCallActionMerge.setVisibility(View.GONE);
        loadThemeFor(false);
    }

    /**
     * Multi-call layout: merge is shown, swap stays hidden, and the recording row depends on
     * hasConference.
     */
    public void showActiveLayout() {
        binding.callActionContainer.setVisibility(View.VISIBLE);
        binding.incomingCallAnimationContainer.setVisibility(View.GONE);
        binding.linCallActionSwap.setVisibility(View.GONE);
        binding.linCallActionMerge.setVisibility(View.VISIBLE);
        binding.linRecording.setVisibility(View.GONE);
        if (hasConference()) {
            binding.linRecordingMultiCallActive.setVisibility(View.VISIBLE);
        } else {
            binding.linRecordingMultiCallActive.setVisibility(View.GONE);
        }
        loadThemeFor(false);
    }

    /**
     * The text is updated every time, but fading in and blinking start only when the banner first
     * becomes visible, so new text for a banner already on screen does not restart the animation.
     */
    public void showHoldWarning(String warning) {
        binding.callBanner.setText(warning);
        if (binding.callBanner.getVisibility() != View.VISIBLE) {
            binding.callBanner.setVisibility(View.VISIBLE);
            viewAnimator.fadeIn(binding.callBanner, true);
            binding.callBanner.startBlink();
        }
    }

    /**
     * Rebuilds the answer and decline animation each time it is called, requests the incoming
     * theme, and fills the caller details from the ringing call, using "Unknown" when its number
     * is null.
     */
    public void showIncomingLayout() {

        binding.callActionContainer.setVisibility(View.GONE);
        binding.incomingCallAnimationContainer.setVisibility(View.VISIBLE);
        binding.callRejectButtonPick.setVisibility(View.GONE);
        setupIncomingAnimation();
        loadThemeFor(true);

        Optional<Call2> callIncomingCallOptional = callManager.findCallByState(Call2.CallState.INCOMING);
        if (callIncomingCallOptional.isPresent()) {
            Call2 call = callIncomingCallOptional.get();
            String number = call.getNumber() != null ? call.getNumber() : "Unknown";
            String fallback = ContactLogHelper.getFormattedNumber(this, number);
            updateCallerInfo(call, fallback);
        }
    }

    public void setHoldActivated(boolean active) {
        binding.callActionHold.setActivated(active);

        setButtonActivated(binding.callActionHold, active);
    }

    /**
     * Answers the ringing call when one exists and otherwise falls back to the tracked call id;
     * onDeclineIncoming uses the same choice to disconnect.
     */
    public void onAnswerIncoming() {
        binding.incomingCallAnimationContainer.setVisibility(View.GONE);
        Optional<Call2> incoming = callManager.findCallByState(Call2.CallState.INCOMING);
        callManager.answer(incoming.isPresent() ? incoming.get().getId() : callNumber);
    }

    /**
     * Resource id 0 clears the background, which removes the selected circle.
     */
    public void setButtonActivated(ImageView btn, boolean active) {
        if (btn != null) {
            if (active) {
                btn.setBackgroundResource(R.drawable.call_selected_action_circle_shape);
            } else {
                btn.setBackgroundResource(0);
            }
        }
    }

    /**
     * The theme is looked up asynchronously by callerName; the callback checks both finishing and
     * destroyed before touching the fragment manager.
     */
    private void loadThemeFor(boolean isActive) {
        CallActivity activity = this;
        cspDataSource.lookupThemeAsync(
                callerName,
                (name) -> {
                    if (NbbUtils.nbbIsFinishing(activity) || activity.isDestroyed()) {
                        return;
                    }
                    activity.applyTheme(isActive, name);
                }
        );
    }

    public void onDeclineIncoming() {
        binding.incomingCallAnimationContainer.setVisibility(View.GONE);
        Optional<Call2> incoming = callManager.findCallByState(Call2.CallState.INCOMING);
        callManager.disconnect(incoming.isPresent() ? incoming.get().getId() : callNumber);
    }

    public void setSwapEnabled(boolean enabled) {
        binding.callActionSwap.setEnabled(enabled);
    }

    /**
     * Fades the banner out and resets lastCallNumber so a later hold on the same call looks up the
     * caller again.
     */
    public void hideHoldWarning() {
        viewAnimator.fadeOut(binding.callBanner, true, false);
        lastCallNumber = "";
    }

    /**
     * Asks the manager singleton directly rather than the callManager field, so it also works
     * before that field is set.
     */
    public boolean isCallServiceDown() {
        return !CallManager.getInstance().isServiceRunning();
    }

    /**
     * Mute and speaker state are read from the buttons' activated flags, which is what the click
     * handlers toggle.
     */
    public boolean isMuteActivated() {
        return binding.callActionMute.isActivated();
    }

    public boolean isSpeakerActivated() {
        return binding.callActionSpeaker.isActivated();
    }

    public void setHoldEnabled(boolean enabled) {
        binding.callActionHold.setEnabled(enabled);
    }

    public void setMuteEnabled(boolean enabled) {
        binding.callActionMute.setEnabled(enabled);
    }

    public void setMuteActivated(boolean active) {
        binding.callActionMute.setActivated(active);
        setButtonActivated(binding.callActionMute, active);
    }
}
