/*
 * onViewCreated sets up the list, shows the spinner and observes the products from NbbBilling.
 * Each update goes to showPlans, which swaps the adapter's items and picks list or error text.
 * Taps on a row go from the adapter to onPlanClick, which hands the chosen product to NbbBilling's
 * purchase flow.
 */
package billingui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralevo.billing.NbbBilling;
import com.dralevo.billing.data.NbbSkuDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.binding.BillingFragmentBinding;

/**
 * The premium plans of IdeaBillingActivity: one row per store product, its title without the app
 * name and its price. Tapping a plan not bought yet starts its purchase. The spinner shows until
 * the products are known; when there are none, the error text shows in place of the list.
 */
public class BillingFragment extends Fragment {

    private BillingFragmentBinding binding;
    /**
     * Belongs to the fragment, not the view, so it survives view recreation and is attached again
     * in onViewCreated.
     */
    private final PlanAdapter adapter = new PlanAdapter();

    public static BillingFragment newInstance() {
        return new BillingFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BillingFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        binding.list.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.list.setAdapter(adapter);
        // Start state: the spinner shows and the error text is hidden until the first non-null
        // product map arrives.
        binding.loading.progressBar.setVisibility(View.VISIBLE);
        binding.errorTextview.setVisibility(View.GONE);
        // Observed with the view's lifecycle, so updates stop once the view is destroyed and
        // binding is null.
        NbbBilling.getInstance(requireContext()).getNbbSkuDetailsCollection()
                .observe(getViewLifecycleOwner(), this::showPlans);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * null means the products are not known yet.
     */
    private void showPlans(LinkedHashMap<String, NbbSkuDetails> skuDetails) {
        if (skuDetails == null) return;
        binding.loading.progressBar.setVisibility(View.GONE);
        // The rows keep the map's insertion order.
        adapter.setItems(new ArrayList<>(skuDetails.values()));
        // An empty map shows only the error text; one product shows only the list with one row.
        binding.errorTextview.setVisibility(skuDetails.isEmpty() ? View.VISIBLE : View.GONE);
        binding.list.setVisibility(skuDetails.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void onPlanClick(NbbSkuDetails skuDetails) {
        // The purchase flow is started from the hosting activity.
        NbbBilling.getInstance(requireContext()).initiatePurchaseFlow(requireActivity(), skuDetails);
    }

    private class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.Holder> {
        private List<NbbSkuDetails> items = new ArrayList<>();

        void setItems(List<NbbSkuDetails> items) {
            // Replaces the whole list and redraws every row.
            this.items = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The platform two-line row: text1 holds the title, text2 the price.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            return new Holder(view);
        }

        /**
         * A plan already bought is shown dimmed and cannot be tapped.
         */
        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            NbbSkuDetails skuDetails = items.get(position);
            // For example, "Premium (Call Screen)" is shown as "Premium".
            holder.title.setText(TextUtil.stripTrailingParentheses(skuDetails.skuDetails.getTitle()));
            holder.price.setText(skuDetails.price);
            // A disabled row delivers no clicks, so the listener below is set even for bought
            // plans.
            holder.itemView.setEnabled(!skuDetails.isPurchased);
            holder.itemView.setAlpha(skuDetails.isPurchased ? 0.5f : 1f);
            // Set again on every bind, because a recycled holder would otherwise keep the listener
            // of its previous product.
            holder.itemView.setOnClickListener(v -> onPlanClick(skuDetails));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView price;

            Holder(View view) {
                super(view);
                title = view.findViewById(android.R.id.text1);
                price = view.findViewById(android.R.id.text2);
            }
        }
    }
}
