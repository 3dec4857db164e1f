/*
 * onCreateView works out the skill's level names, draws the title and one row per item into the
 * items container, and wires an add-item button that appends blank rows. save() rebuilds the items
 * from the rows, compares them with the original items, and sends the diff together with the level
 * list to the host through CVCallbacks. Each row carries its item's id as a view tag, so an edited
 * item keeps its id.
 */
package com.obvotix.hocknfinder.fragment.cv.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.pojo.cv.Item;
import com.obvotix.hocknfinder.pojo.cv.Skill;
import com.obvotix.hocknfinder.viewHelper.cv.listener.CVCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Edits one CV skill or adds one: its title and items, each with a level of the skill's levels (its
 * own, its category's, or the default ones). The changed fields go to CVCallbacks.saveSkill (id,
 * title, items; levels always), a delete to removeSkill.
 */
public class SkillEditFragment extends EditFragment {

    private static final String ARG_SKILL = "skill";

    private Skill skill;
    /**
     * Level names for the spinners, worked out once in onCreateView and sent with every save.
     */
    private ArrayList<String> levels;
    /**
     * Container of the item rows; items() reads its children back in order.
     */
    private ViewGroup items;

    public static SkillEditFragment newInstance(Skill skill) {
        SkillEditFragment fragment = new SkillEditFragment();
        fragment.setArguments(arguments(skill, ARG_SKILL, R.layout.fragment_cv_skill_edit));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        skill = getArguments().getParcelable(ARG_SKILL);
        if (skill == null) {
            skill = new Skill();
        }
        // Copies the skill's own levels, so adding the fallbacks never changes the skill; the
        // ArrayList constructor throws if getLevels returns null.
        levels = new ArrayList<>(skill.getLevels());
        if (levels.isEmpty() && skill.getCategory() != null && skill.getCategory().getLevels() != null) {
            levels.addAll(skill.getCategory().getLevels());
        }
        if (levels.isEmpty()) {
            // The last fallback is the default levels from the resources.
            levels.addAll(Arrays.asList(getResources().getStringArray(R.array.cv_skill_levels)));
        }
        View view = form(inflater, container, skill.getId() != null);
        setText(view, R.id.cv_title, skill.getTitle());
        items = view.findViewById(R.id.cv_items);
        if (skill.getItems() != null) {
            for (Item item : skill.getItems()) {
                addItem(inflater, item);
            }
        }
        view.findViewById(R.id.cv_add_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Item has no id, so its row's tag is null and items() gives the item no id.
                addItem(LayoutInflater.from(v.getContext()), new Item());
            }
        });
        return view;
    }

    /**
     * A row of the item's name and its level: "no level" (0) or one of the levels (1, 2, ...).
     */
    private void addItem(LayoutInflater inflater, Item item) {
        View row = inflater.inflate(R.layout.view_cv_skill_item, items, false);
        // The tag carries the id through edits, because the row's views hold only the name and the
        // level.
        row.setTag(item.getId());
        ((EditText) row.findViewById(R.id.cv_item_name)).setText(item.getName());
        List<String> choices = new ArrayList<>(levels);
        // Position 0 is "no level", so an item level of n maps to spinner position n.
        choices.add(0, getString(R.string.cv_no_level));
        Spinner level = row.findViewById(R.id.cv_item_level);
        level.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_spinner_dropdown_item, choices));
        // Clamps a level past the end of the list; for example, with 3 levels an item level of 5
        // selects position 3, the last level.
        level.setSelection(Math.min(item.getLevel(), levels.size()));
        items.addView(row);
    }

    /**
     * The items of the rows that have a name.
     */
    private ArrayList<Item> items() {
        ArrayList<Item> list = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            String name = ((EditText) row.findViewById(R.id.cv_item_name)).getText().toString().trim();
            // Rows left blank are dropped, which is also how an item is removed.
            if (!name.isEmpty()) {
                Item item = new Item();
                item.setId((String) row.getTag());
                item.setName(name);
                // The spinner position is the level itself: 0 for none and 1 for the first level.
                item.setLevel(((Spinner) row.findViewById(R.id.cv_item_level)).getSelectedItemPosition());
                list.add(item);
            }
        }
        return list;
    }

    @Override
    void save() {
        Bundle data = new Bundle();
        putChanged(data, "title", R.id.cv_title, skill.getTitle());
        ArrayList<Item> newItems = items();
        // Compares the lists with Item.equals; a reordering, rename, level change or removal sends
        // the whole new list.
        if (!newItems.equals(skill.getItems() == null ? new ArrayList<Item>() : skill.getItems())) {
            data.putParcelableArrayList("items", newItems);
        }
        if (skill.getId() != null) {
            data.putString("id", skill.getId());
        } else if (data.isEmpty()) {
            listener().onBackRequested();
            return;
        }
        // The levels go along even when only the title changed, so the host always receives the
        // names that the item positions index.
        data.putStringArrayList("levels", levels);
        ((CVCallbacks) getActivity()).saveSkill(data);
    }

    /**
     * Reached only through the delete button, which form() hides for a skill without an id.
     */
    @Override
    void delete() {
        ((CVCallbacks) getActivity()).removeSkill(skill.getId());
    }
}
