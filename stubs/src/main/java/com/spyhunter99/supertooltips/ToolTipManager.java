// Stand-in for ToolTipManager of the com.spyhunter99:supertooltips library, which is not served here.
// Only the member the app calls: it is created for an activity; no tool tips are shown.
package com.spyhunter99.supertooltips;

import android.app.Activity;

public class ToolTipManager {

    public ToolTipManager(Activity activity) {
    }
}
