package com.obvotix.hocknfinder.viewHelper

import android.util.SparseIntArray
import com.obvotix.hocknfinder.viewHelper.listener.SelectionListener

class RecyclerViewSelector(var maxSelections: Int, var listener: SelectionListener) {
    var selectable: Boolean = true

    val selections = SparseIntArray()

    /**
     * Returns the selected keys in the SparseIntArray's ascending key order; empty when nothing is
     * selected.
     */
    fun getSelectedIds(): IntArray {
        val ids = IntArray(selections.size())
        for (i in 0..selections.size() - 1)
            ids[i] = selections.keyAt(i)
        return ids
    }

    enum class RESULT {
        ADDED,
        REMOVED,
        ALREADY_AT_MAX,
        NOT_SELECTABLE
    }
}
