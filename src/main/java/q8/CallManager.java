package q8;

import android.telecom.Call;
import android.telecom.VideoProfile;

import com.lanlera.callscreen.themes.call.Call2;
import com.lanlera.callscreen.themes.call.CallList;
import com.dralevo.util23.Optional;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import da.CallHoldException;
import da.CallMergeException;
import da.CallSwapException;

/**
 * Holds the calls the in-call service is given, acts on them by id and tells the listeners of
 * their changes. CallService adds and removes the calls and stops it when it goes. Main thread
 * only.
 */
public class CallManager {
    private static CallManager instance;

    private final CallList calls = new CallList();
    private final CallEvents events = new CallEvents();
    private final Map<Call, Call.Callback> callbacks = new HashMap<>();
    /**
     * Set by the first added call, cleared by stop.
     */
    private boolean running = false;

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    public void addListener(CallEvents.Listener listener) {
        events.add(listener);
    }

    public void removeListener(CallEvents.Listener listener) {
        events.remove(listener);
    }

    /**
     * Tracks the call, reports it at once and then each change of its state or details.
     */
    public void addCall(final Call2 call) {
        running = true;
        calls.add(call);
        Call.Callback callback = new Call.Callback() {
            @Override
            public void onStateChanged(Call telecomCall, int state) {
                notifyCallChanged(call);
            }

            @Override
            public void onDetailsChanged(Call telecomCall, Call.Details details) {
                events.callUpdated(call);
            }
        };
        callbacks.put(call.getTelecomCall(), callback);
        call.getTelecomCall().registerCallback(callback);
        notifyCallChanged(call);
    }

    /**
     * Stops tracking the call; empty when it was not tracked.
     */
    public Optional<Call2> removeCall(Call telecomCall) {
        Call.Callback callback = callbacks.remove(telecomCall);
        if (callback != null) {
            telecomCall.unregisterCallback(callback);
        }
        Optional<Call2> call = calls.findByTelecomCall(telecomCall);
        call.ifPresent(calls::remove);
        return call;
    }

    /**
     * Sends the call to the listeners as updated, then as changed.
     */
    public void notifyCallChanged(Call2 call) {
        events.callUpdated(call);
        events.callChanged(call);
    }

    public void notifyServiceStatus(int reason) {
        events.serviceStatus(reason);
    }

    /**
     * The service is going: the calls are forgotten and the listeners get status -1.
     */
    public void stop() {
        for (Call2 call : calls.getAll()) {
            removeCall(call.getTelecomCall());
        }
        running = false;
        events.serviceStatus(-1);
    }

    public boolean isServiceRunning() {
        return running;
    }

    /**
     * The call added first of those still tracked.
     */
    public Optional<Call2> getFirstCall() {
        return calls.size() > 0 ? Optional.of(calls.getAt(0)) : Optional.<Call2>empty();
    }

    /**
     * The call the user deals with now: a ringing one, else the active one, else one being set
     * up, else the first.
     */
    public Optional<Call2> getCurrentCall() {
        Optional<Call2> call = calls.findByState(Call2.CallState.INCOMING);
        if (!call.isPresent()) {
            call = calls.findActive();
        }
        if (!call.isPresent()) {
            List<Call2> pending = calls.getPending();
            if (!pending.isEmpty()) {
                call = Optional.of(pending.get(0));
            }
        }
        return call.isPresent() ? call : getFirstCall();
    }

    /**
     * The first call in the given state.
     */
    public Optional<Call2> findCallByState(Call2.CallState state) {
        return calls.findByState(state);
    }

    public boolean hasCallInState(Call2.CallState state) {
        return calls.hasState(state);
    }

    public int countCalls(Call2.CallState state) {
        return calls.getByState(state).size();
    }

    /**
     * More than one call apart from the calls inside a conference.
     */
    public boolean isMultiCall() {
        int count = 0;
        for (Call2 call : calls.getAll()) {
            if (call.getTelecomCall().getParent() == null) {
                count++;
            }
        }
        return count > 1;
    }

    /**
     * A call is active and connected, so there is a conversation to record.
     */
    public boolean isRecordable() {
        return calls.findActive().isPresent();
    }

    /**
     * Milliseconds since the current call connected; -1 while it is not connected.
     */
    public long getCallDuration() {
        Optional<Call2> call = getCurrentCall();
        if (!call.isPresent() || !call.get().isConnected()) {
            return -1;
        }
        long connectTime = call.get().getDetails().getConnectTimeMillis();
        return connectTime > 0 ? System.currentTimeMillis() - connectTime : -1;
    }

    /**
     * How a ringing caller is looked up: 1 when its call is the only one, so the caller's theme
     * settings and the read-aloud apply; 2 while other calls are under way; 0 with no call.
     */
    public int getLookupMode() {
        return Math.min(calls.size(), 2);
    }

    public void answer(String id) {
        Optional<Call2> call = calls.findById(id);
        if (call.isPresent()) {
            call.get().getTelecomCall().answer(VideoProfile.STATE_AUDIO_ONLY);
        }
    }

    /**
     * Rejects a ringing call, hangs up any other.
     */
    public void disconnect(String id) {
        Optional<Call2> call = calls.findById(id);
        if (!call.isPresent()) {
            return;
        }
        if (call.get().getState() == Call2.CallState.INCOMING) {
            call.get().getTelecomCall().reject(false, null);
        } else {
            call.get().getTelecomCall().disconnect();
        }
    }

    /**
     * Takes a held call off hold, or puts the call on hold when it allows it.
     */
    public void hold(String id) throws CallHoldException {
        Optional<Call2> call = calls.findById(id);
        if (!call.isPresent()) {
            throw new CallHoldException("No call " + id);
        }
        if (call.get().isOnHold()) {
            call.get().getTelecomCall().unhold();
        } else if (call.get().hasCapability(Call.Details.CAPABILITY_HOLD)) {
            call.get().getTelecomCall().hold();
        } else {
            throw new CallHoldException("Call " + id + " can't be held");
        }
    }

    /**
     * Swaps the parties of a conference that allows it.
     */
    public void swap(String id) throws CallSwapException {
        Optional<Call2> call = calls.findById(id);
        if (!call.isPresent() || !call.get().hasCapability(Call.Details.CAPABILITY_SWAP_CONFERENCE)) {
            throw new CallSwapException("Call " + id + " can't be swapped");
        }
        call.get().getTelecomCall().swapConference();
    }

    /**
     * Merges the call into a conference: through its own conference when it offers the merge,
     * else with the first call it can be conferenced with.
     */
    public void merge(String id) throws CallMergeException {
        Optional<Call2> call = calls.findById(id);
        if (!call.isPresent()) {
            throw new CallMergeException("No call " + id);
        }
        Call telecomCall = call.get().getTelecomCall();
        if (call.get().hasCapability(Call.Details.CAPABILITY_MERGE_CONFERENCE)) {
            telecomCall.mergeConference();
        } else if (!telecomCall.getConferenceableCalls().isEmpty()) {
            telecomCall.conference(telecomCall.getConferenceableCalls().get(0));
        } else {
            throw new CallMergeException("Call " + id + " can't be merged");
        }
    }

    /**
     * Plays one DTMF digit (0-9, * or #) on the call.
     */
    public void sendDtmf(String id, char digit) {
        Optional<Call2> call = calls.findById(id);
        if (call.isPresent()) {
            call.get().getTelecomCall().playDtmfTone(digit);
            call.get().getTelecomCall().stopDtmfTone();
        }
    }
}
