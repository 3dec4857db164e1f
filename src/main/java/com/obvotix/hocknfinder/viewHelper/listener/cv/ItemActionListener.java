/*
 * Callbacks from the CV list and editor fragments to their host screen. They open editors, show
 * messages and report whether an edit ended in a save, a delete or back.
 */
package com.obvotix.hocknfinder.viewHelper.listener.cv;

import android.os.Bundle;

import com.obvotix.hocknfinder.pojo.cv.Education;
import com.obvotix.hocknfinder.pojo.cv.Experience;

/**
 * What the CV list and editor fragments ask of the screen that shows them (BigDialogActivity, and
 * CVActivity through viewHelper.cv.listener.ItemActionListener).
 */
public interface ItemActionListener {

    /**
     * @param education the entry to edit; null for a new one
     */
    void openEducationEditor(Education education);

    /**
     * Called with the experience to edit.
     */
    void openExperienceEditor(Experience experience);

    void showMessage(String message);

    void showErrorMessage(String message);

    /**
     * An editor saved its entry; data holds the "message" to show.
     */
    void handleSaved(Bundle data);

    /**
     * An editor deleted its entry; data holds the "message" to show.
     */
    void handleDeleted(Bundle data);

    /**
     * An editor was closed without a save.
     */
    void onBackRequested();
}
