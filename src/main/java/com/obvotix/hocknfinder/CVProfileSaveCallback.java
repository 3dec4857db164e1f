/*
 * Callback for the CV screen's profile save: on success it requests the CV completeness, passing a
 * completeness callback that holds a reference back to it.
 */
package com.obvotix.hocknfinder;

import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;

final class CVProfileSaveCallback extends ResultCallback
{
    final CVActivity activity;

    CVProfileSaveCallback(CVActivity cvActivity)
    {
        activity = cvActivity;
    }

    @Override
    public final void onSuccess(Object result)
    {
        (new ApiClient(activity)).fetchCompleteness(new CVCompletenessCallback(this));
    }
}
