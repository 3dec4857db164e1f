/*
 * Lets CVActivity serve the CV lists' add buttons. Each default maps a new-entry request to the
 * matching list method.
 */
package com.obvotix.hocknfinder.viewHelper.cv.listener;

/**
 * CVActivity's names for viewHelper.listener.cv.AddItemListener: each opens an editor for a new
 * entry.
 */
public interface AddItemListener extends com.obvotix.hocknfinder.viewHelper.listener.cv.AddItemListener {

    void openEducationList();

    void openExperienceList();

    void openReferenceList();

    /**
     * Both defaults call the list methods, so only those need implementing.
     */
    @Override
    default void openNewEducationEditor() {
        openEducationList();
    }

    @Override
    default void openNewExperienceEditor() {
        openExperienceList();
    }
}
