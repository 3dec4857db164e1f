/*
 * Callbacks for the CV screen's education part: open one entry or the whole list.
 */
package com.obvotix.hocknfinder.viewHelper.cv.listener;

import com.obvotix.hocknfinder.pojo.cv.Education;

/**
 * The CV screen's education part. The education editor saves its entry itself (ApiClient.saveEntry)
 * and reports through ItemActionListener.
 */
public interface EducationCallbacks {

    void openEducation(Education education);

    void openEducationList();
}
