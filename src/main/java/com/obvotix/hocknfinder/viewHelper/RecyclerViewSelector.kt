/*
 * Tracks which list positions are selected, up to maxSelections, and reports each change to a
 * SelectionListener. Positions are stored as keys of one SparseIntArray. toggle adds and removes
 * them while selectable is true, and isSelected and getSelectedIds read the same array.
 */
package com.obvotix.hocknfinder.viewHelper

import android.util.SparseIntArray
import com.obvotix.hocknfinder.viewHelper.listener.SelectionListener

class RecyclerViewSelector(var maxSelections: Int, var listener: SelectionListener) {
    var selectable: Boolean = true

    val selections = SparseIntArray()

    /**
     * Returns the selected positions in ascending order, because SparseIntArray keeps its keys
     * sorted. Returns an empty array when nothing is selected.
     */
    fun getSelectedIds(): IntArray {
        val ids = IntArray(selections.size())
        for (i in 0..selections.size() - 1)
            ids[i] = selections.keyAt(i)
        return ids
    }

    fun isSelected(position: Int): Boolean = selections.indexOfKey(position) >= 0

    /**
     * Selects or deselects the item at the position and tells the listener. A new selection past
     * maxSelections is refused with onMaximumReached.
     */
    fun toggle(position: Int): RESULT {
        if (!selectable) return RESULT.NOT_SELECTABLE
        if (isSelected(position)) {
            selections.delete(position)
            listener.onSelectionChanged(selections.size())
            return RESULT.REMOVED
        }
        // Removal is checked first, so a full set can always shrink. With maxSelections of 0 or
        // less, every new selection is refused.
        if (selections.size() >= maxSelections) {
            listener.onMaximumReached(maxSelections)
            return RESULT.ALREADY_AT_MAX
        }
        selections.put(position, position)
        listener.onSelectionChanged(selections.size())
        return RESULT.ADDED
    }

    enum class RESULT {
        ADDED,
        REMOVED,
        ALREADY_AT_MAX,
        NOT_SELECTABLE
    }
}
