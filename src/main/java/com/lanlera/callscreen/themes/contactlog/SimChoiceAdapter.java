/*
 * Lists SIM choices in a RecyclerView, one row for each entry in the numbers array. Each row shows
 * a 1-based counter, a formatted SIM label and the number. Rows whose flag in the parallel enabled
 * array is false are disabled and drawn in silver. A click reports the row position to the
 * SelectionListener, which decides what the choice means.
 */
package com.lanlera.callscreen.themes.contactlog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.R;

public class SimChoiceAdapter extends RecyclerView.Adapter<SimChoiceAdapter.SimViewHolder> {

    private final String[] numbers;
    private final Context context;
    private final SelectionListener listener;
    /**
     * This array runs parallel to numbers and must hold at least as many entries, because
     * onBindViewHolder indexes both with the same position.
     */
    private final boolean[] enabled;

    public SimChoiceAdapter(Context context, String[] items, boolean[] valids, SelectionListener listener) {
        this.context = context;
        this.enabled = valids;
        this.numbers = items;
        this.listener = listener;
    }

    @Override
    public SimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the root layout params from the layout file are
        // not applied.
        View containerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_choice, null);
        return new SimViewHolder(containerView);

    }

    @Override
    public void onBindViewHolder(SimViewHolder holder, int position) {

        holder.icon.setColorFilter(context.getColor(R.color.main_app_color));
        // The counter is 1-based: position 0 shows 1, and the same number fills the
        // sim_counter_format string below.
        holder.counter.setText("" + (position + 1));
        holder.number.setText(numbers[position]);
        String simCount = context.getString(R.string.sim_counter_format, position + 1);
        holder.simCount.setText(simCount);
        // A disabled item view does not deliver clicks, so a SIM flagged false cannot be chosen
        // even though it still has a listener.
        holder.itemView.setEnabled(enabled[position]);
        int textColor = enabled[position] ? context.getColor(R.color.main_app_color) : context.getColor(R.color.color_silver);
        holder.simCount.setTextColor(textColor);
        holder.number.setTextColor(textColor);
        // The lambda captures the bound position. Rebinding replaces the listener, so a recycled
        // holder always reports its current row.
        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));

    }

    @Override
    public int getItemCount() {
        // The row count comes from numbers alone; enabled is never consulted here.
        return numbers.length;
    }

    private void onItemClicked(final int index, View v) {
        listener.onSelected(index);
    }

    static class SimViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView counter;
        TextView simCount;
        TextView number;

        public SimViewHolder(View containerView) {
            super(containerView);
            icon = containerView.findViewById(R.id.imgSimIcon);
            counter = containerView.findViewById(R.id.SimIconCounter);
            simCount = containerView.findViewById(R.id.simCounter);
            number = containerView.findViewById(R.id.simNumber);
        }
    }

    public interface SelectionListener {
        void onSelected(int index);
    }

}
