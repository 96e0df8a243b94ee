/*
 * Wires one contact's addresses into a list. newInstance puts the contact id in the arguments;
 * onViewCreated reads it back, loads that contact's addresses through ContactManager into
 * emailAccounts and attaches the adapter, which reads straight from that array. A tap on a row
 * goes to sendEmail, which hands the address to whatever mail app answers a mailto link. The view
 * binding lives only between onCreateView and onDestroyView.
 */
package emails;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.FragmentEmailAccountsBinding;

import com.dralevo.contactlog.contacts.EmailAccount;
import com.lanlera.callscreen.themes.R;
import com.lanlera.callscreen.themes.contactlog.ContactManager;

import toast.ToastUtil;

/**
 * Lists one contact's e-mail addresses, each under the name of its kind. A tap opens a new mail
 * to the address.
 */
public class ContactEmailsFragment extends Fragment {
    private FragmentEmailAccountsBinding binding;
    /**
     * Starts as an empty array, not null, so getItemCount returns 0 if the adapter is asked before
     * onViewCreated has loaded the contact.
     */
    private EmailAccount[] emailAccounts = new EmailAccount[0];

    /**
     * The id travels in the arguments under "contact_id", so a fragment the system recreates from
     * its saved state still knows its contact.
     */
    public static ContactEmailsFragment newInstance(long contactId) {
        ContactEmailsFragment fragment = new ContactEmailsFragment();
        Bundle args = new Bundle();
        args.putLong("contact_id", contactId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentEmailAccountsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was made without arguments, so it must come from
        // newInstance.
        long contactId = requireArguments().getLong("contact_id");
        emailAccounts = ContactManager.getInstance(requireContext()).getContact(contactId).getEmailAccounts();
        binding.itemsEmptyText.setText(getString(R.string.error_list_empty));
        // With 0 addresses the empty text is VISIBLE over an empty list; with 1 or more it is
        // GONE.
        binding.itemsEmptyText.setVisibility(emailAccounts.length > 0 ? View.GONE : View.VISIBLE);
        binding.itemsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.itemsRecyclerView.setAdapter(new EmailAccountAdapter());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the binding is dropped here and must not be
        // touched until the next onCreateView.
        binding = null;
    }

    private void sendEmail(String email) {
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps; fromParts puts the
        // address in as the scheme-specific part.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no mail app installed, startActivity throws instead of opening anything, and a
            // toast is shown in place of a crash.
            ToastUtil.makeText(requireContext(), R.string.error_email_chooser, Toast.LENGTH_LONG).show();
        }
    }

    private static class EmailViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView headerText;
        private final AppCompatTextView titleText;

        EmailViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.txtHeader);
            titleText = itemView.findViewById(R.id.txtTitle);
        }
    }

    private class EmailAccountAdapter extends RecyclerView.Adapter<EmailViewHolder> {

        @NonNull
        @Override
        public EmailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EmailViewHolder(getLayoutInflater().inflate(R.layout.email_account_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull EmailViewHolder holder, int position) {
            // position indexes the array directly; the array is filled before the adapter is set,
            // so the item count and the indices agree.
            EmailAccount account = emailAccounts[position];
            holder.titleText.setText(account.getEmail());
            holder.headerText.setText(account.getEmailType());
            // The listener is set on every bind, so a recycled row sends to the address it shows
            // now, not the one it showed before.
            holder.itemView.setOnClickListener(v -> sendEmail(account.getEmail()));
        }

        @Override
        public int getItemCount() {
            return emailAccounts.length;
        }
    }
}
