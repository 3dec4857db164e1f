/*
 * Represents one named entry inside a skill, with an id that Jackson maps from the JSON key _id
 * and an integer level, parcelled through ItemParcel. Its equality treats a null string and an
 * empty string as the same. Its ordering puts unlevelled entries first, sorted by name, before
 * levelled ones sorted from the highest level down.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Item implements Parcelable, Comparable<Item> {
    @JsonProperty("_id")
    private String id;
    private String name;
    private int level;

    public Item() {
    }

    /**
     * Copy constructor that copies the three fields, so both items share the same immutable String
     * instances.
     */
    public Item(Item item) {
        name = item.name;
        id = item.id;
        level = item.level;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static Creator<Item> CREATOR = ItemParcel.CREATOR;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Level 0 marks an item without a level. Example: levels 0, 3 and 5 sort as 0, then 5, then 3.
     * Among level-0 items, a null name sorts before a non-null one.
     */
    @Override
    public int compareTo(Item item) {
        if (level == 0 && item.level == 0) {
            //order items by name
            if (name != null && item.name != null) {
                return name.compareTo(item.name);
            } else {
                return name != null ? 1 : item.name != null ? -1 : 0;
            }
        }
        if (level == 0) {
            return -1;
        }
        if (item.level == 0) {
            return 1;
        }
        //order items with bigger level higher
        return item.level - level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ItemParcel.write(this, parcel, flags);
    }

    /**
     * Two items are equal when their levels match and their ids and names match under
     * equalStrings, so an item with a null id equals one with an empty id.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof Item)) {
            return false;
        }

        Item item = (Item) object;
        return level == item.level && equalStrings(id, item.id) && equalStrings(name, item.name);
    }

    @Override
    public int hashCode() {
        // A null and an empty string both hash to 0, as equals treats them alike.
        return 31 * (31 * level + (id != null ? id.hashCode() : 0)) + (name != null ? name.hashCode() : 0);
    }

    /**
     * Two strings that are each null or empty count as equal; otherwise both must be non-null and
     * equal, so null against a non-empty string is unequal.
     */
    private boolean equalStrings(String str1, String str2) {
        if ( (str1 == null || str1.isEmpty()) && (str2 == null || str2.isEmpty())) {
            return true;
        }
        if (str1 == null || str2 == null) {
            return false;
        }

        return str1.equals(str2);
    }

    /**
     * Compares only name and level and ignores id; unlike equals, a null name and an empty name do
     * not match here.
     */
    public boolean equalsWithoutId(Object object) {
        if (object == null || !(object instanceof Item)) {
            return false;
        }

        Item item = (Item) object;
        //compare fields
        if ((name == null && item.name != null) || (name != null && item.name == null)) {
            return false;
        }
        return (name == item.name || name.equals(item.name)) && level == item.level;

    }
}
