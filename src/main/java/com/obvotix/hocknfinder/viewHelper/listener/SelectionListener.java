/*
 * Callbacks that report the selection count of a multiple choice list and when its maximum is
 * reached.
 */
package com.obvotix.hocknfinder.viewHelper.listener;

/**
 * Told about a multiple choice list's selection.
 */
public interface SelectionListener {

    void onMaximumReached(int maximum);

    void onSelectionChanged(int selectedCount);
}
