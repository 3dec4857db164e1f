/*
 * This is the same location autocomplete view, inflated from the onboarding layout instead.
 */
package com.obvotix.hocknfinder.viewHelper.view

import android.content.Context
import android.util.AttributeSet

import com.obvotix.hocknfinder.R

class LocationAutoCompleteViewOnboarding (context: Context, attrs: AttributeSet?, defStyle: Int):
        LocationAutoCompleteView(context, attrs, defStyle) {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Read during the parent's init, so this layout needs the same view ids.
     */
    override fun getResourceId(): Int = R.layout.view_location_auto_complete_onboarding
}
