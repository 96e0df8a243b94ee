/*
 * Drives the dial pad through Robolectric. It grants the app's permissions, puts FakeContacts
 * behind the contacts authority, registers one calling-capable SIM account and opens the activity
 * with an empty number. Taps and one long press build the number, the suggestion list is searched
 * recursively for the fake contact's name, and the call button is checked against the last
 * outgoing call that the shadow TelecomManager recorded.
 */
package com.lanlera.callscreen.themes.dialpad;

import static com.lanlera.callscreen.themes.TestUtil.pressAndHold;
import static com.lanlera.callscreen.themes.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlera.callscreen.themes.FakeContacts;
import com.lanlera.callscreen.themes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import config.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class DialPadActivityTest {

    @Test
    public void typedDigitsFillTheNumberSuggestAContactAndAreCalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppInfo.PERMISSIONS);
        // Registering FakeContacts under ContactsContract.AUTHORITY sends the activity's contact
        // queries to it, which gives the suggestion list a known contact to show.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        // one SIM
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        // The account is built enabled and with CAPABILITY_CALL_PROVIDER, so it counts as a SIM
        // that can place the call made at the end of the test.
        PhoneAccountHandle sim = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "sim1");
        telecom.registerPhoneAccount(PhoneAccount.builder(sim, "SIM 1")
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());

        // The "number" extra is empty, so the field starts with no digits and holds only what the
        // keys below type.
        Intent intent = new Intent(app, DialPadActivity.class).putExtra("number", "");
        try (ActivityController<DialPadActivity> controller = Robolectric.buildActivity(DialPadActivity.class, intent).setup()) {
            DialPadActivity activity = controller.get();
            // The digits are typed in array order, so 5, 5, 5, 1, 2 must read "55512".
            for (int key : new int[]{R.id.key_5, R.id.key_5, R.id.key_5, R.id.key_1, R.id.key_2}) {
                activity.findViewById(key).performClick();
            }
            EditText number = activity.findViewById(R.id.dialpad_edit_text);
            // Every non-digit is stripped before the compare, so any formatting the field adds is
            // ignored; for example "555-12" becomes "55512".
            assertEquals("55512", number.getText().toString().replaceAll("\\D", ""));
            // a digit held a little longer than a tap is typed all the same
            pressAndHold(activity.findViewById(R.id.key_3));
            assertEquals("555123", number.getText().toString().replaceAll("\\D", ""));

            ViewGroup suggestions = activity.findViewById(R.id.dialpad_activity_suggestions_container);
            // The suggestion can arrive after an asynchronous lookup, so the test polls until some
            // visible view in the container shows FakeContacts.NAME.
            waitFor("the suggested contact", () -> shows(suggestions, FakeContacts.NAME));

            activity.findViewById(R.id.dialpad_button_call).performClick();
            // The character class keeps only t, e, l, ':' and digits, so separators or escapes in
            // the recorded address drop out; for example "tel:555-123" becomes "tel:555123".
            assertEquals("tel:555123", shadowOf(telecom).getLastOutgoingCall().address.toString().replaceAll("[^tel:0-9]", ""));
        }
    }

    /**
     * Depth-first search for a TextView whose text equals the given string. A view that is not
     * VISIBLE returns false before its children are checked, so a hidden group hides its whole
     * subtree.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares characters with any CharSequence, so styled or spannable text
        // still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
