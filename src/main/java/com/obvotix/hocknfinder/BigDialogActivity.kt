/*
 * Hosts the education or experience CV screens in one container. It picks the first fragment from
 * the "requestCode" extra, then swaps in editors as the hosted fragments call back through
 * ItemActionListener and AddItemListener. Each editor opened via showEditFragment is pushed onto
 * the back stack. The save, delete and back callbacks all end in onBackPressed, which pops to the
 * previous screen or, with an empty stack, closes the activity.
 */
package com.obvotix.hocknfinder

import android.os.Bundle
import android.support.v4.app.Fragment
import com.obvotix.hocknfinder.tracking.AnalyticsTracker
import com.obvotix.hocknfinder.fragment.cv.edit.EditFragment
import com.obvotix.hocknfinder.fragment.cv.edit.EducationEditFragment
import com.obvotix.hocknfinder.fragment.cv.edit.ExperienceEditFragment
import com.obvotix.hocknfinder.fragment.cv.display.EducationFragment
import com.obvotix.hocknfinder.fragment.cv.display.ExperienceFragment
import com.obvotix.hocknfinder.pojo.cv.Education
import com.obvotix.hocknfinder.pojo.cv.Experience
import com.obvotix.hocknfinder.viewHelper.MessageHelper
import com.obvotix.hocknfinder.viewHelper.listener.cv.AddItemListener
import com.obvotix.hocknfinder.viewHelper.listener.cv.ItemActionListener

class BigDialogActivity : BaseActivity(), ItemActionListener, AddItemListener {

    override val layoutId: Int
        get() = R.layout.activity_big_dialog

    override val toolbarId: Int
        get() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stays null when the extra is missing or holds a code other than 101 or 102, and then
        // nothing is placed in the container.
        var fragment: Fragment? = null
        when (intent.extras?.getInt("requestCode", 0)) {
            // 101 selects education: at least one saved entry opens the display list. Otherwise,
            // including when the user or CV info is null, a blank editor opens directly.
            101 -> {
                val user = user

                // if there are education entries, just show them
                if ((user?.cvInfo?.educations?.size ?: 0) > 0)
                    fragment = EducationFragment.newInstance(true,
                            R.layout.fragment_chat_education)
                else
                    fragment = EducationEditFragment.newInstance(null,
                            R.layout.fragment_chat_education_edit)
            }

            // 102 is the experience counterpart of 101, with the same rule: list if any entry
            // exists, blank editor otherwise.
            102 -> {
                val user = user

                // if there are experience entries, just show them
                if ((user?.cvInfo?.experiences?.size ?: 0) > 0)
                    fragment = ExperienceFragment.newInstance(true,
                            R.layout.fragment_chat_experience)
                else
                    fragment = ExperienceEditFragment.newInstance(null,
                            R.layout.fragment_chat_experience_edit)
            }
        }

        // The first fragment is not added to the back stack, so backing out of it, or saving from
        // an editor shown first, finishes the activity.
        if (fragment != null)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit()
    }

    override fun openEducationEditor(education: Education?) {
        AnalyticsTracker.openEducationArea(this, "open-area")
        val fragment = EducationEditFragment.newInstance(education,
                R.layout.fragment_chat_education_edit)
        showEditFragment(fragment)
    }

    override fun openNewEducationEditor() {
        AnalyticsTracker.openEducationArea(this, "open-area")
        val fragment = EducationEditFragment.newInstance(null,
                R.layout.fragment_chat_education_edit)
        showEditFragment(fragment)
    }

    override fun showMessage(message: String) {
        MessageHelper.showMessage(message, user, this)
    }

    /**
     * Shows the outcome carried in data and then leaves the editor; for an editor pushed by
     * showEditFragment this pops back to the list.
     */
    override fun handleSaved(data: Bundle) {
        MessageHelper.showMessage(data, user, this)

        onBackPressed()
    }

    override fun openExperienceEditor(experience: Experience?) {
        // Experience editors report under the same "open-area" name that education uses, in their
        // own area.
        AnalyticsTracker.openExperienceArea(this, "open-area")
        val fragment = ExperienceEditFragment.newInstance(experience,
                R.layout.fragment_chat_experience_edit)
        showEditFragment(fragment)
    }

    override fun openNewExperienceEditor() {
        AnalyticsTracker.openExperienceArea(this, "open-area")
        val fragment = ExperienceEditFragment.newInstance(null,
                R.layout.fragment_chat_experience_edit)
        showEditFragment(fragment)
    }

    override fun showErrorMessage(message: String) {
        MessageHelper.showErrorMessage(message, user, this)
    }

    /**
     * Deletion feedback goes through the error-message variant of MessageHelper, then returns the
     * same way as handleSaved.
     */
    override fun handleDeleted(data: Bundle) {
        MessageHelper.showErrorMessage(data, user, this)

        onBackPressed()
    }

    override fun onBackRequested() {
        onBackPressed()
    }

    /**
     * Records the replacement under the fragment's class name so one back press undoes it. The
     * open...New callers pass null instead of an item to newInstance.
     */
    private fun showEditFragment(fragment: EditFragment) {
        val t = supportFragmentManager.beginTransaction()
        t.replace(R.id.container, fragment)
        t.addToBackStack(fragment.javaClass.name)
        t.commit()
    }
}
