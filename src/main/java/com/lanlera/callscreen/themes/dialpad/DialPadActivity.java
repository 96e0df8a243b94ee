/*
 * Dial pad screen that builds a phone number from key presses and then calls it, texts it or saves
 * it as a contact. Each key press plays a tone, vibrates and is forwarded to the number field as a
 * key event. The field's change listener keeps enteredNumber, the delete and add-contact buttons,
 * and the contact-suggestion filter in step. A SIM choice, when CallHelper requires one, goes
 * through ContactActionDialog. Its result comes back on an NbbEvent2 event id observed here, and
 * onContactPicked turns it into a call on the chosen phone account. Intent extras can prefill the
 * number, unlock the screen and make the activity close after dialing.
 */
package com.lanlera.callscreen.themes.dialpad;

import aa.ScreenUnlocker;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import aa.ViewFader;

import feedback.DialpadFeedback;

import ca.CallHelper;

import app.contacts.ui.ContactActionDialog;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.base.BaseActivity;
import com.lanlera.callscreen.themes.call.CallActivity;
import com.lanlera.callscreen.themes.contactlog.PhoneAccountInfo;
import com.lanlera.callscreen.themes.contactlog.RecentManager;
import com.lanlera.callscreen.themes.widgets.DialpadKey;
import com.dralevo.contactlog.contacts.NbbContactUtils;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbEvent2;

import java.util.List;

import suggestions.ContactSuggestionFragment;

import app.binding.DialPadActivityBinding;

public class DialPadActivity extends BaseActivity {

    DialPadActivityBinding binding;
    /**
     * Mirror of the field's text. onNumberChanged stores "" instead of null, so the isEmpty and
     * equals checks elsewhere never see null.
     */
    private String enteredNumber = "";


    private ViewFader viewVisibilityHelper;


    /**
     * Set from the start_from_callactivity extra. When true, the activity finishes right after a
     * call is placed.
     */
    private boolean finishAfterCall;
    private String suggestionEventId;
    private String callEventId;
    private String numberEventId;


    /**
     * i indexes the accounts list returned by CallHelper.getPhoneAccounts, so 0 is the first
     * account. The accounts are fetched fresh on each call. Nothing is dialed when the number is
     * empty or no account exists.
     */
    private void dialContactAt(int i) {

        List<PhoneAccountInfo> accounts = CallHelper.getPhoneAccounts(this);
        if (!enteredNumber.equals("") && accounts.size() > 0) {
            PhoneAccountInfo account = accounts.get(i);
            CallHelper.placeCall(this, account, enteredNumber);
        }
    }

    private void onSuggestionEvent(@Nullable Bundle bundle) {
        if (bundle == null) return;
        // The int published by the suggestion fragment on suggestionEventId is passed on as the
        // count that decides whether the bottom create-contact menu is shown.
        int insertionX = NbbEvent2.getInt(bundle);
        updateClearButton(insertionX);
    }

    private void onNumberChanged(@Nullable String number) {

        // canEditNumber always returns true in this class, so this block always runs. Visibility
        // is computed from the new text, and enteredNumber is updated only afterwards.
        if (canEditNumber()) {
            setDeleteButtonVisible(number != null && !number.isEmpty());
            setAddContactVisible(number != null && !number.isEmpty());
            updateSuggestionFilter(number != null ? number : "");
        }

        enteredNumber = number == null ? "" : number;
    }

    private void onDialKeyClick(View view) {
        // Every key registered in onCreate must be a DialpadKey, or this cast throws.
        int keyCode = ((DialpadKey) view).getKeyCode();
        vibrateKeyFeedback();
        playDtmfTone(keyCode);
        sendKeyEvent(keyCode);
    }

    private boolean onDialKeyLongClick(View view) {
        int keyCode = ((DialpadKey) view).getKeyCode();
        int plusCode = 81; // KEYCODE_PLUS
        // zeroCode is final so that it is a compile-time constant and can serve as a case label.
        final int zeroCode = 7;  // KEYCODE_0

        switch (keyCode) {
            // Long-pressing 0 enters "+" instead of the digit. Returning true consumes the press,
            // so no "0" click follows.
            case zeroCode:
                vibrateKeyFeedback();
                playDtmfTone(plusCode);
                sendKeyEvent(plusCode);
                return true;
            case 8: // KEYCODE_1
                // Long-pressing 1 calls startContactPicker, which runs CallHelper.callVoicemail.
                if (canEditNumber()) {
                    startContactPicker();
                }
                return canEditNumber();
            // Returning false leaves the long press unconsumed, so the click still types the digit.
            default:
                return false;
        }
    }

    private void onContactPicked(@Nullable Bundle bundle) {

        if (bundle == null) return;
        int index = NbbEvent2.getInt(bundle);

        // A negative index dials nothing and keeps the activity open. Any index of 0 or more dials
        // with that account.
        if (index >= 0) {
            dialContactAt(index);
            if (finishAfterCall) finish();
        }
    }


    public void addNewContact() {
        if (!enteredNumber.isEmpty()) {
            NbbContactUtils.addContact(this, enteredNumber);
        } else {
            showToastRes(R.string.error_enter_number);

        }
    }

    public void addToExistingContact() {
        if (!enteredNumber.isEmpty()) {
            NbbContactUtils.addToExistingContact(this, enteredNumber);
        } else {
            showToastRes(R.string.error_enter_number);
        }
    }

    @SuppressLint("MissingPermission")
    public void onCallClick() {

        if (enteredNumber.isEmpty()) {
            // With an empty field, the press only fills in RecentManager's last number without
            // dialing, so calling it takes a second press.
            String mechanicText = RecentManager.getInstance(this).getLastNumber();
            if (mechanicText != null && !mechanicText.isEmpty()) {
                binding.editText.setText(mechanicText);
            } else {
                showToastRes(R.string.error_enter_number);
            }
        } else if (CallHelper.shouldChooseSim(this)) {

            // A new event id is created for each press, and the dialog reports the chosen index on
            // it back to onContactPicked.
            callEventId = NbbEvent2.newEventId();
            NbbEvent2.getInstance().getEvent(callEventId).observe(this, this::onContactPicked);
            ContactActionDialog.show(this, getSupportFragmentManager(), callEventId);

        } else {
            dialContactAt(0);
            if (finishAfterCall) finish();
        }

    }

    public void updateClearButton(int count) {

        // The menu appears only when no suggestions are reported and the number has at least two
        // characters. For example, "12" with a count of 0 shows it, while "1" or any positive
        // count hides it.
        if (count <= 0 && enteredNumber.length() > 1)
            binding.bottomCreateContactMenu.setVisibility(View.VISIBLE);
        else
            binding.bottomCreateContactMenu.setVisibility(View.GONE);

    }

    public void setAddContactVisible(boolean val) {
        // The current visibility is checked first so a fade starts only when the state actually
        // changes, not again on every keystroke.
        if (val && !isAddContactVisible()) {
            viewVisibilityHelper.fadeIn(binding.addContactButton);
        } else if (!val && isAddContactVisible()) {
            viewVisibilityHelper.fadeOut(binding.addContactButton, false);
        }
    }

    public void setDeleteButtonVisible(boolean val) {
        if (val && !isDeleteButtonVisible()) {
            viewVisibilityHelper.fadeIn(binding.deleteButton);
        } else if (!val && isDeleteButtonVisible()) {
            viewVisibilityHelper.fadeOut(binding.deleteButton, false);
        }
    }


    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = DialPadActivityBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());
        // Created after setContentView because the listeners attached below use it.
        viewVisibilityHelper = new ViewFader(this);
        if (getIntent().getBooleanExtra("unlock_screen", false)) {
            ScreenUnlocker.unlock(this);
        }
        // The event id is created and observed before the fragment that publishes on it is
        // created.
        suggestionEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(suggestionEventId).observe(this, this::onSuggestionEvent);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(binding.suggestionsContainer.getId(), ContactSuggestionFragment.newInstance(suggestionEventId), "SuggestionContactFragment");
        // commitNow instead of commit makes the fragment findable by its tag right away.
        // updateSuggestionFilter depends on that as soon as text arrives.
        ft.commitNow();
        binding.addContactButton.setOnClickListener(this::onAddContactClick);
        binding.callButton.setVisibility(View.VISIBLE);
        binding.callButton.setOnClickListener(this::onCallButtonClick);
        binding.deleteButton.setOnClickListener(this::onBackspaceClick);
        binding.deleteButton.setOnLongClickListener(this::onBackspaceLongClick);
        if (getIntent().getBooleanExtra("start_from_callactivity", false)) {
            finishAfterCall = true;
        }

        binding.editText.setClickable(true);
        binding.editText.setCursorVisible(true);
        binding.editText.setLongClickable(true);
        binding.editText.setFocusableInTouchMode(true);
        binding.editText.setOnTextChangedListener(this::onNumberChanged);

        String number = getIntent().getStringExtra("number");

        if (number != null && !number.equals("")) {
            // When a SIM must be chosen, the account dialog opens at launch for a prefilled
            // number. Its pick is dialed through the same onContactPicked path as the call button.
            if (CallHelper.shouldChooseSim(this)) {

                numberEventId = NbbEvent2.newEventId();
                NbbEvent2.getInstance().getEvent(numberEventId).observe(this, this::onContactPicked);
                ContactActionDialog.show(this, getSupportFragmentManager(), numberEventId);
            }
            binding.editText.setText(number);
        } else {
            binding.editText.setText("");
        }

        // The same two handlers serve all twelve keys. Each handler reads the key code from the
        // DialpadKey view.
        View.OnClickListener keyClick = this::onDialKeyClick;
        View.OnLongClickListener keyLong = this::onDialKeyLongClick;

        binding.key0.setOnClickListener(keyClick);
        binding.key1.setOnClickListener(keyClick);
        binding.key2.setOnClickListener(keyClick);
        binding.key3.setOnClickListener(keyClick);
        binding.key4.setOnClickListener(keyClick);
        binding.key5.setOnClickListener(keyClick);
        binding.key6.setOnClickListener(keyClick);
        binding.key7.setOnClickListener(keyClick);
        binding.key8.setOnClickListener(keyClick);
        binding.key9.setOnClickListener(keyClick);
        binding.keyHex.setOnClickListener(keyClick);
        binding.keyStar.setOnClickListener(keyClick);
        binding.key0.setOnLongClickListener(keyLong);
        binding.key1.setOnLongClickListener(keyLong);
        binding.key2.setOnLongClickListener(keyLong);
        binding.key3.setOnLongClickListener(keyLong);
        binding.key4.setOnLongClickListener(keyLong);
        binding.key5.setOnLongClickListener(keyLong);
        binding.key6.setOnLongClickListener(keyLong);
        binding.key7.setOnLongClickListener(keyLong);
        binding.key8.setOnLongClickListener(keyLong);
        binding.key9.setOnLongClickListener(keyLong);
        binding.keyHex.setOnLongClickListener(keyLong);
        binding.keyStar.setOnLongClickListener(keyLong);


        binding.addNewContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewContact();
            }
        });
        binding.addToExistingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToExistingContact();
            }
        });
        binding.sendSmsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends an SMS to the current enteredNumber as it stands at the time of the click.
                NbbContactUtils.smsNumber(DialPadActivity.this, enteredNumber);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NbbLog.i("DialPadActivity onDestroy()");
        // Releases the number field's resources after the base class has finished its own
        // teardown.
        binding.editText.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unlock is repeated on every resume, not only in onCreate, so returning to the screen
        // unlocks it again.
        if (getIntent().getBooleanExtra("unlock_screen", false)) {
            ScreenUnlocker.unlock(this);
        }
        // Skipped when the screen was opened from CallActivity, so it does not hand control
        // straight back to that screen.
        if (!getIntent().getBooleanExtra("start_from_callactivity", false)) {
            CallActivity.launchIfActive(this);
        }
    }

    /**
     * Updates the suggestions for the given query.
     *
     * @param query Query string to filter contacts.
     */
    public void updateSuggestionFilter(String query) {
        // Uses the tag given in onCreate. Before the fragment is attached the lookup returns null,
        // and the query is dropped.
        ContactSuggestionFragment contactListFragment = (ContactSuggestionFragment) getSupportFragmentManager().findFragmentByTag("SuggestionContactFragment");
        if (contactListFragment != null) {
            contactListFragment.setQuery(query);
        }
    }

    private void onAddContactClick(View view) {
        addNewContact();
    }

    private void onCallButtonClick(View view) {
        onCallClick();
    }

    private void onBackspaceClick(View view) {
        deleteLastDigit();
    }

    private boolean onBackspaceLongClick(View view) {
        // A long press clears the whole number. Returning true keeps the click handler from
        // deleting one more digit.
        setNumberText("");
        return true;
    }

    public void deleteLastDigit() {
        // A synthetic KEYCODE_DEL key-down lets the field delete at its own cursor position, the
        // same way it would for a hardware key.
        binding.editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    public void startContactPicker() {
        CallHelper.callVoicemail(this);
    }

    public boolean isAddContactVisible() {
        return binding.addContactButton.getVisibility() == View.VISIBLE;
    }

    public boolean isDeleteButtonVisible() {
        return binding.deleteButton.getVisibility() == View.VISIBLE;
    }

    public boolean canEditNumber() {
        // Always true here, so every canEditNumber branch above runs.
        return true;
    }

    public void sendKeyEvent(int keyCode) {
        // Only a key-down is sent, and the field inserts the character for that key code at its
        // cursor.
        binding.editText.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    public void playDtmfTone(int keyCode) {
        DialpadFeedback.playTone(this, keyCode);
    }

    public void setNumberText(String text) {
        binding.editText.setText(text);
    }

    public void vibrateKeyFeedback() {
        // Fixed value of 20 passed to DialpadFeedback.vibrate for every key press.
        DialpadFeedback.vibrate(this, 20L);
    }
}
