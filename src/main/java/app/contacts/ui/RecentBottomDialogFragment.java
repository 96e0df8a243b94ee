/*
 * Shows one recent call entry in a bottom sheet: name or formatted number, an avatar, call, SMS
 * and contact buttons, a nested history list for that number, and an overflow menu with delete.
 * show() opens it once per fragment manager, passing the caller's event id and the recent id.
 * onCreateDialog loads the entry from RecentManager, starts a contact lookup and wires every
 * listener. resultCode starts as RESULT_CANCELED and becomes RESULT_OK only after a confirmed
 * delete; onDismiss posts it to NbbEvent2 under the caller's event id. A call uses phoneNumber,
 * and when a SIM must be chosen, a second event id carries back the chosen phone account index.
 */
package app.contacts.ui;

import avatar.AvatarTextHelper;
import avatar.ColorGenerator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;

import ca.CallHelper;

import app.permission.PermissionUtils;
import recents.RecentsFragment;

import com.github.abdularis.civ.AvatarImageView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanlera.callscreen.themes.contactlog.ContactLogHelper;
import com.lanlera.callscreen.themes.contactlog.ContactLogItem;
import com.lanlera.callscreen.themes.contactlog.RecentManager;
import com.lanlera.callscreen.themes.contactlog.CallLogUtils;
import com.lanlera.callscreen.themes.contactlog.PhoneAccountInfo;
import com.lanlera.callscreen.themes.widgets.IconButton;
import com.dralevo.contactlog.contacts.NbbContactUtils;
import com.dralevo.contactlog.contacts.PhoneLookupAccount;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbEvent2;
import com.dralevo.util.PhoneLookupListener;

import java.util.List;
import java.util.Objects;

import toast.ToastUtil;

/**
 * Bottom sheet dialog with the actions for a recent call entry
 */
public class RecentBottomDialogFragment extends BottomSheetDialogFragment {

    /**
     * Create and show dialog
     * @param fManager - the fragment manager to show the dialog in
     * @param eventId - the id
     * @param recentId - the recent that launches this fragment
     */
    public static void show(@NonNull FragmentManager fManager, String eventId, long recentId) {
        // The tag lookup stops a second sheet from stacking; when one is already added, the new
        // event and recent ids are dropped and only a log line is written.
        RecentBottomDialogFragment fragment = ((RecentBottomDialogFragment) fManager.findFragmentByTag("RecentBottomDialogFragment"));
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putString("event_id", eventId);
            args.putLong("recent_id", recentId);
            fragment = new RecentBottomDialogFragment();
            fragment.setArguments(args);
            fragment.setCancelable(true);
            // showNow commits at once, so a call made right after this one already finds the
            // fragment by its tag.
            fragment.showNow(fManager, "RecentBottomDialogFragment");
        }
        else { NbbLog.i("RecentBottomDialogFragment Fragment is already existing!"); }
    }

    /**
     * Handle when cancel
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside tap lands here and forces the reported result to cancelled
        // before onDismiss emits it.
        resultCode = Activity.RESULT_CANCELED;
    }

    /**
     * Create the dialog and its views
     */
    @Override
    @SuppressLint("MissingPermission")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Parse arguments
        Bundle args = getArguments();
        // Without arguments eventId stays "" and recentId stays -1, which the check below rejects.
        if (args != null) {
            eventId = args.getString("event_id");
            recentId = args.getLong("recent_id");
        }
        // Validate arguments
        if (recentId == -1L) {
            // The toast is shown first, and then the IllegalStateException propagates out of
            // onCreateDialog, so no dialog is built for a missing recent id.
            ToastUtil.makeText(requireContext(), com.lanlera.callscreen.themes.R.string.invalid_item, Toast.LENGTH_SHORT).show();
            throw new IllegalStateException(getString(com.lanlera.callscreen.themes.R.string.invalid_item));
        }
        // Init
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(com.lanlera.callscreen.themes.R.layout.fragment_recent);
        // Opening expanded shows the whole sheet at once instead of the collapsed peek height.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The loaded entry supplies the number, name, color and id that every step and click
        // handler below reads.
        recentItem = RecentManager.getInstance(requireContext()).getItem(recentId);
        isSavedContact = ContactLogHelper.isSavedContact(requireContext(), recentItem.getNumber());

        // Init views
        View mainLayout = dialog.findViewById(com.lanlera.callscreen.themes.R.id.dialog_container);
        ImageView btnClose = (ImageView) mainLayout.findViewById(com.lanlera.callscreen.themes.R.id.imgClose);
        ImageView btnMenu = (ImageView) mainLayout.findViewById(com.lanlera.callscreen.themes.R.id.imgMenuSettings);
        AvatarImageView imgRecent = (AvatarImageView) mainLayout.findViewById(com.lanlera.callscreen.themes.R.id.recent_image);
        TextView recentText = mainLayout.findViewById(com.lanlera.callscreen.themes.R.id.recent_text_name);
        IconButton contactButton = mainLayout.findViewById(com.lanlera.callscreen.themes.R.id.recent_button_contact);
        IconButton addContactButton = mainLayout.findViewById(com.lanlera.callscreen.themes.R.id.recent_button_add_contact);
        IconButton smsButton = mainLayout.findViewById(com.lanlera.callscreen.themes.R.id.recent_button_sms);
        IconButton callButton = mainLayout.findViewById(com.lanlera.callscreen.themes.R.id.recent_button_call);

        NbbContactUtils.lookupContactNumbers(requireContext(), recentItem.getNumber(), new PhoneLookupListener() {
            @Override
            public void onReturnPhoneLookupAccount(PhoneLookupAccount[] accounts) {
                // Only the first matching account is kept; an empty result leaves contactAccount
                // as it was, which is null on a fresh dialog.
                if (accounts.length > 0) {
                    contactAccount = accounts[0];
                }
                contactButton.setVisibility(contactAccount != null ? View.VISIBLE : View.GONE);
                addContactButton.setVisibility(contactAccount != null ? View.GONE : View.VISIBLE);
            }
        });
        // Both buttons are hidden here, and only the lookup callback above ever makes one of them
        // visible.
        contactButton.setVisibility(View.GONE);
        addContactButton.setVisibility(View.GONE);

        TelephonyManager tm = (TelephonyManager) requireContext().getSystemService(Context.TELEPHONY_SERVICE);
        String currentCountryIso = tm.getNetworkCountryIso();
        // A null country code from the telephony service becomes an empty string; any other value
        // is upper-cased.
        currentCountryIso = Objects.nonNull(currentCountryIso) ? currentCountryIso.toUpperCase() : "";
        // The formatted number is the fallback label; a non-empty stored name replaces it, so an
        // entry with name "" shows its formatted number.
        String nameToDisplay = ContactLogHelper.getFormattedNumber(requireContext(), recentItem.getNumber());
        if (!recentItem.getName().isEmpty()) {
            nameToDisplay = recentItem.getName();
        }
        recentText.setText(nameToDisplay);

        // The photo is used only if the lookup has already set contactAccount by this point;
        // otherwise the initials or icon branches below run.
        if (contactAccount != null && contactAccount.getPhotoUri() != null) {
            imgRecent.setImageURI(Uri.parse(contactAccount.getPhotoUri()));

        } else if(!nameToDisplay.isEmpty()) {
            // Only a leading Latin letter gets initials; a label such as "+1 555 0100" starts with
            // '+' and falls through to the tinted person icon.
            char firstChar = nameToDisplay.toUpperCase().charAt(0);
            if((firstChar >= 'a' && firstChar <= 'z') || (firstChar >= 'A' && firstChar <= 'Z'))
            {
                String name = AvatarTextHelper.getInitials(nameToDisplay);
                imgRecent.setAvatarBackgroundColor(recentItem.getColor());
                imgRecent.setText(name);
                // Show the initials
                imgRecent.setState(1);
            }
            else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.lanlera.callscreen.themes.R.drawable.person_recent);
                // The tint comes from the display string's hash, so the same name or number gets
                // the same color each time the sheet opens.
                int color = ColorGenerator.generate(nameToDisplay.hashCode(), true);
                bitmap = tintBitmap(bitmap, color);
                imgRecent.setImageBitmap(bitmap);
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.lanlera.callscreen.themes.R.drawable.person_recent);
            // With an empty label, the entry id's hash picks the tint instead.
            int color = ColorGenerator.generate(recentItem.getId().hashCode(), true);
            bitmap = tintBitmap(bitmap, color);
            imgRecent.setImageBitmap(bitmap);
        }

        smsButton.setOnClickListener(this::sendSms);
        btnClose.setOnClickListener(this::onCloseClick);
        btnMenu.setOnClickListener(this::showOverflowMenu);
        callButton.setOnClickListener(this::onCallClick);
        contactButton.setOnClickListener(this::onContactClick);
        addContactButton.setOnClickListener(this::onAddContactClick);
        // The history list for this number is attached synchronously, so it is in place before the
        // dialog is returned.
        getChildFragmentManager().beginTransaction()
                .replace(com.lanlera.callscreen.themes.R.id.recentHistoryContainer, RecentsFragment.newInstance(recentItem.getNumber()))
                .commitNow();

        setCancelable(true);
        return dialog;
    }

    /**
     * Loaded in onCreateDialog; every click handler assumes it is set.
     */
    private ContactLogItem recentItem;
    private boolean isSavedContact;
    /**
     * First account from the lookup, or null until the callback finds one; onContactClick and the
     * photo branch both read it.
     */
    private PhoneLookupAccount contactAccount;
    /**
     * Handle the delete confirmation result
     */
    private void onDeleteConfirmed(boolean confirmResult) {
        // The confirm callback can arrive after the fragment is detached, and requireActivity or
        // requireContext would then throw.
        if (!isAdded()) {
            return;
        }
        if (confirmResult) {
            // The call log row is removed by the entry id, and the result switches to RESULT_OK so
            // that the dismissal below reports the deletion.
            CallLogUtils.deleteCallLogEntry(requireActivity(), recentItem.getId());
            resultCode = Activity.RESULT_OK;
            // Notify and close
            ToastUtil.makeText(requireContext(), getString(com.lanlera.callscreen.themes.R.string.recent_deleted_successfully), Toast.LENGTH_SHORT).show();
            dismissAllowingStateLoss();
        }
    }

    /**
     * Handle when overflow menu clicked
     */
    private boolean onMenuItemClick(MenuItem item) {
        // The delete item is the only one handled, and it only opens a confirmation that routes to
        // onDeleteConfirmed; returning false leaves the click unconsumed.
        if (item.getItemId() == com.lanlera.callscreen.themes.R.id.delete_action_recent) {
            // Show confirm message
            PermissionUtils.showConfirmDialog(requireContext(), com.lanlera.callscreen.themes.R.string.common_nbb_delete_confirm_one_item, this::onDeleteConfirmed);
        }
        return false;
    }


    /**
     * Create and show app context menu
     */
    private void showOverflowMenu(View view) {
        // Popup
        PopupMenu popup = new PopupMenu(requireContext(), view);
        popup.getMenuInflater().inflate(com.lanlera.callscreen.themes.R.menu.recent_menu, popup.getMenu());
        popup.show();
        // The listener is attached after show(), which still works because a menu item can only be
        // clicked later.
        popup.setOnMenuItemClickListener(this::onMenuItemClick);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // resultCode is RESULT_OK after a deletion and RESULT_CANCELED otherwise, and every
        // dismissal reports that value.
        super.onDismiss(dialog);
        // Emit event
        NbbEvent2.getInstance().setEvent(eventId, resultCode);
    }

    /**
     * Handle close click
     */
    private void onCloseClick(View view) {
        // Close dialog
        dismissAllowingStateLoss();
    }


    /**
     * Place a call to the stored number with the chosen SIM
     */
    private void placeCall(int simIndex) {
        // Nothing happens when no number is stored or the index is out of range; for example,
        // index 1 with a single phone account places no call.
        List<PhoneAccountInfo> list = CallHelper.getPhoneAccounts(requireContext());
        if (!phoneNumber.equals("") && list.size() > simIndex) {
            CallHelper.placeCall(requireContext(), list.get(simIndex), phoneNumber);
        }
    }

    /**
     * Handle SMS click
     */
    private void sendSms(View view) {
        // A null number does nothing here, while the call button shows a toast for the same case.
        if (recentItem.getNumber() != null) {
            NbbContactUtils.smsNumber(requireContext(), recentItem.getNumber());
        }
    }


    /**
     * Handle call click
     */
    private void onCallClick(View view) {
        if (recentItem.getNumber() != null) {
            // The number is copied into phoneNumber because placeCall may run later from the SIM
            // picker callback.
            phoneNumber = recentItem.getNumber();
            if (CallHelper.shouldChooseSim(requireContext())) {
                // Send event
                pendingEventId = NbbEvent2.newEventId();
                // A fresh event id is observed with this fragment as lifecycle owner;
                // ContactActionDialog posts the chosen index to it and onCallResult receives it.
                NbbEvent2.getInstance().getEvent(pendingEventId).observe(this, this::onCallResult);
                // Show dialog
                ContactActionDialog.show(requireContext(), getChildFragmentManager(), pendingEventId);
            } else {
                // With no SIM choice needed, the first phone account is used.
                placeCall(0);
            }
        } else {
            ToastUtil.makeText(requireContext(), getString(com.lanlera.callscreen.themes.R.string.no_number), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handle contact click
     */
    private void onContactClick(View view) {
        // A contact id of -1 counts as no contact, the same as a null account.
        if (contactAccount != null && contactAccount.getContactId() != -1) {
            ContactBottomDialogFragment.show5(getChildFragmentManager(), contactAccount.getContactId());
        } else {
            ToastUtil.makeText(requireContext(), getString(com.lanlera.callscreen.themes.R.string.no_contact_associated), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handle add contact click
     */
    private void onAddContactClick(View view) {
        if (recentItem.getNumber() != null) {
            NbbContactUtils.addContact(requireContext(), recentItem.getNumber());
        }
    }

    /***
     * Callback when picking call sim
     */
    private void onCallResult(Bundle result) {
        // A negative index means no SIM was picked, so no call is placed.
        if (result == null) {
            return;
        }
        int simIndex = NbbEvent2.getInt(result);
        if (simIndex < 0) {
            // Do nothing
        } else {
            placeCall(simIndex);
        }
    }

    /**
     * Changed only by onCancel and onDeleteConfirmed, and read once in onDismiss.
     */
    private int resultCode = Activity.RESULT_CANCELED;
    private String eventId = "";
    /**
     * -1 is the sentinel that onCreateDialog rejects.
     */
    private long recentId = -1;
    /**
     * Stays "" until the call button is pressed; placeCall refuses to dial while it is empty.
     */
    private String phoneNumber = "";
    private String pendingEventId;

    /**
     * Draws the source into a new ARGB_8888 bitmap of the same size with a SRC_IN filter: each
     * pixel keeps its alpha and takes the given color, so opaque icon pixels become the color and
     * transparent ones stay transparent.
     */
    public Bitmap tintBitmap(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapResult);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmapResult;
    }
}
