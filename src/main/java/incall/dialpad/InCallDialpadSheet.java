/*
 * Shows a dialpad in a bottom sheet during a call. Each key press vibrates, plays a tone, inserts
 * into the sheet's edit box and is passed to a caller-supplied KeyListener. show reuses the sheet
 * already added under a fixed tag or creates one, then sets the listener. The entered number is
 * kept in an activity-scoped view model, so a reopened sheet starts with it. On dismissal the
 * sheet posts eventValue under the tag name through NbbEvent2 and releases the edit box and
 * listener.
 */
package incall.dialpad;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.widgets.DialpadEditText;
import com.lanlera.callscreen.themes.widgets.DialpadKey;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbEvent2;

import feedback.DialpadFeedback;
import viewmodel.DialpadViewModel;

/**
 * Dialpad shown in a bottom sheet during a call.
 */
public class InCallDialpadSheet extends BottomSheetDialogFragment {

    /**
     * Scoped to the activity, so the number outlives this sheet and is shared with other users of
     * the same view model.
     */
    private DialpadViewModel viewModel;
    /**
     * Assigned in onCreateDialog and released in onDismiss.
     */
    private DialpadEditText editText;
    /**
     * The value posted on dismissal; onCancel resets it to 0.
     */
    private int eventValue = 0;
    /**
     * Starts as a no-op, so key presses before setKeyListener has run call nothing.
     */
    private KeyListener keyListener = InCallDialpadSheet::noOpKeyDown;


    /**
     * Uses the same tag as show. Allowing state loss lets the dismissal go through even after the
     * activity has saved its state.
     */
    public static void dismissExisting(FragmentManager fragmentManager) {
        BottomSheetDialogFragment dialog = (InCallDialpadSheet) fragmentManager.findFragmentByTag("InCallDialpadBottomDialogFragment");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Stores the number and shows the close button only while a number is entered.
     */
    private void updateClearButton(AppCompatImageView clearButton, String number) {
        // Stored before the visibility change, so the view model holds every edit.
        viewModel.setNumber(number);

        if (number != null && !number.equals("")) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * The edit box receives the key first, then the external listener, each with its own new down
     * event.
     */
    private void onDialKeyClicked(View v) {
        int keyCode = ((DialpadKey)v).getKeyCode();

        DialpadFeedback.vibrate(requireContext(), 20L);
        DialpadFeedback.playTone(getContext(), keyCode);

        editText.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        keyListener.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /**
     * static method to create and show the dial pad bottom sheet
     */
    public static void show(FragmentManager fragmentManager, KeyListener keyListener) {
        // Create an instance of the dialog fragment and show it
        BottomSheetDialogFragment dialogFragment = (InCallDialpadSheet) fragmentManager.findFragmentByTag("InCallDialpadBottomDialogFragment");
        // The tag lookup keeps a second sheet from being added. showNow commits immediately, so
        // the fragment exists when the listener is set below.
        if (dialogFragment == null) {
            Bundle arguments = new Bundle();
            dialogFragment = new InCallDialpadSheet();
            dialogFragment.setArguments(arguments);
            dialogFragment.setCancelable(true);
            dialogFragment.showNow(fragmentManager, "InCallDialpadBottomDialogFragment");
        } else {
            NbbLog.i("InCallDialpadBottomDialogFragment Fragment is already existing!");
        }

        ((InCallDialpadSheet) dialogFragment).setKeyListener(keyListener);
    }

    /**
     * Resets the result value sent when the dialog is dismissed.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        this.eventValue = 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the activity as owner, matching the scope described at the field.
        viewModel = new ViewModelProvider(requireActivity()).get(DialpadViewModel.class);

        // Create a Dialog instance
        Dialog dialog = new Dialog(requireContext());
        // Must be requested before the content view is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide the title

        // Set the background color
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(requireContext(), R.color.adaptive_bg)));

        // Set the content view
        dialog.setContentView(R.layout.fragment_incall_dialpad);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // Anchor the dialog to the bottom of the screen
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        View view = dialog.findViewById(R.id.dialog_container);

        // setup input box
        editText = view.findViewById(R.id.dialpad_edit_text);
        // Seeded before the text listener is attached, so this setText doesn't run
        // updateClearButton.
        editText.setText(viewModel.getNumber());

        // setup close button
        AppCompatImageView closeButton = view.findViewById(R.id.btn_dialpad_close);
        closeButton.setOnClickListener(this::onCloseClicked);
        // Sets the close button directly, since the seeding above skipped the listener. An empty
        // stored number hides it.
        closeButton.setVisibility(viewModel.getNumber().isEmpty() ? View.GONE : View.VISIBLE);

        // setup dialpad keys
        DialpadKey key0 = view.findViewById(R.id.key_0);
        DialpadKey key1 = view.findViewById(R.id.key_1);
        DialpadKey key2 = view.findViewById(R.id.key_2);
        DialpadKey key3 = view.findViewById(R.id.key_3);
        DialpadKey key4 = view.findViewById(R.id.key_4);
        DialpadKey key5 = view.findViewById(R.id.key_5);
        DialpadKey key6 = view.findViewById(R.id.key_6);
        DialpadKey key7 = view.findViewById(R.id.key_7);
        DialpadKey key8 = view.findViewById(R.id.key_8);
        DialpadKey key9 = view.findViewById(R.id.key_9);
        DialpadKey keyHex = view.findViewById(R.id.key_hex);
        DialpadKey keyStar = view.findViewById(R.id.key_star);

        // From here on every edit is saved to the view model and toggles the close button.
        editText.setOnTextChangedListener(number -> updateClearButton(closeButton, number));

        //setup key click listener
        View.OnClickListener keyClickListener = this::onDialKeyClicked;
        key0.setOnClickListener(keyClickListener);
        key1.setOnClickListener(keyClickListener);
        key2.setOnClickListener(keyClickListener);
        key3.setOnClickListener(keyClickListener);
        key4.setOnClickListener(keyClickListener);
        key5.setOnClickListener(keyClickListener);
        key6.setOnClickListener(keyClickListener);
        key7.setOnClickListener(keyClickListener);
        key8.setOnClickListener(keyClickListener);
        key9.setOnClickListener(keyClickListener);
        keyHex.setOnClickListener(keyClickListener);
        keyStar.setOnClickListener(keyClickListener);

        this.setCancelable(true);

        return dialog;
    }

    /**
     * Publishes the result value and releases the input box and listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Any observer of the event named after the tag receives eventValue.
        NbbEvent2.getInstance().setEvent("InCallDialpadBottomDialogFragment", this.eventValue);

        // Released after posting the event; the listener is dropped along with the edit box.
        this.editText.release();
        this.keyListener = null;
    }

    private static void noOpKeyDown(int keyCode, KeyEvent event) { /* no-op */ }

    /**
     * Dismissing runs onDismiss, which posts the event.
     */
    private void onCloseClicked(View ignored) {
        dismissAllowingStateLoss();
    }

    /**
     * Replaces the current listener; show calls this for both new and reused sheets.
     */
    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Interface for listening to key down events from the dialpad.
     */
    public interface KeyListener {
        /**
         * Receives the same key code the sheet inserted, after the edit box has handled it.
         */
        public void onKeyDown(int keyCode, KeyEvent event);
    }
}
