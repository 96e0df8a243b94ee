package ca;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.lanlera.callscreen.themes.call.Call2;
import com.lanlera.callscreen.themes.contactlog.PhoneAccountInfo;
import com.dralevo.contactlog.contacts.NbbContactUtils;
import com.dralevo.contactlog.contacts.PhoneLookupAccount;
import com.dralevo.util.NbbUtils;
import com.dralevo.util.PhoneLookupListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Places calls through the system's TelecomManager, lists the SIM accounts calls can go through,
 * and looks up the contacts of a call's number.
 */
public class CallHelper {

    /**
     * The accounts that can place calls, in the system's order; needs READ_PHONE_STATE.
     */
    @SuppressLint("MissingPermission")
    public static List<PhoneAccountInfo> getPhoneAccounts(Context context) {
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        List<PhoneAccountInfo> accounts = new ArrayList<>();
        List<PhoneAccountHandle> handles = telecomManager.getCallCapablePhoneAccounts();
        for (int i = 0; i < handles.size(); i++) {
            PhoneAccount account = telecomManager.getPhoneAccount(handles.get(i));
            if (account != null) {
                accounts.add(new PhoneAccountInfo(i, account));
            }
        }
        return accounts;
    }

    /**
     * More than one SIM can place the call, so the user picks one.
     */
    public static boolean shouldChooseSim(Context context) {
        return getPhoneAccounts(context).size() > 1;
    }

    /**
     * Calls number through account, or through the system's default when account is null; needs
     * CALL_PHONE.
     */
    @SuppressLint("MissingPermission")
    public static void placeCall(Context context, PhoneAccountInfo account, String number) {
        Bundle extras = new Bundle();
        if (account != null) {
            extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, account.getAccountHandle());
        }
        context.getSystemService(TelecomManager.class).placeCall(Uri.fromParts("tel", number, null), extras);
    }

    /**
     * Calls the voicemail box; needs CALL_PHONE.
     */
    @SuppressLint("MissingPermission")
    public static void callVoicemail(Context context) {
        context.getSystemService(TelecomManager.class).placeCall(Uri.fromParts("voicemail", "", null), new Bundle());
    }

    /**
     * Looks up the contacts of the call's number on a worker thread and hands them to listener
     * on the main thread; an empty array when there are none or they can't be read.
     */
    public static void lookupAccount(Context context, Call2 call, PhoneLookupListener listener) {
        final Context appContext = context.getApplicationContext();
        final String number = call.getNumber();
        new Thread(() -> {
            PhoneLookupAccount[] found = NbbContactUtils.lookupContactNumbers(appContext, number);
            final PhoneLookupAccount[] accounts = found != null ? found : new PhoneLookupAccount[0];
            NbbUtils.runOnUiThread(() -> listener.onReturnPhoneLookupAccount(accounts));
        }).start();
    }
}
