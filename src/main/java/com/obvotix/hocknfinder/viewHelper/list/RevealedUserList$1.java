package com.obvotix.hocknfinder.viewHelper.list;

import android.app.Activity;
import android.os.Handler;

import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Match;

import java.util.Collections;
import java.util.List;

/**
 * Result handler that replaces a RevealedUserList's content with the sorted result.
 */
public final class RevealedUserList$1 extends ResultCallback {
    final RevealedUserList list;
    final Activity activity;
    final Handler.Callback callback;

    public RevealedUserList$1(RevealedUserList list, Activity activity) {
        this.list = list;
        this.activity = activity;
        this.callback = null;
    }

    @Override
    public final void onResult(Object object) {
        List<Match> data = (List<Match>) object;

        // Clear-then-add replaces the content. Sorting uses Match's natural ordering, and a
        // broadcast follows.
        list.clear();

        Collections.sort(data);

        list.addAll(data);

        RevealedUserList.broadcastChange(activity);

        if (callback != null) {
            callback.handleMessage(null);
        }
    }
}
