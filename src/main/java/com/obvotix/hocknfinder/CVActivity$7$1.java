package com.obvotix.hocknfinder;

import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.cv.CVCompleteness;

/**
 * Holds its outer callback and overrides nothing, so completeness results use ResultCallback
 * defaults.
 */
final class CVActivity$7$1 extends ResultCallback<CVCompleteness>
{

    final CVActivity$7 this$1;

    CVActivity$7$1(CVActivity$7 callback)
    {
        this$1 = callback;
    }
}
