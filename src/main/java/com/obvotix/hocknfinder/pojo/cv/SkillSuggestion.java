/*
 * Describes a skill category that can be offered to the user. It builds on ValueObject with a
 * type, a hint, nested subskills and level labels, and it is parcelled through
 * SkillSuggestionParcel. The string constants are fixed identifier values, and nothing in this
 * class compares against them.
 */
package com.obvotix.hocknfinder.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvotix.hocknfinder.pojo.ValueObject;

import java.util.ArrayList;
import java.util.List;

public class SkillSuggestion extends ValueObject {
    public static final String EDV_IT = "edv-and-it";
    public static final String LANGUAGE = "language";
    public static final String DRIVER_LICENSE = "drivinglicence";
    public static final String HOBBY = "hobby";
    public static final String OTHER = "other";

    private List<String> level;
    private String hint;
    private String type;
    /**
     * Nested suggestions of the same type, so one suggestion can head a tree of them.
     */
    private List<SkillSuggestion> subskills;
    private List<String> levels;

    public List<SkillSuggestion> getSubskills() {
        return subskills;
    }

    public void setSubskills(List<SkillSuggestion> subskills) {
        this.subskills = subskills;
    }

    /**
     * Uses the same fallback as Skill.getLevels: non-empty levels first, then non-empty level,
     * otherwise a new empty list, so it never returns null.
     */
    public List<String> getLevels() {
        if (levels != null && !levels.isEmpty()) return levels;
        if (level != null && !level.isEmpty()) return level;
        return new ArrayList<>();
    }

    public void setLevels(List<String> levels) {
        this.levels = levels;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Levels
     * @return list of levels
     */
    public List<String> getLevel() {
        return level;
    }

    public void setLevel(List<String> level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        SkillSuggestionParcel.write(this, parcel, flags);
    }

    public static Parcelable.Creator<SkillSuggestion> CREATOR = SkillSuggestionParcel.CREATOR;
}
