/*
 * Adapts the CV fragments' ItemActionListener to CVActivity's own methods. Each default forwards
 * one fragment call to the screen method with the same purpose.
 */
package com.obvotix.hocknfinder.viewHelper.cv.listener;

import android.os.Bundle;

import com.obvotix.hocknfinder.pojo.cv.Education;
import com.obvotix.hocknfinder.pojo.cv.Experience;

/**
 * CVActivity's names for viewHelper.listener.cv.ItemActionListener: the fragments call that one,
 * and these defaults hand each call on to the CV screen's method of the same purpose.
 */
public interface ItemActionListener extends com.obvotix.hocknfinder.viewHelper.listener.cv.ItemActionListener {

    void openEducation(Education education);

    void openExperience(Experience experience);

    void handleText(String text);

    void handleFormData(Bundle data);

    void closeFragment();

    @Override
    default void openEducationEditor(Education education) {
        openEducation(education);
    }

    @Override
    default void openExperienceEditor(Experience experience) {
        openExperience(experience);
    }

    /**
     * Normal and error messages both go to handleText, so the screen cannot tell them apart.
     */
    @Override
    default void showMessage(String message) {
        handleText(message);
    }

    @Override
    default void showErrorMessage(String message) {
        handleText(message);
    }

    /**
     * The saved entry's message is shown first, then the editor is closed.
     */
    @Override
    default void handleSaved(Bundle data) {
        handleFormData(data);
        closeFragment();
    }

    @Override
    default void handleDeleted(Bundle data) {
        // Handled like a save: the message from data is shown, then the editor closes.
        handleFormData(data);
        closeFragment();
    }

    /**
     * Back from an editor only closes it, without saving anything.
     */
    @Override
    default void onBackRequested() {
        closeFragment();
    }
}
