package com.obvotix.hocknfinder.viewHelper.list;

import android.os.Handler;

import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Match;

import java.util.List;

/**
 * Appends new matches for the list's job, skipping users whose id is in the recent-id window, then
 * releases the loading flag.
 */
public final class UserList$1 extends ResultCallback {
    final UserList list;
    final Handler.Callback callback;

    public UserList$1(UserList list, Handler.Callback callback) {
        this.list = list;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object object) {
        List<Match> data = (List<Match>) object;
        for (Match match : data) {
            // Dedup covers only the last 17 user ids. When an 18th id is added the size becomes
            // 18, the oldest is dropped, and that user can be added again later.
            if (!list.processedUsers.contains(match.getUser().getId())) {
                // Each accepted match is tied to this list's job before it is stored.
                match.setJob(list.myJob);
                list.processedUsers.add(match.getUser().getId());
                list.add(match);

                // only remember the most recently processed user ids
                if (list.processedUsers.size() > 17) {
                    list.processedUsers.poll();
                }
            }
        }

        if (this.callback != null) {
            this.callback.handleMessage(null);
        }

        this.list.currentlyLoading.set(false);
    }
}
