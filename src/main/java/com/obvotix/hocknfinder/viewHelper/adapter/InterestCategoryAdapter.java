/*
 * Shows job fields as tiles and lets the user select at most three. A RecyclerViewSelector keeps
 * the selected positions and tells the SelectionListener about them. A tap toggles a position, and
 * the tile is re-bound so its activated state follows the selection.
 */
package com.obvotix.hocknfinder.viewHelper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.viewHelper.RecyclerViewSelector;
import com.obvotix.hocknfinder.viewHelper.listener.SelectionListener;

import java.util.List;

/**
 * The job fields as a grid of tiles; a tap selects or deselects one, up to MAX_SELECTIONS.
 */
public class InterestCategoryAdapter extends RecyclerView.Adapter<InterestCategoryAdapter.ViewHolder> {

    /**
     * Selection cap passed to the selector.
     */
    public static final int MAX_SELECTIONS = 3;

    /**
     * May be null; getItemCount then reports an empty grid.
     */
    private final List<JobField> items;
    /**
     * Owns the selection state; callers read it through getSelector.
     */
    private final RecyclerViewSelector selector;

    public InterestCategoryAdapter(List<JobField> items, SelectionListener listener) {
        this.items = items;
        this.selector = new RecyclerViewSelector(MAX_SELECTIONS, listener);
    }

    public List<JobField> getItems() {
        return items;
    }

    public RecyclerViewSelector getSelector() {
        return selector;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_interest_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(items.get(position).getName());
        // The activated state is the only visual sign of selection and is set again on every bind.
        holder.itemView.setActivated(selector.isSelected(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because the position captured at bind can be
                // stale after items move.
                int position = holder.getAdapterPosition();
                // When the cap is reached, the toggle returns ALREADY_AT_MAX. For example, tapping
                // a fourth tile while three are selected changes nothing, so no rebind is needed.
                if (selector.toggle(position) != RecyclerViewSelector.RESULT.ALREADY_AT_MAX) {
                    notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.category_name);
        }
    }
}
