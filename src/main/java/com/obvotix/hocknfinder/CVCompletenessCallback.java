/*
 * Typed callback for the CV completeness request, holding the profile-save callback that made that
 * request.
 */
package com.obvotix.hocknfinder;

import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.cv.CVCompleteness;

final class CVCompletenessCallback extends ResultCallback<CVCompleteness>
{

    final CVProfileSaveCallback saveCallback;

    CVCompletenessCallback(CVProfileSaveCallback callback)
    {
        saveCallback = callback;
    }
}
