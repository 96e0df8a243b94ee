/*
 * Shows one contact's phone numbers grouped under headers. A tap places a call and a long press
 * copies the number. The contact id travels in the fragment arguments, and onViewCreated uses it
 * to load the contact's accounts through the ContactManager obtained in onCreate. It then groups
 * them with PhoneAccountGrouper and binds them through the inner adapter. A tap stores the number
 * and then takes one of two paths. It calls with the first phone account directly, or, when
 * CallHelper asks for a SIM choice, it opens ContactActionDialog and waits for an event result
 * whose index picks the account.
 */
package app.contactlog;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.PhoneAccountsFragmentBinding;
import app.contacts.ui.ContactActionDialog;
import ca.CallHelper;

import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.contactlog.ContactManager;
import com.lanlera.callscreen.themes.contactlog.PhoneAccountGrouper;
import com.lanlera.callscreen.themes.contactlog.PhoneAccountInfo;
import com.dralevo.contactlog.contacts.PhoneAccount;
import com.dralevo.data.HeaderListBundle;
import com.dralevo.util.NbbEvent2;

import java.util.List;

public class ContactNumbersFragment extends Fragment {
    private PhoneAccountsFragmentBinding binding;
    private PhoneAccountAdapter adapter;
    /**
     * This is built in onViewCreated. The adapter reads its items, header counts, headers and
     * visibility flags, so it must exist before the adapter is attached.
     */
    private HeaderListBundle<PhoneAccount> headerBundle;
    private PhoneAccount phoneAccounts[] = new PhoneAccount[0];
    private ContactManager contactManager;
    /**
     * The number of the last tap. While it is empty, callAccountAt places no call.
     */
    private String number = "";
    /**
     * This is the id of the event the SIM choice dialog reports on. A fresh one is made for each
     * tap that needs a choice.
     */
    private String eventId;
    private ClipboardManager clipboard;
    
    //
    // Our "copy to clipboard" function
    //
    public void copyToClipboard(final String stringToCopy) {
        // clipboard is only set in onViewCreated, so this works only after the view has been
        // created.
        ClipData clip = ClipData.newPlainText("Copied Number", stringToCopy);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * View holder for accounts
     */
    private static class AccountViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView headerText;
        private AppCompatTextView numberText;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.txtHeader);
            numberText = itemView.findViewById(R.id.txtTitle);

        }

        public void setHeader(String label) {
            headerText.setText(label);
            // Only the first row of a visible group carries a label. Every other row hides the
            // header view with GONE rather than showing empty text.
            headerText.setVisibility(label != null && !label.equals("") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adapter for account items
     */
    public class PhoneAccountAdapter extends RecyclerView.Adapter<AccountViewHolder> {
        private final Context appContext;

        public PhoneAccountAdapter(Context context) {
            appContext = context.getApplicationContext();
        }

        @Override
        public int getItemCount() {
            // The row count comes from the grouped items, while onBindViewHolder reads
            // phoneAccounts at the same position.
            return headerBundle.getItems().length;
        }

        @Override
        public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
            final PhoneAccount account = phoneAccounts[position];
            holder.numberText.setText(account.getNumber());
            holder.setHeader(headerFor(position));
            holder.itemView.setOnClickListener(view -> onItemClick(account, view));
            // Returning true consumes the long press, so the click listener does not also fire and
            // place a call.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    copyToClipboard(account.getNumber());
                    return true;
                }
            });
        }

        private void onItemClick(PhoneAccount account, View view) {
            callPhoneNumber(account.getNumber());
        }

        /**
         * Walks the groups while tracking the index of each group's first row. With counts {2, 3},
         * groups start at positions 0 and 2. Position 2 yields the second header and position 1
         * yields null. A start row whose group has a false visible flag also yields null.
         */
        public String headerFor(int pos) {
            int c = 0;
            for (int i = 0; i < headerBundle.getHeadersCounts().length; i++) {
                if (pos == c) {
                    return headerBundle.getVisibleTags()[i] ? headerBundle.getHeaders()[i] : null;
                }
                c += headerBundle.getHeadersCounts()[i];
            }
            return null;
        }

        @NonNull
        @Override
        public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.phone_account_item, parent, false);
            return new AccountViewHolder(itemView);
        }

    }

    public static ContactNumbersFragment newInstance(long id) {
        ContactNumbersFragment fragment = new ContactNumbersFragment();
        Bundle b = new Bundle();
        b.putLong("contact_id", id);
        fragment.setArguments(b);
        return fragment;
    }

    private void onEventResult(Bundle result) {
        // Nothing is called for a null result or for a negative index, which means no account was
        // picked.
        if (result == null) return;
        int index = NbbEvent2.getInt(result);

        // Execute the call
        if (index >= 0) {
            callAccountAt(index);
        }
    }

    private void callAccountAt(int index) {
        // Accounts are queried on every call. A call is placed only when a number is stored and
        // the index falls inside the list; for example, index 2 with two SIMs does nothing.
        List<PhoneAccountInfo> simCardList = CallHelper.getPhoneAccounts(requireContext());
        if (!number.equals("") && simCardList.size() > index) {
            CallHelper.placeCall(requireContext(), simCardList.get(index), number);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactManager = ContactManager.getInstance(requireActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = PhoneAccountsFragmentBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Both point at views that are now destroyed. Clearing them keeps the fragment from
        // holding those views until a new view is created.
        adapter = null;
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize the Clipboard
        clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);

        
        // Load the phone accounts
        phoneAccounts = contactManager.getContact(getArgsOrEmpty().getLong("contact_id")).getPhoneAccounts();
        // Group the accounts under headers
        PhoneAccountGrouper grouper = new PhoneAccountGrouper(phoneAccounts);
        // Without arguments, contact_id reads as 0, which is the default getLong returns on the
        // empty bundle. headerBundle must be built here, before the adapter is set below, because
        // getItemCount reads it.
        headerBundle = grouper.buildHeaderList(requireContext(), true);

        // Prepare the view for tha case of empty list
        binding.itemsEmptyText.setText(getString(R.string.error_list_empty));

        
        // Flick the switch based on contents
        if (phoneAccounts.length > 0) {
            binding.itemsEmptyText.setVisibility(View.GONE);
        } else {
            binding.itemsEmptyText.setVisibility(View.VISIBLE);
        }

        // Set the adapter
        adapter = new PhoneAccountAdapter(requireContext());
        binding.itemsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.itemsRecyclerView.setAdapter(adapter);
    }

    @SuppressLint("MissingPermission")
    public void callPhoneNumber(String phoneNumberToCall) {
        // The number is stored before branching because, on the SIM choice path, the call is made
        // later from onEventResult, which reads this field.
        number = phoneNumberToCall;
        // Let the user pick a SIM when there are several
        if (CallHelper.shouldChooseSim(requireContext())) {
            eventId = NbbEvent2.newEventId();
            // The observer is tied to the view lifecycle, so it stops receiving results once the
            // view is destroyed.
            NbbEvent2.getInstance().getEvent(eventId).observe(getViewLifecycleOwner(), result -> onEventResult(result));
            
            // Open the dialog
            ContactActionDialog.show(requireContext(), getChildFragmentManager(), eventId);
        }
        // The default case
        else {
            callAccountAt(0);
        }
    }

    
    
    /**
     * Never returns null, so callers can read keys without checking.
     */
    public Bundle getArgsOrEmpty() {
        Bundle args = getArguments();
        if (args == null) args = new Bundle();
        return args;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
