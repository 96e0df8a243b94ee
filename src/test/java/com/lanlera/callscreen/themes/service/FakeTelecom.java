/*
 * Stands in for telecom around a real CallService. The constructor creates the service, builds a
 * hidden Phone by reflection whose adapter is a proxy that records every call, puts that phone
 * into the service, and registers the service's own phone listener. report builds a fresh
 * ParcelableCall with the fixed id "call-1", the current connectTimeMillis and the given state,
 * number and disconnect code. It invokes the named hidden Phone method, then idles the main
 * looper. The Call created by the first add or update is kept, because removal takes that object.
 * So a removal must come after at least one other report.
 */
package com.lanlera.callscreen.themes.service;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.DisconnectCause;
import android.telecom.InCallAdapter;
import android.telecom.ParcelableCall;
import android.telecom.Phone;
import android.telecom.TelecomManager;

import com.android.internal.telecom.IInCallAdapter;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The system's telecom side for CallService: it binds the service to a phone, reports one call's
 * states to it as telecom does, and records what the app asks telecom to do ("method:first arg").
 */
class FakeTelecom {
    /**
     * Read directly by the tests; entries stay in the order the app made the requests.
     */
    final List<String> requests = new ArrayList<>();
    private final Phone phone;
    /**
     * Null until the first add or update, after which it is the phone's first call.
     */
    private Call telecomCall;
    /** When telecom says the call connected; 0 before. */
    long connectTimeMillis;

    FakeTelecom() {
        // create() runs the service's setup before its fields are replaced below.
        CallService service = Robolectric.buildService(CallService.class).create().get();
        IInCallAdapter recorder = (IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    // The method name, plus ":" and the first argument's text when there is one.
                    // The proxy answers null and never calls real telecom.
                    requests.add(method.getName() + (args != null && args.length > 0 ? ":" + args[0] : ""));
                    return null;
                });
        // The constructor is not public, so it is called by reflection with the recording adapter,
        // a package name string and an int.
        phone = ReflectionHelpers.callConstructor(Phone.class,
                ClassParameter.from(InCallAdapter.class, new InCallAdapter(recorder)),
                ClassParameter.from(String.class, "com.android.server.telecom"),
                ClassParameter.from(int.class, 35));
        // The service's phone field now points at this phone, and the listener below makes the
        // phone's call events reach the service.
        ReflectionHelpers.setField(service, "mPhone", phone);
        phone.addListener(ReflectionHelpers.getField(service, "mPhoneListener"));
    }

    /**
     * Telecom's internalAddCall, internalUpdateCall or internalRemoveCall for an incoming call
     * from number.
     */
    void report(String phoneMethod, int state, String number, int disconnectCode) {
        // Every report uses the same id "call-1", so updates and removal apply to one call instead
        // of adding new ones. The capabilities allow hold and mute.
        ParcelableCall call = new ParcelableCall.ParcelableCallBuilder()
                .setId("call-1")
                .setState(state)
                .setConnectTimeMillis(connectTimeMillis)
                .setHandle(Uri.parse("tel:" + number))
                .setHandlePresentation(TelecomManager.PRESENTATION_ALLOWED)
                .setCallDirection(Call.Details.DIRECTION_INCOMING)
                .setCapabilities(Call.Details.CAPABILITY_HOLD | Call.Details.CAPABILITY_SUPPORT_HOLD
                        | Call.Details.CAPABILITY_MUTE)
                .setChildCallIds(new ArrayList<>())
                .setConferenceableCallIds(new ArrayList<>())
                .setCannedSmsResponses(new ArrayList<>())
                .setDisconnectCause(new DisconnectCause(disconnectCode))
                .setExtras(new Bundle())
                .setIntentExtras(new Bundle())
                .createParcelableCall();
        if (phoneMethod.equals("internalRemoveCall")) {
            // Removal passes the kept Call object. If it comes before any add or update, that
            // object is null.
            ReflectionHelpers.callInstanceMethod(phone, phoneMethod, ClassParameter.from(Call.class, telecomCall));
        } else {
            ReflectionHelpers.callInstanceMethod(phone, phoneMethod, ClassParameter.from(ParcelableCall.class, call));
            if (telecomCall == null) {
                // Captured once, after the phone has created its Call from the first parcel.
                telecomCall = phone.getCalls().get(0);
            }
        }
        // Runs the callbacks the phone and the app posted, so the effects are visible when report
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
