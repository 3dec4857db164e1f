/*
 * Callbacks for the CV screen's personal data, references and skills. The open methods show an
 * editor. Saves take a Bundle of the changed fields, and removes take the entry's id.
 */
package com.obvotix.hocknfinder.viewHelper.cv.listener;

import android.os.Bundle;

import com.obvotix.hocknfinder.pojo.cv.Reference;
import com.obvotix.hocknfinder.pojo.cv.Skill;
import com.obvotix.hocknfinder.pojo.user.User;

/**
 * The CV screen's other parts: personal data, references and skills. The editors hand their
 * changed fields to the save methods, or the id to the remove methods.
 */
public interface CVCallbacks {

    void openUser(User user);

    /**
     * Receives only the changed profile fields.
     */
    void updateProfile(Bundle params);

    void openReference(Reference reference);

    /**
     * Receives the changed fields of a new or edited reference.
     */
    void saveReference(Bundle params);

    void removeReference(String id);

    /**
     * @param skill the skill to edit; null for a new one
     */
    void openSkill(Skill skill);

    void saveSkill(Bundle params);

    void removeSkill(String id);

    /**
     * The user's skill list was put in another order; leaving the screen sends it.
     */
    void onItemsSwapped();

    /**
     * Closes the editor that is showing.
     */
    void closeFragment();
}
