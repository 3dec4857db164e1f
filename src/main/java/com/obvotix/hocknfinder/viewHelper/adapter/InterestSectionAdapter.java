/*
 * Holds, for each job field, the years of experience the user enters, and shows one editable row
 * per field. The constructor fills a map with the years from the user's JobLevels. Rows read the
 * map on bind, and each row's text watcher writes edits back into it, so getLevels always holds
 * the current input.
 */
package com.obvotix.hocknfinder.viewHelper.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.pojo.user.JobLevel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per job field with the years of experience in it, prefilled from the user's levels.
 */
public class InterestSectionAdapter extends RecyclerView.Adapter<InterestSectionAdapter.ViewHolder> {

    /**
     * Insertion order is the display order, because onBindViewHolder indexes the key set by
     * position. Fields that are equal under JobField's equals share one entry.
     */
    private final Map<JobField, Float> levels = new LinkedHashMap<>();

    public InterestSectionAdapter(List<JobField> fields, List<JobLevel> experience) {
        // Null fields leave the map empty and the list shows no rows.
        if (fields == null) return;
        for (JobField field : fields) {
            float years = 0f;
            if (experience != null) {
                for (JobLevel level : experience) {
                    // Every level is scanned and the last matching one wins. For example, levels
                    // (f1, 2) and (f1, 5) prefill f1 with 5. A field with a null id always gets 0.
                    if (field.getId() != null && field.getId().equals(level.getFieldid())) years = level.getYears();
                }
            }
            levels.put(field, years);
        }
    }

    /**
     * Each field with the years entered for it (0 when none), in the order of the fields.
     */
    public Map<JobField, Float> getLevels() {
        // This is the live map that the row watchers edit, not a snapshot.
        return levels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_interest_section, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The key set is copied to an array on every bind, so a bind costs time in proportion to
        // the number of fields.
        holder.field = (JobField) levels.keySet().toArray()[position];
        holder.name.setText(holder.field.getName());
        float years = levels.get(holder.field);
        // 0 shows as an empty box, 3.0 as "3" and 2.5 as "2.5".
        holder.years.setText(years == 0f ? "" : years == (int) years ? String.valueOf((int) years) : String.valueOf(years));
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final EditText years;
        /**
         * Set on bind and read by the watcher to know which entry to update.
         */
        JobField field;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.section_name);
            years = (EditText) itemView.findViewById(R.id.section_years);
            // One watcher per holder, added once. A recycled row keeps its watcher, and field
            // decides where its edits go.
            years.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // field is null until the first bind.
                    if (field == null) return;
                    try {
                        // Because field is assigned before setText in onBindViewHolder, the
                        // watcher's call caused by that setText writes the row's own value back.
                        // Reversing the order would write it into the previous field's entry.
                        levels.put(field, s.length() == 0 ? 0f : Float.parseFloat(s.toString()));
                    } catch (NumberFormatException e) {
                        // Text that does not parse, such as "." or "2,5", is stored as 0.
                        levels.put(field, 0f);
                    }
                }
            });
        }
    }
}
