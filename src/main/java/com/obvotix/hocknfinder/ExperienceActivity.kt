/*
 * Lets the user set years of experience for each job field passed in the "jobfields" extra, then
 * saves them into the user's job position and returns to MainActivity. The list adapter is seeded
 * with those fields and the user's current experience. The done item reads the adapter's levels,
 * turns into a spinner while ApiClient.saveJobPosition runs, and on success stores the returned
 * position on the user before navigating. A separate app-bar listener raises the toolbar only
 * while the bar is fully collapsed.
 */
package com.obvotix.hocknfinder

import android.content.Intent
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import com.fasterxml.jackson.databind.JsonNode
import com.obvotix.hocknfinder.api.ApiClient
import com.obvotix.hocknfinder.api.ResultCallback
import com.obvotix.hocknfinder.pojo.JobField
import com.obvotix.hocknfinder.pojo.user.JobLevel
import com.obvotix.hocknfinder.pojo.user.JobPosition
import com.obvotix.hocknfinder.util.DisplayUtil.DpConverter
import com.obvotix.hocknfinder.viewHelper.adapter.InterestSectionAdapter

class ExperienceActivity : BaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_experience

    override val toolbarId: Int

        get() = R.id.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Filled by InterestCategoryActivity with the fields it has just saved as interests.
        val jobfields = intent.getParcelableArrayListExtra<JobField>("jobfields")

        (findViewById<View>(R.id.experience_recyclerview) as RecyclerView).isNestedScrollingEnabled = false;
        // improve performance if you know that changes in content
        // do not change the layout size of the RecyclerView
        (findViewById<View>(R.id.experience_recyclerview) as RecyclerView).setHasFixedSize(true)

        // use a linear layout manager
        (findViewById<View>(R.id.experience_recyclerview) as RecyclerView).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // specify an adapter
        (findViewById<View>(R.id.experience_recyclerview) as RecyclerView).adapter =
                InterestSectionAdapter(jobfields, user?.position?.experience)

        val appBarLayout = findViewById<View>(R.id.appbar_layout) as AppBarLayout
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // Starts true so the first callback at a non-collapsed offset drops the elevation to 0
            // once; later callbacks skip that set until a collapse raises it again.
            private var elevated = true
            // -1 marks the scroll range as not yet read; it is cached from the first callback and
            // not read again.
            private var lastScrollRange = -1

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // View elevation exists only from Lollipop on, so older versions skip the whole
                // body.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (lastScrollRange == -1)
                        lastScrollRange = appBarLayout.getTotalScrollRange()

                    // Example: with a total scroll range of 200 px, an offset of -200 gives 0, so
                    // the bar is fully collapsed and gets 4 dp; an offset of -150 gives 50 and
                    // removes it.
                    if (lastScrollRange + verticalOffset == 0) {
                        toolbar?.elevation = DpConverter.toPx(4f)
                        elevated = true
                    } else if (elevated) {
                        toolbar?.elevation = DpConverter.toPx(0f)
                        elevated = false
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Rebuilding the menu reruns onCreateOptionsMenu, which clears any spinner left on the
        // done item.
        invalidateOptionsMenu()
        setTitle(R.string.insert_experience_title)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_interests, menu)

        val doneItem = menu.findItem(R.id.action_done)
        // Dropping the action view brings back the done item's normal icon after a save spinner.
        doneItem.actionView = null

        val deselectItem = menu.findItem(R.id.action_deselect)
        // The menu resource is shared with InterestCategoryActivity; deselect is hidden on this
        // screen and looked up with ?. in case the menu lacks it.
        deselectItem?.isVisible = false

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_done -> {
                if ((findViewById<View>(R.id.experience_recyclerview) as RecyclerView).adapter != null) {
                    val adapter = (findViewById<View>(R.id.experience_recyclerview) as RecyclerView).adapter as InterestSectionAdapter
                    val selectedLevels = ArrayList<JobLevel>()
                    // Each entry of adapter.levels is destructured into a field and its years and
                    // becomes one JobLevel holding only the field's id; two entries give two
                    // JobLevels.
                    for ((field, years) in adapter.levels) {
                        val level = JobLevel()
                        level.setFieldid(field.id)
                        level.setYears(years)
                        selectedLevels.add(level)
                    }

                    // With no levels nothing is sent: the user goes straight to MainActivity, and
                    // CLEAR_TOP drops the activities stacked above an existing MainActivity.
                    if (selectedLevels.isEmpty()) {
                        val intent = Intent(this@ExperienceActivity, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                        finish()
                        return true
                    }

                    val progressBar = ProgressBar(this@ExperienceActivity, null, android.R.attr.progressBarStyleSmall)
                    // mutate() gives this spinner its own drawable state, so the filter does not
                    // reach other progress bars sharing it. Multiplying by black and adding white
                    // paints it white.
                    val drawable = progressBar.indeterminateDrawable.mutate()
                    drawable.colorFilter = LightingColorFilter(Color.BLACK, Color.WHITE)
                    progressBar.indeterminateDrawable = drawable

                    val padding = DpConverter.toPx(8f).toInt()
                    progressBar.setPadding(padding, 0, padding, 0)

                    item.actionView = progressBar

                    // An existing job position is reused so only its experience list is replaced;
                    // a new JobPosition is made when the user has none.
                    var position = user?.position
                    if (position == null) {
                        position = JobPosition()
                    }

                    position.experience = selectedLevels

                    ApiClient(this@ExperienceActivity).saveJobPosition(position, object : ResultCallback<Any>() {
                        override fun onSuccess(result: Any) {
                            val position = result as JobPosition

                            // The returned position is stored on the user before the lifecycle
                            // check, so it is kept even when the activity is already gone.
                            user?.position = position

                            // Navigation is skipped when the activity is finishing, or destroyed
                            // as reported from API 17 on.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || isFinishing())
                                return

                            val intent = Intent(this@ExperienceActivity, MainActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(intent)
                            finish()
                        }

                        override fun onSaveFailed(errorNode: JsonNode) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || isFinishing())
                                return

                            // On failure the spinner is removed so done can be pressed again; the
                            // error node is not shown here.
                            item.actionView = null
                        }
                    })
                }
                // The click counts as handled even when the adapter is null and nothing was done.
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

}
