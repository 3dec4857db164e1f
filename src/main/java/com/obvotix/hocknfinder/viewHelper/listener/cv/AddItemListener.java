/*
 * Callbacks for the CV lists' add buttons, one for each list.
 */
package com.obvotix.hocknfinder.viewHelper.listener.cv;

/**
 * The add buttons of the CV lists.
 */
public interface AddItemListener {

    void openNewEducationEditor();

    void openNewExperienceEditor();
}
