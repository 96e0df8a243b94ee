package com.lanlera.callscreen.themes.call;

import android.net.Uri;
import android.telecom.Call;
import android.telecom.PhoneAccountHandle;

import com.lanlera.callscreen.themes.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One call of the in-call service: the telecom Call, its state as the screens name it, and an id
 * that stays the same for the life of the wrapper.
 */
public class Call2 {

    /**
     * The states the screens tell apart, each with the status text it shows.
     */
    public enum CallState {
        INCOMING(R.string.call_status_incoming),
        DIALING(R.string.call_status_dialing),
        CONNECTING(R.string.call_status_connecting),
        ACTIVE(R.string.call_status_active),
        HOLDING(R.string.call_status_holding),
        DISCONNECTING(R.string.call_status_disconnected),
        DISCONNECTED(R.string.call_status_disconnected);

        public final int labelRes;

        CallState(int labelRes) {
            this.labelRes = labelRes;
        }

        /**
         * Telecom's STATE_* value as one of these; a call still being set up (new, choosing its
         * account, connecting) counts as CONNECTING.
         */
        static CallState of(int telecomState) {
            switch (telecomState) {
                case Call.STATE_RINGING:
                case Call.STATE_SIMULATED_RINGING:
                    return INCOMING;
                case Call.STATE_DIALING:
                    return DIALING;
                case Call.STATE_ACTIVE:
                    return ACTIVE;
                case Call.STATE_HOLDING:
                    return HOLDING;
                case Call.STATE_DISCONNECTING:
                    return DISCONNECTING;
                case Call.STATE_DISCONNECTED:
                    return DISCONNECTED;
                default:
                    return CONNECTING;
            }
        }
    }

    private static final AtomicInteger nextId = new AtomicInteger();

    private final Call telecomCall;
    private final String id;

    private Call2(Call telecomCall) {
        this.telecomCall = telecomCall;
        this.id = "call_" + nextId.incrementAndGet();
    }

    /**
     * Each wrap makes a new wrapper with a new id, so a call is wrapped once, when it is added.
     */
    public static Call2 wrap(Call telecomCall) {
        return new Call2(telecomCall);
    }

    public Call getTelecomCall() {
        return telecomCall;
    }

    public String getId() {
        return id;
    }

    @SuppressWarnings("deprecation")
    public CallState getState() {
        return CallState.of(telecomCall.getState());
    }

    public Call.Details getDetails() {
        return telecomCall.getDetails();
    }

    /**
     * The number of the other party; null when the network hides it and for a conference.
     */
    public String getNumber() {
        Uri handle = getDetails().getHandle();
        return handle == null ? null : handle.getSchemeSpecificPart();
    }

    /**
     * The SIM account the call goes through; null while none is chosen.
     */
    public PhoneAccountHandle getPhoneAccountHandle() {
        return getDetails().getAccountHandle();
    }

    public boolean isConference() {
        return getDetails().hasProperty(Call.Details.PROPERTY_CONFERENCE);
    }

    /**
     * The conference this call is part of, in a wrapper of its own; null for a call on its own.
     */
    public Call2 getParentCall() {
        Call parent = telecomCall.getParent();
        return parent == null ? null : wrap(parent);
    }

    /**
     * capability is one of Call.Details.CAPABILITY_*.
     */
    public boolean hasCapability(int capability) {
        return getDetails().can(capability);
    }

    public boolean isOnHold() {
        return getState() == CallState.HOLDING;
    }

    public boolean isActive() {
        return getState() == CallState.ACTIVE;
    }

    /**
     * Answered or placed and taken: active or on hold.
     */
    public boolean isConnected() {
        CallState state = getState();
        return state == CallState.ACTIVE || state == CallState.HOLDING;
    }

    public boolean isDisconnected() {
        CallState state = getState();
        return state == CallState.DISCONNECTING || state == CallState.DISCONNECTED;
    }
}
