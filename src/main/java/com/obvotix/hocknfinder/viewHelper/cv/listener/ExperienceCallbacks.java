/*
 * Callbacks for the CV screen's experience part. open shows an entry or the list; save and remove
 * pass on the editor's result.
 */
package com.obvotix.hocknfinder.viewHelper.cv.listener;

import android.os.Bundle;

import com.obvotix.hocknfinder.pojo.cv.Experience;

/**
 * The CV screen's experience part: the editor hands its changed fields to saveExperience, or the
 * id to removeExperience.
 */
public interface ExperienceCallbacks {

    /**
     * The experience passed here is the entry to open in the editor.
     */
    void openExperience(Experience experience);

    void openExperienceList();

    void saveExperience(Bundle params);

    void removeExperience(String id);
}
