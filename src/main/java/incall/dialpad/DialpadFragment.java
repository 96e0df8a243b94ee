/*
 * Runs a dialpad screen that builds a phone number from key presses and then places a call, saves
 * the number as a contact, or dials voicemail. Each key press vibrates, plays a DTMF tone and is
 * fed into the edit box as a key event. The box's text-change listener copies the text into the
 * number field and fades the backspace and add-contact buttons in or out. Placing a call either
 * picks the first phone account or, when a SIM must be chosen, opens a dialog and waits for the
 * chosen index through an NbbEvent2 event. The views are only usable between onCreateView and
 * onDestroyView, while binding is non-null.
 */
package incall.dialpad;

import aa.ViewFader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import feedback.DialpadFeedback;

import ca.CallHelper;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.base.BaseActivity;
import com.lanlera.callscreen.themes.contactlog.RecentManager;
import com.lanlera.callscreen.themes.contactlog.PhoneAccountInfo;
import com.lanlera.callscreen.themes.widgets.DialpadKey;
import com.dralevo.contactlog.contacts.NbbContactUtils;
import com.dralevo.util.NbbEvent2;

import java.util.List;

import app.binding.DialpadWithoutHistoryBinding;

import app.contacts.ui.ContactActionDialog;

import toast.ToastUtil;

public class DialpadFragment extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so any method that reads it must run while
     * the view exists.
     */
    private DialpadWithoutHistoryBinding binding;
    /**
     * Read from the arguments in onCreate. The hide button and the blank area post 0 under this
     * id.
     */
    private String eventId = "";

    /**
     * Mirrors the edit box text and is kept non-null because onNumberChanged turns null into "".
     */
    private String number = "";
    /**
     * Created in onViewCreated; the two visibility setters need it.
     */
    private ViewFader viewFader;
    /**
     * Each placeCall that needs a SIM choice replaces it, so only the latest dialog's event is
     * observed under a new id.
     */
    private String pendingEventId;

    /**
     * Fetches the phone account list fresh each time and dials number through the account at index
     * choice. The no-SIM-choice path passes 0, the first account, and a dialog result of 1 would
     * pick the second. choice must be a valid index into that list.
     */
    private void dialRecentEntry(int choice) {
        List<PhoneAccountInfo> entries = CallHelper.getPhoneAccounts(requireContext());

        // With an empty number or no accounts, nothing happens and no message is shown.
        if (!number.equals("") && entries.size() > 0) {
            CallHelper.placeCall(requireContext(), entries.get(choice), number);
        }
    }

    /**
     * Called by the edit box on every text change. Both buttons show only while the text is
     * non-empty; typing "5" fades both in, and clearing the box fades both out.
     */
    private void onNumberChanged(String s) {
        if (isReady()) {
            setBackspaceVisible(!(s == null || s.isEmpty()));
            setAddContactVisible(!(s == null || s.isEmpty()));
        }

        this.number = s == null ? "" : s;
    }

    /**
     * DialPadKey Listeners
     */
    private void onKeyClicked(View v) {
        // Only the twelve dialpad keys get this listener, so the cast holds.
        int keyCode = ((DialpadKey)v).getKeyCode();
        // Feedback comes first, then the key event that changes the text and so triggers
        // onNumberChanged.
        hapticFeedback();
        playDtmfTone(keyCode);
        sendKeyEvent(keyCode);
    }

    /**
     * Returning true consumes the long press.
     */
    private boolean onKeyLongClicked(View v) {
        int n = ((DialpadKey)v).getKeyCode();

        // 7 and 8 are KeyEvent.KEYCODE_0 and KEYCODE_1. Long-pressing 0 enters '+', and
        // long-pressing 1 calls the voicemail.
        if (n == 7) {
            hapticFeedback();
            // Plays the tone for the plus key code, then inserts '+' through the same key-event
            // path as a normal digit.
            playDtmfTone(KeyEvent.KEYCODE_PLUS);
            sendKeyEvent(KeyEvent.KEYCODE_PLUS);
            return true;
        } else if (n == 8) {
            if (isReady())
                openContactPicker();

            // The return value follows isReady, which is constant true here.
            return isReady();
        }

        // Other keys leave the long press unconsumed, so the click still enters the digit.
        return false;
    }

    /**
     * The id travels in the arguments bundle, which the framework restores with the fragment, and
     * onCreate reads it back.
     */
    public static DialpadFragment newInstance(String eventId) {
        DialpadFragment fragment = new DialpadFragment();
        Bundle args = new Bundle();
        args.putString("event_id", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eventId = getArguments().getString("event_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container.
        binding =  DialpadWithoutHistoryBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The edit box is released before the binding is dropped, while it can still be reached.
        binding.dialPadEditText.release();
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A new fader is made for each view, matching the new binding.
        viewFader = new ViewFader(requireContext());

        //setup control buttons
        binding.addContactButton.setOnClickListener(this::onAddContactClicked);
        binding.callButton.setOnClickListener(this::onCallClicked);
        binding.deleteButton.setOnClickListener(this::onBackspaceClicked);

        binding.deleteButton.setOnLongClickListener(this::onBackspaceLongClicked);

        // setup input box
        binding.dialPadEditText.setClickable(true);
        binding.dialPadEditText.setCursorVisible(true);
        binding.dialPadEditText.setLongClickable(true);
        binding.dialPadEditText.setFocusableInTouchMode(true);

        // This listener is the only place number and the button visibility are updated.
        binding.dialPadEditText.setOnTextChangedListener(this::onNumberChanged);

        //setup key click listener
        View.OnClickListener clickListener = this::onKeyClicked;
        View.OnLongClickListener longClickListener = this::onKeyLongClicked;

        binding.key0.setOnClickListener(clickListener);
        binding.key1.setOnClickListener(clickListener);
        binding.key2.setOnClickListener(clickListener);
        binding.key3.setOnClickListener(clickListener);
        binding.key4.setOnClickListener(clickListener);
        binding.key5.setOnClickListener(clickListener);
        binding.key6.setOnClickListener(clickListener);
        binding.key7.setOnClickListener(clickListener);
        binding.key8.setOnClickListener(clickListener);
        binding.key9.setOnClickListener(clickListener);
        binding.keyHex.setOnClickListener(clickListener);
        binding.keyStar.setOnClickListener(clickListener);

        binding.key0.setOnLongClickListener(longClickListener);
        binding.key1.setOnLongClickListener(longClickListener);
        binding.key2.setOnLongClickListener(longClickListener);
        binding.key3.setOnLongClickListener(longClickListener);
        binding.key4.setOnLongClickListener(longClickListener);
        binding.key5.setOnLongClickListener(longClickListener);
        binding.key6.setOnLongClickListener(longClickListener);
        binding.key7.setOnLongClickListener(longClickListener);
        binding.key8.setOnLongClickListener(longClickListener);
        binding.key9.setOnLongClickListener(longClickListener);
        binding.keyHex.setOnLongClickListener(longClickListener);
        binding.keyStar.setOnLongClickListener(longClickListener);

        // Both the hide button and the blank area post 0 under eventId.
        binding.hideButton.setOnClickListener(this::onDialogActionClicked);
        binding.blankView.setOnClickListener(this::onDialogCloseClicked);
    }

    /**
     * Handles three cases. With an empty box it fills in the last recent number and returns, so a
     * second press places the call. With no recent number it shows a toast. Otherwise it dials
     * directly or first asks which SIM to use.
     */
    @SuppressLint("MissingPermission")
    public void placeCall() {
        if (number.isEmpty()) {
            String recentNumber = RecentManager.getInstance(requireContext()).getLastNumber();
            if (recentNumber != null && !recentNumber.isEmpty()) {
                // setText fires the text listener, which updates number for the next press.
                binding.dialPadEditText.setText(recentNumber);
                return;
            }

            ToastUtil.makeText(requireContext(), R.string.error_enter_number, 0).show();
        } else {
            if (CallHelper.shouldChooseSim(requireContext())) {
                pendingEventId = NbbEvent2.newEventId();

                // The observer is tied to the view lifecycle, so it is removed when the view is
                // destroyed.
                NbbEvent2.getInstance().getEvent(pendingEventId).observe(
                        getViewLifecycleOwner(), this::onEventResult
                );

                ContactActionDialog.show(
                        requireContext(), getChildFragmentManager(), pendingEventId
                );
            } else {
                dialRecentEntry(0);
            }
        }
    }

    /**
     * A null bundle or a negative index places no call, for example when the SIM dialog closes
     * without a choice.
     */
    private void onEventResult(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        int eventResult = NbbEvent2.getInt(bundle);
        if (eventResult >= 0) {
            dialRecentEntry(eventResult);
        }
    }

    public void addContact() {
        if (!number.isEmpty()) {
            NbbContactUtils.addContact(requireContext(), number);
        } else {
            ToastUtil.makeText(requireContext(), R.string.error_enter_number, 0).show();
        }
    }

    private void onAddContactClicked(View view) {
        addContact();
    }

    private void onCallClicked(View view) {
        placeCall();
    }

    private void onBackspaceClicked(View view) {
        deleteDigit();
    }

    /**
     * Clears the whole number. Returning true consumes the long press, so no single-digit delete
     * follows.
     */
    private boolean onBackspaceLongClicked(View ignored) {
        setNumberText("");

        return true;
    }

    private void onDialogActionClicked(View ignored) {
        NbbEvent2.getInstance().setEvent(eventId, 0);
    }

    private void onDialogCloseClicked(View ignored) {
        NbbEvent2.getInstance().setEvent(eventId, 0);
    }

    public void openContactPicker() {
        CallHelper.callVoicemail((BaseActivity) requireActivity());
    }

    /**
     * Fades only when the state actually changes, so repeated calls with the same value don't
     * restart the animation.
     */
    public void setAddContactVisible(boolean visible) {
        if (visible && !isAddContactVisible()) {
            viewFader.fadeIn(binding.addContactButton);
        } else if (!visible && isAddContactVisible()) {
            viewFader.fadeOut(binding.addContactButton, false);
        }
    }

    /**
     * Same state-change check as setAddContactVisible, applied to the delete button.
     */
    public void setBackspaceVisible(boolean visible) {
        if (visible && !isBackspaceVisible()) {
            viewFader.fadeIn(binding.deleteButton);
        } else if (!visible && isBackspaceVisible()) {
            viewFader.fadeOut(binding.deleteButton, false);
        }
    }

    public boolean isAddContactVisible() {
        return binding.addContactButton.getVisibility() == View.VISIBLE;
    }

    public boolean isBackspaceVisible() {
        return binding.deleteButton.getVisibility() == View.VISIBLE;
    }

    /**
     * Guards the UI updates in onNumberChanged and the long-press voicemail path. It is constant
     * true here, so those guards always pass.
     */
    public boolean isReady() {
        return true;
    }

    public void sendKeyEvent(int keyCode) {
        // Only a down event is sent; the edit box handles it like a typed key.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        binding.dialPadEditText.onKeyDown(keyCode, event);
    }

    public void playDtmfTone(int key) {
        DialpadFeedback.playTone(requireContext(), key);
    }

    public void setNumberText(String number) {
        binding.dialPadEditText.setText(number);
    }

    public void hapticFeedback() {
        // A 20 ms vibration for each key press.
        DialpadFeedback.vibrate(requireContext(), 20L);
    }

    /**
     * Goes through the same onKeyDown path as typed keys, so the text listener also runs for
     * deletions.
     */
    public void deleteDigit() {
        binding.dialPadEditText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
