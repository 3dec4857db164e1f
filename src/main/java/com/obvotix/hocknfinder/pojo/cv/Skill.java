/*
 * Models one skill section of a CV: a suggested category, a title, a list of items, visibility, an
 * order position, and level labels that may arrive in either the levels or the level field.
 * getLevels merges these two sources and prefers levels. The class parcels itself through
 * SkillParcel. Sorting follows order, while equals, equalsWithoutId, isEmpty and isEditable each
 * look at a different subset of fields.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class Skill implements Parcelable, Comparable<Skill> {
    private SkillSuggestion category;
    private String id;
    private String title;
    private List<Item> items;
    private boolean isVisible;
    private List<String> levels;
    private List<String> level;
    private int order;

    public SkillSuggestion getCategory() {
        return category;
    }

    public void setCategory(SkillSuggestion category) {
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean value) {
        this.isVisible = value;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /**
     * Returns levels when it has entries, otherwise level when it has entries, otherwise a new
     * empty list, so the result is never null. Adding to that fresh empty list does not change the
     * skill.
     */
    public List<String> getLevels() {
        if (levels != null && !levels.isEmpty()) return levels;
        if (level != null && !level.isEmpty()) return level;
        return new ArrayList<>();
    }

    /**
     * Writes only the levels field; level keeps its value, and getLevels falls back to it whenever
     * levels is null or empty.
     */
    public void setLevels(List<String> level) {
        this.levels = level;
    }
    public static Creator<Skill> CREATOR = SkillParcel.CREATOR;

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Equality uses title, order and items, the items through List.equals and so through
     * Item.equals; id, category, visibility and levels are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Skill)) {
            return false;
        }

        Skill skill = (Skill) o;
        if ((title == null && skill.title != null) || (title != null && skill.title == null)) {
            return false;
        }
        if (order != skill.order) {
            return false;
        }
        if ((items == null && skill.items != null) || (items != null && skill.items == null)) {
            return false;
        }
        return (title == skill.title || title.equals(skill.title)) && (items == skill.items || items.equals(skill.items));
    }

    /**
     * A category with a non-null id, or a non-empty title, makes the skill non-empty; otherwise it
     * is empty only when it has no items.
     */
    public boolean isEmpty() {
        if (category != null && category.getId() != null) {
            return false;
        }
        if (title != null && !title.isEmpty()) {
            return false;
        }
        return (items == null || items.isEmpty());
    }

    @Override
    public int compareTo(Skill skill) {
        return order - skill.order;
    }

    /**
     * Returns false when this skill already has a non-empty id. Otherwise the titles must match,
     * with two nulls matching, and both item lists must be the same length, counting null as
     * length 0. The items are then compared pairwise in order with Item.equalsWithoutId.
     */
    public boolean equalsWithoutId(Object o) {
        if (!(o instanceof Skill)) {
            return false;
        }
        if (id != null && !id.isEmpty()) {
            return false;
        }

        Skill skill = (Skill) o;
        if ((title == null && skill.title != null) || (title != null && skill.title == null)) {
            return false;
        }
        final int size = items != null ? items.size() : 0;
        final int skillSize = skill.items != null ? skill.items.size() : 0;
        if (size != skillSize) {
            return false;
        }
        // Skipped when both lists are the same reference or both have no entries, because the
        // equal sizes already settle the comparison.
        if (items != skill.items && size != 0) {
            //compare items
            if (items.size() != skill.items.size()) {
                return false;
            }
            ListIterator<Item> it1 = items.listIterator();
            ListIterator<Item> it2 = skill.items.listIterator();
            while (it1.hasNext() && it2.hasNext()) {
                if (!it1.next().equalsWithoutId(it2.next())) {
                    return false;
                }
            }
        }
        return (title == skill.title || title.equals(skill.title));
    }

    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    /**
     * True only for a skill with no items, an id that is null or blank after trimming, and a null
     * or blank title.
     */
    public boolean isEditable() {
        if (items != null && !items.isEmpty()) {
            return false;
        }

        if (id != null && !id.trim().isEmpty()) {
            return false;
        }

        return title == null || title.trim().isEmpty();
    }

    /**
     * Levels of skill
     * @return list of levels
     */
    public List<String> getLevel() {
        return level;
    }

    /**
     * Writes only the level field; getLevels still prefers levels whenever it is non-empty.
     */
    public void setLevel(List<String> level) {
        this.level = level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        SkillParcel.write(this, parcel, flags);
    }
}
