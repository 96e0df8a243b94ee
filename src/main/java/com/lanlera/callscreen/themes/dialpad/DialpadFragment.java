/*
 * Turns dialpad key taps into key events on the number field, and reacts when that field's text
 * changes. Each text change stores the current number, shows or hides the add-contact and
 * backspace buttons, and passes the text to a child suggestion list. Dialing goes through
 * CallHelper, sometimes after a SIM chooser dialog. That dialog, and the suggestion list, report
 * back through NbbEvent2 event ids that are observed on the view lifecycle. The binding exists
 * only between onCreateView and onDestroyView, so any method that touches it must be called while
 * the view is alive.
 */
package com.lanlera.callscreen.themes.dialpad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import animation.ViewFader;

import app.binding.DialpadBinding;

import app.contacts.ui.ChooseSimDialog;

import feedback.DialpadFeedback;

import calls.CallHelper;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.base.BaseActivity;
import com.lanlera.callscreen.themes.contactlog.PhoneAccountInfo;
import com.lanlera.callscreen.themes.contactlog.RecentManager;
import com.lanlera.callscreen.themes.widgets.DialpadKey;
import com.dralevo.contactlog.contacts.NbbContactUtils;
import com.dralevo.util.NbbEvent2;

import java.util.List;

import suggestion.ContactSuggestionFragment;

import toast.ToastUtil;

/**
 * Shows a dialpad, and every action on it reads the last text reported by the number field rather
 * than reading the field directly.
 */
public class DialpadFragment extends Fragment {

  private DialpadBinding binding;

  private ViewFader transitionHelper;
  private String pickerEventId;
  private String suggestionEventId;

  /**
   * Mirror of the number field's text, kept by onNumberChanged. It is never null, because a null
   * text is stored as an empty string.
   */
  private String number = "";

  /**
   * Uses whichSim as an index into the account list from CallHelper.getCallLog. Nothing is dialed
   * when the number is empty or the list is empty.
   */
  private void dialContact(int whichSim) {
    List<PhoneAccountInfo> accounts = CallHelper.getCallLog(requireContext());
    if (!number.equals("") && accounts.size() > 0) {
      CallHelper.dialEntry(requireContext(), accounts.get(whichSim), number);
    }
  }

  /**
   * The suggestion fragment posts its result under suggestionEventId. A null bundle is ignored,
   * and the int it carries decides whether the delete button is shown.
   */
  private void onSuggestionEvent(Bundle data) {
    if (data == null) return;
    int count = NbbEvent2.getInt(data);
    updateDeleteVisibility(count);
  }

  /**
   * The number field is assigned last, so the button and suggestion updates work from the new text
   * s, not from the old number.
   */
  private void onNumberChanged(String s) {
    if (canEditNumber()) {
      setSecondaryButtonVisible(s != null && !s.isEmpty());
      setPrimaryButtonVisible(s != null && !s.isEmpty());
      updateSuggestions(s != null ? s : "");
    }
    number = (s == null) ? "" : s;
  }

  private void onKeyClicked(View v) {
    // All twelve keys share this listener, and each DialpadKey supplies its own Android KeyEvent
    // key code. Each tap runs the same three steps: vibration, tone, then the key event into the
    // field.
    int keyCode = ((DialpadKey) v).getKeyCode();
    vibrateFeedback();
    playKeyTone(keyCode);
    sendKeyEvent(keyCode);
  }

  private boolean onKeyLongClicked(View v) {
    int keyCode = ((DialpadKey) v).getKeyCode();
    switch (keyCode) {
      // Key code 7 is KeyEvent.KEYCODE_0. Returning true consumes the long press, so the normal
      // click does not also add a 0.
      case 7: {
        // Long press on 0 enters '+'
        vibrateFeedback();
        playKeyTone(81);
        sendKeyEvent(81);
        return true;
      }
      // Key code 8 is KeyEvent.KEYCODE_1. Its long press opens the overflow menu and is consumed
      // whenever editing is allowed.
      case 8: {
        if (canEditNumber()) {
          showOverflowMenu();
        }
        return canEditNumber();
      }
    }
    // Long presses on every other key are not consumed, so they fall through to the normal click
    // handling.
    return false;
  }

  @SuppressLint("MissingPermission")
  public void callCurrentNumber() {
    // When the field is empty, the first press only fills in the last number from RecentManager
    // and does not dial. A later press dials that number once the field has reported it. With no
    // recent number, an error toast is shown instead.
    if (number.isEmpty()) {
      String lastNumber = RecentManager.getInstance(requireContext()).getLastNumber();
      if (lastNumber != null && !lastNumber.isEmpty()) {
        binding.numberField.setText(lastNumber);
      } else {
        ToastUtil.makeText(requireContext(), R.string.error_enter_number, Toast.LENGTH_SHORT).show();
      }
    } else {
      if (CallHelper.needsSimChoice(requireContext())) {
        // Each call creates a fresh event id and observer, so a dialog answer can only reach the
        // call that opened that dialog. Observing on the view lifecycle stops delivery once the
        // view is destroyed.
        pickerEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(pickerEventId).observe(getViewLifecycleOwner(), data -> {
          onPickerEvent(data);
        });
        ChooseSimDialog.show(requireContext(), getChildFragmentManager(), pickerEventId);
      } else {
        // When no SIM choice is needed, the first account in the list is used.
        dialContact(0);
      }
    }
  }

  private void onPickerEvent(Bundle data) {
    if (data == null) return;
    int whichSim = NbbEvent2.getInt(data);
    // Negative values from the picker are ignored, so no call is placed.
    if (whichSim >= 0) {
      dialContact(whichSim);
    }
  }

  /**
   * Example: a count of 0 with number "12" shows the button. A count of 0 with number "1", or any
   * positive count, hides it.
   */
  public void updateDeleteVisibility(int actionResult) {
    if (actionResult > 0 || number.length() <= 1) {
      binding.deleteButton.setVisibility(View.GONE);
    } else {
      binding.deleteButton.setVisibility(View.VISIBLE);
    }
  }

  public void setPrimaryButtonVisible(boolean visible) {
    // A fade runs only when the visibility actually changes, so a keystroke that keeps the button
    // visible does not restart the animation.
    if (visible && !isPrimaryButtonVisible()) {
      transitionHelper.fadeIn(binding.addContactButton);
    } else if (!visible && isPrimaryButtonVisible()) {
      transitionHelper.fadeOut(binding.addContactButton, false);
    }
  }

  public void setSecondaryButtonVisible(boolean visible) {
    if (visible && !isSecondaryButtonVisible()) {
      transitionHelper.fadeIn(binding.backspaceButton);
    } else if (!visible && isSecondaryButtonVisible()) {
      transitionHelper.fadeOut(binding.backspaceButton, false);
    }
  }

  public void updateSuggestions(String query) {
    // The tag must match the one used in onViewCreated. The lookup returns null until the
    // asynchronous commit has run, and in that case the query is dropped.
    FragmentManager fm = getChildFragmentManager();
    ContactSuggestionFragment contactFragment = (ContactSuggestionFragment) fm.findFragmentByTag(
        "SuggestionContactFragment"
    );
    if (contactFragment != null) contactFragment.updateQuery(query);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getArguments();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
    // Stored so later handlers can reach the views. It is cleared in onDestroyView.
    binding = DialpadBinding.inflate(inflater, container, false);
    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The field is released before the binding is dropped, because once the binding is null the
    // field can no longer be reached.
    binding.numberField.release();
    binding = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    transitionHelper = new ViewFader(requireContext());

    // Setup suggestion event
    suggestionEventId = NbbEvent2.newEventId();
    NbbEvent2.getInstance().getEvent(suggestionEventId).observe(getViewLifecycleOwner(), data -> {
      onSuggestionEvent(data);
    });

    getChildFragmentManager()
        .beginTransaction()
        .replace(
            binding.suggestionContainer.getId(),
            ContactSuggestionFragment.newInstance(suggestionEventId),
            "SuggestionContactFragment"
        )
        .commit();

    // Setup primary action button
    binding.addContactButton.setOnClickListener(v -> onAddContactClicked(v));
    // Setup dial button
    binding.dialButton.setVisibility(View.VISIBLE);
    binding.dialButton.setOnClickListener(v -> onDialClicked(v));
    // Setup clear button
    binding.backspaceButton.setOnClickListener(v -> onBackspaceClicked(v));
    // Returning true consumes the long press, so clearing the whole number does not also trigger a
    // single backspace.
    binding.backspaceButton.setOnLongClickListener(v -> onClearLongClicked(v));

    // Setup number field
    binding.numberField.setClickable(true);
    binding.numberField.setCursorVisible(true);
    binding.numberField.setLongClickable(true);
    binding.numberField.setFocusableInTouchMode(true);
    binding.numberField.setOnTextChangedListener(s -> onNumberChanged(s));

    View.OnClickListener keyClickListener = v -> onKeyClicked(v);
    View.OnLongClickListener keyLongListener = v -> onKeyLongClicked(v);

    binding.key1.setOnClickListener(keyClickListener);
    binding.key2.setOnClickListener(keyClickListener);
    binding.key3.setOnClickListener(keyClickListener);
    binding.key4.setOnClickListener(keyClickListener);
    binding.key5.setOnClickListener(keyClickListener);
    binding.key6.setOnClickListener(keyClickListener);
    binding.key7.setOnClickListener(keyClickListener);
    binding.key8.setOnClickListener(keyClickListener);
    binding.key9.setOnClickListener(keyClickListener);
    binding.key10.setOnClickListener(keyClickListener);
    binding.key11.setOnClickListener(keyClickListener);
    binding.key12.setOnClickListener(keyClickListener);

    binding.key1.setOnLongClickListener(keyLongListener);
    binding.key2.setOnLongClickListener(keyLongListener);
    binding.key3.setOnLongClickListener(keyLongListener);
    binding.key4.setOnLongClickListener(keyLongListener);
    binding.key5.setOnLongClickListener(keyLongListener);
    binding.key6.setOnLongClickListener(keyLongListener);
    binding.key7.setOnLongClickListener(keyLongListener);
    binding.key8.setOnLongClickListener(keyLongListener);
    binding.key9.setOnLongClickListener(keyLongListener);
    binding.key10.setOnLongClickListener(keyLongListener);
    binding.key11.setOnLongClickListener(keyLongListener);
    binding.key12.setOnLongClickListener(keyLongListener);

    binding.addContactOption.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        addContact();
      }
    });
    binding.addToExistingOption.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        addToExistingContact();
      }
    });
    binding.smsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Sends the stored number to NbbContactUtils.smsNumber as it is, even when it is empty.
        NbbContactUtils.smsNumber(requireContext(), number);
      }
    });
  }

  /**
   * With an empty number, only a toast is shown, and the same applies in addToExistingContact.
   */
  public void addContact() {
    if (!number.isEmpty()) {
      NbbContactUtils.addContact(requireContext(), this.number);
    } else {
      ToastUtil.makeText(
          requireContext(),
          R.string.error_enter_number,
          Toast.LENGTH_SHORT
      ).show();
    }
  }

  public void addToExistingContact() {
    if (!number.isEmpty()) {
      NbbContactUtils.addToExistingContact(requireContext(), this.number);
    } else {
      ToastUtil.makeText(
          requireContext(),
          R.string.error_enter_number,
          Toast.LENGTH_SHORT
      ).show();
    }
  }

  private void onAddContactClicked(View v) {
    addContact();
  }

  private void onDialClicked(View v) {
    callCurrentNumber();
  }

  private void onBackspaceClicked(View v) {
    deleteLastDigit();
  }

  private boolean onClearLongClicked(View v) {
    setNumberText("");
    return true;
  }

  public void deleteLastDigit() {
    // Deletes through a synthetic DEL key press, so deletion takes the same field key-handling
    // path as digit entry.
    binding.numberField.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
  }

  public void showOverflowMenu() {
    CallHelper.showMenu((BaseActivity) requireActivity());
  }

  public boolean isPrimaryButtonVisible() {
    return binding.addContactButton.getVisibility() == View.VISIBLE;
  }

  public boolean isSecondaryButtonVisible() {
    return binding.backspaceButton.getVisibility() == View.VISIBLE;
  }

  /**
   * Always returns true, so the editing guards in onNumberChanged and onKeyLongClicked always pass
   * in this class.
   */
  public boolean canEditNumber() {
    return true;
  }

  public void sendKeyEvent(int keyCode) {
    binding.numberField.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
  }

  public void playKeyTone(int keyCode) {
    Context context = requireContext();
    DialpadFeedback.playTone(context, keyCode);
  }

  public void setNumberText(String text) {
    // The field reports this change back through onNumberChanged, so the stored number follows the
    // field's own callback.
    binding.numberField.setText(text);
  }

  public void vibrateFeedback() {
    DialpadFeedback.vibrate(requireContext(), 20L);
  }
}
