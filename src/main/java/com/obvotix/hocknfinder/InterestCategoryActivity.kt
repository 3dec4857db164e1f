/*
 * Lets the user pick job-field categories from a two-column grid loaded with
 * ApiClient.loadCategories, saves them with saveInterests, then opens ExperienceActivity with the
 * chosen fields. The adapter's selector reports changes through SelectionListener. selectedCount
 * mirrors that count and drives the title and the deselect item's visibility, both refreshed via
 * updateTitle and invalidateOptionsMenu. Across recreation the count and the selected positions
 * are saved under separate keys. Both are restored in onCreate, the positions only once the
 * categories have loaded again.
 */
package com.obvotix.hocknfinder

import android.content.Intent
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.Snackbar
import android.support.v7.widget.GridLayoutManager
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
import com.obvotix.hocknfinder.util.DisplayUtil.DpConverter
import com.obvotix.hocknfinder.viewHelper.SpacingItemDecoration
import com.obvotix.hocknfinder.viewHelper.adapter.InterestCategoryAdapter
import com.obvotix.hocknfinder.viewHelper.listener.SelectionListener

class InterestCategoryActivity : BaseActivity(), SelectionListener {
    /**
     * Last count reported through onSelectionChanged or restored from "selectedInterests"; only
     * the title and the menu read it, while the save reads the selector itself.
     */
    private var selectedCount: Int = 0

    override val layoutId: Int
        get() = R.layout.activity_interest_category

    override val toolbarId: Int
        get() = R.id.toolbar

    /**
     * Formats the given maximum into a short snackbar with no action.
     */
    override fun onMaximumReached(maximum: Int) {
        val message = getString(R.string.maximum_selected, maximum)
        showMessage(message, Snackbar.LENGTH_SHORT, null)
    }

    /**
     * Each change updates the title at once and rebuilds the menu, so deselect shows for any count
     * above 0.
     */
    override fun onSelectionChanged(selectedCount: Int) {
        this.selectedCount = selectedCount
        updateTitle()

        invalidateOptionsMenu()
    }

    private fun updateTitle() {
        // Example: a count of 3 formats selected_title with 3; at 0 the plain prompt title comes
        // back.
        if (selectedCount > 0)
            title = getString(R.string.selected_title, selectedCount)
        else
            setTitle(R.string.select_categories_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Up and home are hidden on this screen.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)

        (findViewById<View>(R.id.loading_progressbar) as ProgressBar).visibility = View.VISIBLE
        // The spinner is shown first and the grid is set up only inside the callback, so until it
        // arrives the list has no adapter.
        ApiClient(this).loadCategories(object : ResultCallback<Any>() {
            override fun onSuccess(result: Any) {
                // Unchecked cast; the same list is handed to the adapter and later indexed by
                // selected positions.
                val fields = result as List<JobField>

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isDestroyed() || isFinishing())
                    return

                (findViewById<View>(R.id.loading_progressbar) as ProgressBar).visibility = View.GONE

                // improve performance if you know that changes in content
                // do not change the layout size of the RecyclerView
                (findViewById<View>(R.id.category_recyclerview) as RecyclerView).setHasFixedSize(true)
                (findViewById<View>(R.id.category_recyclerview) as RecyclerView).isNestedScrollingEnabled = false

                // use a two-column grid layout manager
                (findViewById<View>(R.id.category_recyclerview) as RecyclerView).layoutManager =
                        GridLayoutManager(this@InterestCategoryActivity, 2, LinearLayoutManager.VERTICAL, false)

                // specify an adapter
                (findViewById<View>(R.id.category_recyclerview) as RecyclerView).adapter =
                        InterestCategoryAdapter(fields, this@InterestCategoryActivity)
                // The selection made before a rotation comes back with its restored count.
                savedInstanceState?.getIntArray("selectedPositions")?.forEach {
                    ((findViewById<View>(R.id.category_recyclerview) as RecyclerView).adapter as InterestCategoryAdapter).selector.selections.put(it, it)
                }

                (findViewById<View>(R.id.category_recyclerview) as RecyclerView).addItemDecoration(
                        SpacingItemDecoration(DpConverter.toPx(4f)
                                .toInt()))
            }
        })

        // Restored from its own key, apart from the positions re-put into the selector in the load
        // callback, so updateTitle and the menu can use it without an adapter.
        selectedCount = if (savedInstanceState != null) {
            savedInstanceState.getInt("selectedInterests", 0)
        } else {
            0
        }

        val appBarLayout = findViewById<View>(R.id.appbar_layout) as AppBarLayout
        // Same collapse-only elevation logic as ExperienceActivity: -1 marks an unread scroll
        // range, and elevated makes the 0 dp reset run once per expansion.
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            private var elevated = true
            private var lastScrollRange = -1

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (lastScrollRange == -1)
                        lastScrollRange = appBarLayout.getTotalScrollRange()

                    if (lastScrollRange + verticalOffset == 0) {
                        toolbar?.setElevation(DpConverter.toPx(4f))
                        elevated = true
                    } else if (elevated) {
                        toolbar?.setElevation(DpConverter.toPx(0f))
                        elevated = false
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Rebuilding the menu clears a leftover spinner on the done item and reapplies the
        // deselect visibility from selectedCount.
        invalidateOptionsMenu()
        updateTitle()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("selectedInterests", selectedCount)
        // The adapter is null before the categories load; the positions array is then stored as
        // null and the restore loop in onCreate skips it.
        val adapter = (findViewById<View>(R.id.category_recyclerview) as RecyclerView).adapter as InterestCategoryAdapter?
        outState.putIntArray("selectedPositions", adapter?.selector?.getSelectedIds())

        super.onSaveInstanceState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.menu_interests, menu)

        val doneItem = menu.findItem(R.id.action_done)
        doneItem.actionView = null

        val deselectItem = menu.findItem(R.id.action_deselect)
        // Shown only while selectedCount is above 0; unlike ExperienceActivity, the item is
        // dereferenced without ?. here.
        deselectItem.isVisible = selectedCount > 0

        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_deselect -> {
                if ((findViewById<View>(R.id.category_recyclerview) as RecyclerView).adapter != null) {
                    val adapter = (findViewById<View>(R.id.category_recyclerview) as RecyclerView).adapter as InterestCategoryAdapter

                    val selector = adapter.selector
                    // Clears the selection map directly, then passes the new size, 0, to the
                    // selector's listener and redraws every item so none stays marked.
                    selector.selections.clear()

                    selector.listener?.onSelectionChanged(selector.selections.size())

                    adapter.notifyDataSetChanged()
                }
                return true
            }
            R.id.action_done -> {
                if ((findViewById<View>(R.id.category_recyclerview) as RecyclerView).adapter != null) {
                    val adapter = (findViewById<View>(R.id.category_recyclerview) as RecyclerView).adapter as InterestCategoryAdapter
                    val selected = ArrayList<JobField>()
                    // getSelectedIds yields indices into adapter.items, not the fields
                    // themselves.
                    for (idx in adapter.selector.getSelectedIds()) {
                        // Positions map back to the loaded items; selected positions 0 and 4 add
                        // the first and fifth category.
                        selected.add(adapter.items!![idx])
                    }

                    // An empty selection skips the save and returns to MainActivity.
                    if (selected.isEmpty()) {
                        val intent = Intent(this@InterestCategoryActivity, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                        finish()
                        return true
                    }

                    // The same white small spinner as in ExperienceActivity replaces the done icon
                    // while the save runs.
                    val progressBar = ProgressBar(this@InterestCategoryActivity, null, android.R.attr.progressBarStyleSmall)
                    val drawable = progressBar.getIndeterminateDrawable().mutate()
                    drawable.setColorFilter(
                            LightingColorFilter(Color.BLACK, Color.WHITE))
                    progressBar.indeterminateDrawable = drawable

                    val padding = DpConverter.toPx(8f).toInt()
                    progressBar.setPadding(padding, 0, padding, 0)

                    item.actionView = progressBar

                    ApiClient(this@InterestCategoryActivity).saveInterests(selected, object : ResultCallback<Any>() {

                        override fun onSuccess(result: Any) {
                            val res = result as MutableList<JobField>

                            // The server's list becomes the user's interests before the lifecycle
                            // check.
                            user?.interests = res

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || isFinishing())
                                return

                            // Passes the locally selected fields, not the server result. This
                            // activity stays on the stack, and its spinner remains until onResume
                            // rebuilds the menu.
                            val intent = Intent(this@InterestCategoryActivity, ExperienceActivity::class.java)
                            intent.putParcelableArrayListExtra("jobfields", selected)
                            startActivity(intent)
                        }

                        override fun onSaveFailed(errorNode: JsonNode) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || isFinishing())
                                return

                            // Failure restores the done icon for another attempt.
                            item.actionView = null
                        }
                    })
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
