/*
 * Shows call-log entries from RecentManager as a list in which a row may carry a group header, and
 * places a call to a tapped entry's number. Each LiveData emission, or the filtered list when a
 * "filter" argument is set, is grouped by HeaderGrouper into headerList, which the inner adapter
 * reads on every bind. A tap stores the number in the field that performItemAction reads. It then
 * either opens a SIM-choice dialog, whose answer comes back through an NbbEvent2 event to
 * handleEventResult, or calls straight away with account index 0.
 */
package recents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.CallHelper;

import com.lanlera.callscreen.themes.contactlog.ContactLogHelper;
import com.lanlera.callscreen.themes.contactlog.ContactLogItem;
import com.lanlera.callscreen.themes.contactlog.HeaderGrouper;
import com.lanlera.callscreen.themes.contactlog.PhoneAccountInfo;
import com.lanlera.callscreen.themes.contactlog.RecentManager;
import com.dralevo.data.HeaderListBundle;
import com.dralevo.log.NbbLog;
import com.dralevo.util.NbbEvent2;

import app.binding.FragmentHistoryRecentsBinding;
import app.contacts.ui.ContactActionDialog;

import java.util.List;

import text.DisplayText;

public class RecentsFragment extends Fragment {

    private RecentManager recentManager;
    private PlaceholderRecentItem[] placeholders = new PlaceholderRecentItem[0];
    private HeaderListBundle<ContactLogItem> headerList = new HeaderListBundle<>(new ContactLogItem[0], null, null);
    private FragmentHistoryRecentsBinding binding;
    private String eventId;
    private String number = "";
    private RecentsAdapter adapter;

    public RecentsFragment() {
        // Required empty public constructor
        NbbLog.i("Default");
    }

    /**
     * which is an index into CallHelper.getPhoneAccounts, which is fetched fresh on each call.
     * Nothing happens if no number has been selected or the index is past the end of the list.
     */
    private void performItemAction(int which) {
        List<PhoneAccountInfo> list = CallHelper.getPhoneAccounts(requireContext());
        // A negative which is not checked here, because handleEventResult drops it and
        // selectNumber passes only 0. With no phone accounts, 0 <= 0 holds, so the direct path
        // returns without dialing.
        if (number.equals("") || list.size() <= which) {
            return;
        }
        CallHelper.placeCall(requireContext(), list.get(which), number);
    }

    /**
     * The filter is kept in the arguments so it survives re-creation. A null filter is stored as
     * null, which the observer reads as a request for the full list.
     */
    public static RecentsFragment newInstance(String filter) {
        Bundle bundle = new Bundle();
        NbbLog.i("PermissionCheck", "RecentsFragment newInstance");
        bundle.putString("filter", filter);
        RecentsFragment fragment = new RecentsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs for each event posted under the id that selectNumber observes. A null bundle or a
     * negative index ends here without a call, since performItemAction bounds only the upper end.
     */
    private void handleEventResult(Bundle result) {
        if (result == null) {
            return;
        }
        int which = NbbEvent2.getInt(result);
        if (which < 0) {
            return;
        }
        performItemAction(which);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recentManager = RecentManager.getInstance(requireActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHistoryRecentsBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NbbLog.i("onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NbbLog.i("onDestroyView");
        // Both are cleared so the fragment holds no reference to the destroyed view tree. The
        // LiveData observer is bound to the view lifecycle and stops before this, so no callback
        // touches these nulls.
        adapter = null;
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NbbLog.i("PermissionCheck", "RecentsFragment onSetup");

        adapter = new RecentsAdapter(requireContext());
        binding.itemsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.itemsRecyclerView.setAdapter(adapter);
        binding.itemsEmptyText.setText(getString(com.lanlera.callscreen.themes.R.string.error_list_empty));
        binding.itemsEmptyText.setVisibility(View.GONE);

        // Observing with the view lifecycle owner delivers changes only while the view exists, so
        // binding and adapter are non-null inside the callback.
        recentManager.getRecents().observe(getViewLifecycleOwner(), new Observer<List<ContactLogItem>>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onChanged(List<ContactLogItem> list) {
                if (list == null) {
                    return;
                }
                String filter = getArgumentsOrEmpty().getString("filter");
                // With a filter set, the emitted list only triggers the refresh, and its contents
                // are replaced by recentManager.getFiltered.
                if (filter != null) {
                    list = recentManager.getFiltered(filter);
                }
                HeaderGrouper grouper = new HeaderGrouper(list.toArray(new ContactLogItem[0]));
                // headerList is the adapter's only data source, so after it is swapped the whole
                // list must be redrawn.
                headerList = grouper.getBundle();
                // The empty message follows the grouped entries, so a filter that matches nothing
                // shows it even when the unfiltered log has rows.
                if (grouper.getEntries().length > 0) {
                    binding.itemsEmptyText.setVisibility(View.GONE);
                } else {
                    binding.itemsEmptyText.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
    @SuppressLint("MissingPermission")
    public void selectNumber(String number) {
        // Stored before branching because both the dialog path and the direct path read it later
        // in performItemAction.
        this.number = number;
        if (CallHelper.shouldChooseSim(requireContext())) {
            // A fresh id per selection ties this dialog's result to its own event, which
            // handleEventResult receives as the chosen account index.
            eventId = NbbEvent2.newEventId();
            NbbEvent2.getInstance().getEvent(eventId).observe(getViewLifecycleOwner(), this::handleEventResult);
            ContactActionDialog.show(requireContext(), getChildFragmentManager(), eventId);
        } else {
            performItemAction(0);
        }
    }
    /**
     * Never returns null. With no arguments, the empty Bundle makes getString("filter") return
     * null, so the full list is shown.
     */
    public Bundle getArgumentsOrEmpty() {
        Bundle args = getArguments();
        if (args == null) {
            return new Bundle();
        } else {
            return args;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Inner rather than static because it reads the fragment's headerList and calls selectNumber,
     * requireContext and getLayoutInflater on it.
     */
    public class RecentsAdapter extends RecyclerView.Adapter<RecentViewHolder> {
        private final Context appContext;
        private String countryCode;

        /**
         * The country code is the network ISO in upper case, or "" when unavailable.
         */
        public RecentsAdapter(Context context) {
            this.appContext = context.getApplicationContext();

            // Get the country iso of the current network
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String countryIso = telephonyManager.getNetworkCountryIso();
            if (countryIso != null) {
                countryIso = countryIso.toUpperCase();
            }
            this.countryCode = countryIso != null ? countryIso : "";
        }


        @Override
        public int getItemCount() {
            // There is one row per item; headers are not separate rows but are drawn inside the
            // first row of each group.
            return headerList.getItems().length;
        }

        /**
         * Returns a header only for the first position of a group whose visible tag is set, and
         * group starts are running sums of headersCounts. With counts {2, 3} the starts are 0 and
         * 2, so position 2 gets headers[1]. Position 1 matches neither start and returns null, as
         * does any position past the last start.
         */
        public String getHeaderAt(int position) {
            int upperBound = 0;
            for (int i = 0; i < headerList.getHeadersCounts().length; i++) {
                if (position == upperBound) {
                    if (headerList.getVisibleTags()[i]) {
                        return headerList.getHeaders()[i];
                    }
                    return null;
                } else {
                    upperBound += headerList.getHeadersCounts()[i];
                }
            }
            return null;
        }

        @Override
        public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(com.lanlera.callscreen.themes.R.layout.recent_history_item, parent, false);
            return new RecentViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecentViewHolder holder, int position) {
            final ContactLogItem entry = headerList.getItems()[position];
            entry.prepare();

            String caption = stripSupplementaryChars(ContactLogHelper.getFormattedNumber(appContext, entry.getNumber()));

            holder.titleView.setText(new DisplayText(entry.getName()).toString());
            // Missed calls get a red title, and every other type resets to the normal title color,
            // which recycled rows need.
            if (entry.getType() == CallLog.Calls.MISSED_TYPE)
                holder.titleView.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(),com.lanlera.callscreen.themes.R.color.red_foreground));
            else
                holder.titleView.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(),com.lanlera.callscreen.themes.R.color.text_title));

            holder.setCaption(caption);
            // A null or empty header hides the header view, so only rows at a visible group start
            // show one.
            holder.setHeader(getHeaderAt(position));
            holder.callInfoView.setText(RecentManager.getCallTypeLabel(entry.getType()));
            holder.callTime = entry.getCallTime();
            holder.iconView.setImageResource(RecentManager.getCallTypeIcon(entry.getType()));

            // The listener is replaced on every bind and captures this entry, so a recycled row
            // dials the number it now shows.
            holder.itemView.setOnClickListener(view -> onEntryClicked(entry, view));
        }

        private void onEntryClicked(ContactLogItem entry, View view) {
            selectNumber(entry.getNumber());
        }

        /**
         * Java regex treats a surrogate pair as one code point, so each such character is removed
         * whole. A null s throws NullPointerException.
         */
        public String stripSupplementaryChars(String s) {
            return s.replaceAll("[\\x{10000}-\\x{10FFFF}]", ""); // characters outside the BMP
        }
    }

    /**
     * A static nested class, so the adapter can read its private view fields directly; each view
     * is looked up once per inflated row.
     */
    private static class RecentViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView iconView;
        private AppCompatTextView headerView;
        private AppCompatTextView titleView;
        private AppCompatTextView captionView;
        private AppCompatTextView callInfoView;
        private int callTime;

        public RecentViewHolder(View itemView) {
            super(itemView);

            headerView = (AppCompatTextView) itemView.findViewById(com.lanlera.callscreen.themes.R.id.txtHeader);
            titleView = (AppCompatTextView) itemView.findViewById(com.lanlera.callscreen.themes.R.id.txtTitle);
            captionView = (AppCompatTextView) itemView.findViewById(com.lanlera.callscreen.themes.R.id.txtCaption);
            callInfoView = (AppCompatTextView) itemView.findViewById(com.lanlera.callscreen.themes.R.id.txtCallInfo);
            iconView = (AppCompatImageView) itemView.findViewById(com.lanlera.callscreen.themes.R.id.imgCallIcon);
        }

        /**
         * Only null hides the caption; an empty string leaves the view visible with no text.
         */
        public void setCaption(String caption) {
            captionView.setText(caption == null ? "" : caption);
            captionView.setVisibility(caption == null ? View.GONE : View.VISIBLE);
        }

        public void setHeader(String header) {
            headerView.setText(header);
            headerView.setVisibility(header != null && !header.equals("") ? View.VISIBLE : View.GONE);
        }
    }
}
