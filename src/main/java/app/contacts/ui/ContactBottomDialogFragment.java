/*
 * Shows one contact's details in a bottom sheet with actions to call, text, email, share as a
 * vCard, star, edit and delete. show5 creates the fragment and passes the contact id in its
 * arguments. onCreateDialog reads that id, loads the Contact through ContactManager, wires each
 * button to a private handler and embeds child fragments for numbers and emails. A call either
 * goes straight out on the first phone account, or waits for a SIM choice that comes back through
 * an NbbEvent2 observer into onEventResult and then logCallAt. callContact must set selectedNumber
 * before logCallAt reads it; the email popup built during creation is closed in onDismiss, which
 * also posts eventResult under FRAGMENT_TAG.
 */
package app.contacts.ui;

import avatar.ColorGenerator;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.PermissionUtils;
import app.contactlog.ContactNumbersFragment;
import ca.CallHelper;
import com.github.abdularis.civ.AvatarImageView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.contactlog.ContactLogHelper;
import com.lanlera.callscreen.themes.contactlog.ContactManager;
import com.lanlera.callscreen.themes.contactlog.PhoneAccountInfo;
import com.lanlera.callscreen.themes.service.CallService;
import com.dralevo.contactlog.contacts.Contact;
import com.dralevo.contactlog.contacts.EmailAccount;
import com.dralevo.contactlog.contacts.NbbContactUtils;
import com.dralevo.contactlog.contacts.PhoneAccount;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbEvent2;
import toast.ToastUtil;
import emails.ContactEmailsFragment;

import java.util.List;

public class ContactBottomDialogFragment extends BottomSheetDialogFragment {

    /**
     * Serves both to find an already shown instance in show5 and as the NbbEvent2 key that
     * onDismiss posts to.
     */
    public static final String FRAGMENT_TAG = "ContactBottomDialogFragment";
    /**
     * -1 means no id was read; onCreateDialog throws while it is still -1.
     */
    private long contactId = -1;
    /**
     * Stays empty until callContact fills it; logCallAt places no call while it is empty.
     */
    private String selectedNumber = "";
    /**
     * The contact's first phone account, or null when it has none; sendSms and callContact then do
     * nothing.
     */
    private PhoneAccount phoneAccount;
    private MaterialButton btnAddFavoriteContact;
    /**
     * Set in onCreateDialog and read by EmailAccountsAdapter for its row count and row contents.
     */
    private EmailAccount[] emailAccounts;
    /**
     * Posted by onDismiss under FRAGMENT_TAG; onCancel resets it to 0 first when the sheet is
     * cancelled.
     */
    private int eventResult = 0;
    private String eventId;
    /**
     * Created only when the contact has email accounts and cleared in onDismiss, so
     * showEmailAccounts returns early whenever it is null.
     */
    private PopupWindow popupEmailAccounts;

    /**
     * Keeps a single instance: when a fragment with FRAGMENT_TAG is already registered, it only
     * logs. showNow commits at once, so a second call made right after finds the first instance.
     */
    public static void show5(FragmentManager fragmentManager, long contactId) {
        ContactBottomDialogFragment fragment =
                (ContactBottomDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putLong("contact_id", contactId);
            fragment = new ContactBottomDialogFragment();
            fragment.setArguments(args);
            fragment.setCancelable(true);
            fragment.showNow(fragmentManager, FRAGMENT_TAG);
        } else {
            NbbLog.i("ContactBottomDialogFragment Fragment is already existing!");
        }
    }

    /**
     * Places a call using the entry at index slot in CallHelper.getPhoneAccounts. It does nothing while
     * no number is selected or when slot is past the end, for example slot 2 with only two
     * entries.
     */
    private void logCallAt(int slot) {
        List<PhoneAccountInfo> callLog = CallHelper.getPhoneAccounts(requireContext());
        if (!selectedNumber.equals("") && callLog.size() > slot) {
            CallHelper.placeCall(requireContext(), callLog.get(slot), selectedNumber);
        }
    }

    /**
     * Gives the popup's list a new layout manager and adapter on each tap, then anchors the popup
     * below the tapped button.
     */
    private void showEmailAccounts(View v) {
        if (popupEmailAccounts == null) return;
        RecyclerView mRecyclerView = popupEmailAccounts.getContentView().findViewById(R.id.recyclerViewEmailAccounts);
        //use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRecyclerView.setAdapter(new EmailAccountsAdapter());
        popupEmailAccounts.showAsDropDown(v);
    }

    /**
     * On a cancel such as back or an outside tap, DialogFragment calls onCancel before onDismiss,
     * so the value posted by onDismiss is 0.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        eventResult = 0;
    }

    /**
     * Lists emailAccounts in array order; tapping a row starts an email to that row's address.
     */
    private class EmailAccountsAdapter extends RecyclerView.Adapter<EmailAccountViewHolder> {

        public EmailAccountsAdapter() {
        }

        @Override
        public EmailAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.email_account_item, parent, false);
            return new EmailAccountViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(EmailAccountViewHolder holder, int position) {
            EmailAccount account = emailAccounts[position];
            holder.titleText.setText(account.getEmail());
            holder.bindEmailType(account.getEmailType());
            holder.itemView.setOnClickListener(v -> onAccountClicked(account, v));
        }

        private void onAccountClicked(EmailAccount account, View v) {
            sendEmail(account.getEmail());
        }

        @Override
        public int getItemCount() {
            return emailAccounts.length;
        }
    }

    /**
     * Holds the type header and the address text of one email row.
     */
    private static class EmailAccountViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView headerText;
        private AppCompatTextView titleText;

        public EmailAccountViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.txtHeader);
            titleText = itemView.findViewById(R.id.txtTitle);
        }

        public void bindEmailType(String emailType) {
            headerText.setText(emailType);
            // A null or empty type hides the header entirely instead of leaving a blank line.
            headerText.setVisibility(emailType == null || emailType.equals("") ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Works in a fixed order: read and check the id, build the sheet, look up views, load the
     * contact, then fill views and attach listeners and child fragments.
     */
    @Override
    @SuppressLint("MissingPermission")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            contactId = bundle.getLong("contact_id");
        }
        // The toast shows before the throw, so the user sees why no sheet opens.
        if (contactId == -1) {
            ToastUtil.makeText(requireContext(), R.string.invalid_item, Toast.LENGTH_SHORT).show();
            throw new IllegalStateException(getString(R.string.invalid_item));
        }

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(R.layout.fragment_contact);
        BottomSheetBehavior<?> behavior = dialog.getBehavior();
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // Lets the window resize when the keyboard appears, so the sheet's content stays
        // reachable.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View dialogView = dialog.findViewById(R.id.dialog_container);

        ImageView imgClose = (ImageView) dialogView.findViewById(R.id.imgClose);
        AppCompatTextView txtEditContact = (AppCompatTextView) dialogView.findViewById(R.id.txtEditContact);
        MaterialButton btnSendSms = (MaterialButton) dialogView.findViewById(R.id.btn_sent_sms);
        MaterialButton btnCall = (MaterialButton) dialogView.findViewById(R.id.btnCall);
        MaterialButton btnEmailAccounts = dialogView.findViewById(R.id.btn_sent_email);
        MaterialButton btnShareContact = dialogView.findViewById(R.id.btnShareContact);
        // Stored in a field because updateFavoriteButton and toggleFavorite change it later; it
        // must be assigned before updateFavoriteButton runs at 198.
        btnAddFavoriteContact = (MaterialButton) dialogView.findViewById(R.id.btnAddFavoriteContact);
        MaterialButton btnDeleteContact = (MaterialButton) dialogView.findViewById(R.id.btnDeleteContact);
        AvatarImageView contactImage = (AvatarImageView) dialogView.findViewById(R.id.contact_image);
        AppCompatTextView textName = (AppCompatTextView) dialogView.findViewById(R.id.contact_text_name);
        MaterialCardView cardEmailButton = (MaterialCardView) dialogView.findViewById(R.id.cardEmailButton);
        MaterialCardView cardEmailsList = (MaterialCardView) dialogView.findViewById(R.id.cardEmailsList);
        ContactManager contactManager = ContactManager.getInstance(requireContext());
        Contact contact = contactManager.getContact(contactId);
        // Only the first number is used by the SMS and call buttons; the full list is shown by
        // ContactNumbersFragment.
        if (contact.getPhoneAccounts().length > 0) {
            phoneAccount = contact.getPhoneAccounts()[0];
        }
        updateFavoriteButton();

        textName.setText(contact.getName());
        if (contact.getPhotoUri() != null) {
            contactImage.setImageURI(Uri.parse(contact.getPhotoUri()));
        } else {
            // With no photo, the placeholder takes a color derived from the id's hash, so one
            // contact always gets the same color; Long.hashCode of 42 is 42, for example.
            Bitmap icon = tintBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.person_recent),
                    ColorGenerator.generate(((Long) contactId).hashCode(), true)
            );
            contactImage.setImageBitmap(icon);
        }

        btnSendSms.setOnClickListener(this::sendSms);
        btnCall.setOnClickListener(this::callContact);
        imgClose.setOnClickListener(this::onCloseClicked);
        txtEditContact.setOnClickListener(this::editContact);
        btnAddFavoriteContact.setOnClickListener(this::toggleFavorite);
        btnDeleteContact.setOnClickListener(this::confirmDelete);
        btnEmailAccounts.setOnClickListener(this::showEmailAccounts);
        // Captures the contact loaded above, so sharing uses its lookup key as it was when the
        // sheet opened.
        btnShareContact.setOnClickListener(x -> shareContact(contact, x));

        // The child fragment manager ties the embedded list to this sheet's lifecycle.
        ContactNumbersFragment contactNumbersFragment = ContactNumbersFragment.newInstance(contactId);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.contact_phones_fragment_container, contactNumbersFragment)
                .commit();

        emailAccounts = contact.getEmailAccounts();
        // A null or empty array hides all email views and skips showEmailPopup, which leaves
        // popupEmailAccounts null.
        if (emailAccounts != null && emailAccounts.length > 0) {
            cardEmailButton.setVisibility(View.VISIBLE);
            cardEmailsList.setVisibility(View.VISIBLE);
            btnEmailAccounts.setVisibility(View.VISIBLE);
            showEmailPopup();
            ContactEmailsFragment contactEmailsFragment = ContactEmailsFragment.newInstance(contactId);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.contact_emails_fragment_container, contactEmailsFragment)
                    .commit();

        } else {
            cardEmailButton.setVisibility(View.GONE);
            cardEmailsList.setVisibility(View.GONE);
            btnEmailAccounts.setVisibility(View.GONE);
        }
        setCancelable(true);
        return dialog;
    }

    /**
     * The confirm callback can arrive after the fragment is gone; without the isAdded check,
     * requireActivity would throw. A false answer leaves everything as it is.
     */
    private void onDeleteConfirmed(boolean confirmed) {
        if (!isAdded()) {
            return;
        }
        if (confirmed) {
            ContactLogHelper.deleteContact(requireActivity(), contactId);
            ToastUtil.makeText(requireContext(), getString(R.string.contact_deleted_successfully), Toast.LENGTH_SHORT).show();
            dismissAllowingStateLoss();
        }
    }

    /**
     * The view is inflated with no parent because a PopupWindow has none; passing true makes the
     * popup focusable, so it receives key input such as back.
     */
    private void showEmailPopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(requireContext());
        View popupEmailAccounts = layoutInflater.inflate(R.layout.popup_window_email_accounts, null);
        this.popupEmailAccounts = new PopupWindow(
                popupEmailAccounts,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true
        );
    }

    /**
     * Dismisses right after starting the edit, so the sheet does not remain behind the editor
     * showing stale data.
     */
    private void editContact(View view) {
        NbbContactUtils.editContact(requireContext(), contactId);
        dismissAllowingStateLoss();
    }

    /**
     * A negative slot means no SIM was picked and nothing happens; slot 1, for example, calls
     * through the second entry of CallHelper.getPhoneAccounts. After a call, the whole activity
     * finishes while CallService runs; otherwise only the sheet closes.
     */
    private void onEventResult(Bundle bundle) {
        if (bundle == null) return;
        int slot = NbbEvent2.getInt(bundle);
        if (slot >= 0) {
            logCallAt(slot);
            if (CallService.isRunning()) {
                requireActivity().finish();
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    private void sendSms(View btnSendSms) {
        if (phoneAccount != null) {
            NbbContactUtils.smsNumber(requireContext(), phoneAccount.getNumber());
        }
    }

    /**
     * The dialog reports the user's answer through onDeleteConfirmed.
     */
    private void confirmDelete(View view) {
        PermissionUtils.showConfirmDialog(requireContext(), R.string.common_nbb_delete_confirm_one_item, this::onDeleteConfirmed);
    }

    /**
     * Reloads the contact from ContactManager each time, so the button follows the stored starred
     * flag rather than a cached one: a filled star with remove text when starred, an outline with
     * add text otherwise.
     */
    private void updateFavoriteButton() {
        ContactManager contactManager = ContactManager.getInstance(requireContext());
        Contact contact = contactManager.getContact(contactId);
        if (contact.getIsStarred()) {
            btnAddFavoriteContact.setIconResource(R.drawable.simple_start_fill_vector);
            btnAddFavoriteContact.setText(getString(R.string.remove_favourite));
        } else {
            btnAddFavoriteContact.setIconResource(R.drawable.simple_start_outline_vector);
            btnAddFavoriteContact.setText(getString(R.string.add_favourite));
        }
    }

    /**
     * Refreshes only after writing, so the button shows whatever the reload returns after
     * setStarred.
     */
    private void toggleFavorite(View view) {
        toggleStarred();
        updateFavoriteButton();
    }

    /**
     * Writes the opposite of the starred flag read just before.
     */
    private void toggleStarred() {
        ContactManager contactManager = ContactManager.getInstance(requireContext());
        Contact contact = contactManager.getContact(contactId);
        ContactLogHelper.setStarred(requireActivity(), contactId, !contact.getIsStarred());
    }


    private void onCloseClicked(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * Shares the contact as a vCard, addressed by its lookup key.
     */
    private void shareContact(Contact contact, View shareContact) {
        shareContactVcard(contact.getLookupKey());
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI restricts handlers to email apps; the address travels
     * in EXTRA_EMAIL as a one-element array. When no app handles it, a toast appears instead of a
     * crash.
     */
    private void sendEmail(String emailTo) {
        String[] emailAddresses = new String[]{emailTo};
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            // no app can handle the intent
            ToastUtil.makeText(requireContext(), R.string.error_email_chooser, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The vCard URI is the lookup key appended to CONTENT_VCARD_URI, and it is sent as a stream
     * attachment of type text/x-vcard.
     */
    private void shareContactVcard(String lookupKey) {
        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/x-vcard");
            intent.putExtra(Intent.EXTRA_STREAM, contactUri);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_contact));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            // no app can handle the intent
            ToastUtil.makeText(requireContext(), R.string.error_email_chooser, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * SRC_IN keeps each source pixel's alpha and replaces its color, so an opaque pixel takes the
     * given color and a transparent one stays clear. The result is a new ARGB_8888 bitmap of the
     * same size, and the input bitmap is not drawn into.
     */
    public Bitmap tintBitmap(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        canvasResult.drawBitmap(bitmap, 0, 0, paint);
        return bitmapResult;
    }

    /**
     * Sets selectedNumber before either branch because logCallAt reads it. With a SIM prompt, the
     * observer is bound to this fragment's lifecycle and receives the chosen slot in
     * onEventResult.
     */
    private void callContact(View btnCall) {
        if (this.phoneAccount == null) return;
        this.selectedNumber = phoneAccount.getNumber();
        if (CallHelper.shouldChooseSim(requireContext())) {
            eventId = NbbEvent2.newEventId();
            NbbEvent2.getInstance()
                    .getEvent(eventId)
                    .observe(this, this::onEventResult);
            ContactActionDialog.show(requireContext(), getChildFragmentManager(), eventId);
        } else {
            // Without a SIM prompt, the first entry from CallHelper.getPhoneAccounts is used.
            logCallAt(0);
            if (CallService.isRunning()) {
                requireActivity().finish();
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Closes the popup so it does not stay on screen after the sheet is gone, then posts
     * eventResult for whoever observes FRAGMENT_TAG.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (popupEmailAccounts != null) {
            popupEmailAccounts.dismiss();
            popupEmailAccounts = null;
        }
        NbbEvent2.getInstance().setEvent(FRAGMENT_TAG, eventResult);
    }
}
