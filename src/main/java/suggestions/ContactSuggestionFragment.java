/*
 * Keeps a contact search in step with the dial pad. newInstance puts the event id into the
 * arguments, and onCreate reads it back; setQuery stores the digits and, once the view exists,
 * calls search. search hands a copy of the query to a single worker that runs readSuggestions,
 * then posts the list back to the main thread for showSuggestions, which fills the adapter and
 * publishes the match count. A tap on a row goes through onSuggestionClick to the hosting dial
 * pad, and onDestroy stops the worker.
 */
package suggestions;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevo.util.NbbEvent2;
import com.dralevo.util.NbbUtils;
import com.lanlera.callscreen.themes.dialpad.DialPadActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.binding.SuggestionContactsBinding;
import app.permission.PermissionUtils;

/**
 * Contacts whose phone number holds the digits typed on the dial pad, read from the contacts
 * provider on a worker thread. After each search the number of matches is set as an int on the
 * event id given to newInstance. Tapping a match puts its number on the dial pad.
 */
public class ContactSuggestionFragment extends Fragment {
    /**
     * Going through the arguments bundle lets the event id come back when the system recreates the
     * fragment.
     */
    private static final String ARG_EVENT_ID = "event_id";

    /**
     * With one worker thread, searches run one at a time in the order they were asked.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final SuggestionAdapter adapter = new SuggestionAdapter();
    private SuggestionContactsBinding binding;
    private String eventId;
    /**
     * Starts empty, so the search from onViewCreated finds nothing unless setQuery came first.
     */
    private String query = "";

    public static ContactSuggestionFragment newInstance(String eventId) {
        ContactSuggestionFragment fragment = new ContactSuggestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventId = requireArguments().getString(ARG_EVENT_ID);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SuggestionContactsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        binding.itemsRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.itemsRecycler.setAdapter(adapter);
        // Runs whatever query is held so far, which covers a setQuery made before the view
        // existed.
        search();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // setQuery and showSuggestions both test binding for null, so after this line neither
        // touches the old views.
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a search under way and drops any that are queued.
        executor.shutdownNow();
    }

    /**
     * Searches for the given digits. A query set before the view exists is searched once it does.
     */
    public void setQuery(String query) {
        this.query = query;
        if (binding != null) {
            search();
        }
    }

    private void search() {
        // The query is copied so that the worker and the staleness check in showSuggestions both
        // use the text this search ran with, not whatever setQuery sets meanwhile.
        final String searched = query;
        // The worker holds the application context rather than the fragment's, so a slow search
        // keeps no screen alive.
        final Context context = requireContext().getApplicationContext();
        executor.execute(() -> {
            List<Suggestion> found = readSuggestions(context, searched);
            // Adapter and views may only be touched on the main thread, so the list is handed back
            // there.
            NbbUtils.runOnUiThread(() -> showSuggestions(searched, found));
        });
    }

    /**
     * A result that arrives after the query has changed again, or after the view is gone, is
     * dropped.
     */
    private void showSuggestions(String searched, List<Suggestion> found) {
        if (binding == null || !searched.equals(query)) return;
        adapter.setItems(found);
        // The empty text shows only when something was typed and nothing matched; a cleared query
        // hides it.
        binding.emptyText.setVisibility(found.isEmpty() && !searched.isEmpty() ? View.VISIBLE : View.GONE);
        // The count is published even when it is 0, for example after the query is cleared.
        NbbEvent2.getInstance().setEvent(eventId, found.size());
    }

    /**
     * Compares digits only, so "555 12" finds "+1 (555) 123-4567". None for an empty query or
     * without READ_CONTACTS.
     */
    private static List<Suggestion> readSuggestions(Context context, String query) {
        List<Suggestion> result = new ArrayList<>();
        // normalizeNumber drops separators such as spaces, brackets and dashes; input made only of
        // separators becomes empty and counts as no query.
        String digits = PhoneNumberUtils.normalizeNumber(query);
        if (digits.isEmpty() || !PermissionUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            return result;
        }
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // Every phone row is read without a selection and filtered in the loop, because the match
        // is on the normalized number, which the stored NUMBER column does not hold. Rows come
        // back in case-insensitive name order, and a contact with two matching numbers shows
        // twice.
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE")) {
            // A null cursor leaves the result empty.
            while (cursor != null && cursor.moveToNext()) {
                // A row with no number becomes "", which never contains the digits, because they
                // are not empty here.
                String number = cursor.isNull(1) ? "" : cursor.getString(1);
                if (PhoneNumberUtils.normalizeNumber(number).contains(digits)) {
                    // Without a display name, the number is shown as the name.
                    String name = cursor.isNull(0) ? number : cursor.getString(0);
                    result.add(new Suggestion(name, number));
                }
            }
        }
        return result;
    }

    private void onSuggestionClick(Suggestion suggestion) {
        // Outside DialPadActivity a tap does nothing.
        if (getActivity() instanceof DialPadActivity) {
            ((DialPadActivity) getActivity()).setNumberText(suggestion.number);
        }
    }

    private static class Suggestion {
        final String name;
        final String number;

        Suggestion(String name, String number) {
            this.name = name;
            this.number = number;
        }
    }

    private class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.Holder> {
        private List<Suggestion> items = new ArrayList<>();

        void setItems(List<Suggestion> items) {
            // The list handed in replaces the old one as it is, and every row is redrawn.
            this.items = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Suggestion suggestion = items.get(position);
            holder.name.setText(suggestion.name);
            holder.number.setText(suggestion.number);
            // Each bind sets a new listener, so a recycled row always acts on the suggestion it
            // now shows.
            holder.itemView.setOnClickListener(v -> onSuggestionClick(suggestion));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView number;

            Holder(View view) {
                super(view);
                name = view.findViewById(android.R.id.text1);
                number = view.findViewById(android.R.id.text2);
            }
        }
    }
}
