/*
 * Shows one progress dialog with an animated image and a message, and uses the TAG string to find
 * it again in a FragmentManager. showWhenActive and dismissWhenActive wrap showDialog and
 * dismissDialog in lambdas and pass them to NbbUtils.runWhenActive together with a LifecycleOwner.
 * updateDialog changes the message and cancellability of a dialog that already exists. The show
 * options reach onCreateDialog through the arguments Bundle under the keys fullscreen, message and
 * cancelable. onDismiss posts resultCode under TAG through NbbEvent2: -1 if the dialog was
 * cancelled, 0 otherwise.
 */
package app.contacts.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.lanlera.callscreen.themes.R;
import com.dralevo.util.NbbEvent2;
import com.dralevo.util.NbbUtils;

public class ProcessDialogFragment extends DialogFragment {

  /**
   * TAG is both the fragment tag used to find the single instance and the event key posted on
   * dismiss. It is public, static and not final, so reassigning it changes both at once.
   */
  public static String TAG = "ProcessDialogFragment";
  // Reported on dismiss: 0 by default, -1 when the dialog was cancelled
  private int resultCode = 0;

  /**
   * Nothing happens when no fragment is registered under TAG. If the fragment exists but its
   * dialog has not been created yet, only the cancellability is applied and the message is
   * dropped.
   */
  public static void updateDialog(FragmentManager fm, final String message, boolean cancellable) {
    ProcessDialogFragment fragment = (ProcessDialogFragment) fm.findFragmentByTag(TAG);

    if (fragment != null) {
      Dialog dialog = fragment.getDialog();
      if (dialog != null) {
        TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
        txtMessage.setText(message);
      }
      fragment.setCancelable(cancellable);
    }
  }

  private static void dismissDialog(FragmentManager fm) {
    ProcessDialogFragment fragment = (ProcessDialogFragment) fm.findFragmentByTag(TAG);

    if (fragment != null) {
      fragment.dismiss();
    }
  }

  /**
   * A new dialog is built only when none is registered under TAG, so repeated calls keep the first
   * message and options. showNow commits the transaction synchronously, so a call made right after
   * this one already finds the fragment.
   */
  private static void showDialog(
    FragmentManager fm,
    boolean fullScreen,
    final String message,
    boolean cancellable
  ) {

    ProcessDialogFragment fragment = (ProcessDialogFragment) fm.findFragmentByTag(TAG);

    if (fragment == null) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("fullscreen", fullScreen);
      bundle.putString("message", message);
      bundle.putBoolean("cancelable", cancellable);

      fragment = new ProcessDialogFragment();
      fragment.setArguments(bundle);
      fragment.setCancelable(cancellable);
      fragment.showNow(fm, TAG);
    }
  }

  /**
   * For a back press or an outside touch, onCancel runs before onDismiss, so -1 is already set
   * when the event is posted.
   */
  @Override
  public void onCancel(@NonNull DialogInterface dialog) {
    super.onCancel(dialog);
    resultCode = -1;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Without arguments the defaults apply: not full-screen, empty message, not cancellable.
    Bundle bundle = getArguments();
    boolean fullScreen = false;
    String message = "";
    boolean cancellable = false;

    if (bundle != null) {
      fullScreen = bundle.getBoolean("fullscreen");
      message = bundle.getString("message");
      cancellable = bundle.getBoolean("cancelable");
    }

    Dialog dialog = new Dialog(requireContext());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setContentView(R.layout.process_dialog);

    if (fullScreen) {
      dialog
        .getWindow()
        .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    View mainView = dialog.findViewById(R.id.dialog_container);
    ImageView imgDownloading = mainView.findViewById(R.id.imgDownloading);
    TextView txtMessage = mainView.findViewById(R.id.txtMessage);
    LinearLayout linSpinner = mainView.findViewById(R.id.linSpinner);

    Glide.with(this).load(R.drawable.processing).into(imgDownloading);

    txtMessage.setText(message);

    // In full-screen mode the spinner container's background is removed (0 means no resource),
    // leaving only the transparent window behind it.
    if (fullScreen) {
      linSpinner.setBackgroundResource(0);
    }

    setCancelable(cancellable);
    return dialog;
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);

    NbbEvent2.getInstance().setEvent(TAG, resultCode);
  }

  /**
   * The parameter order differs from showDialog, which takes fullScreen before message; the lambda
   * reorders the arguments.
   */
  public static void showWhenActive(
    FragmentManager fm,
    LifecycleOwner owner,
    String message,
    boolean cancellable,
    boolean fullScreen
  ) {
    NbbUtils.runWhenActive(owner, () -> ProcessDialogFragment.showDialog(fm, fullScreen, message, cancellable));
  }

  public static void dismissWhenActive(FragmentManager fm, LifecycleOwner owner) {
    NbbUtils.runWhenActive(owner, () -> ProcessDialogFragment.dismissDialog(fm));
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
  }
}
