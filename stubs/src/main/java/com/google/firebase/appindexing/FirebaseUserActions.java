// Stand-in for Firebase App Indexing's FirebaseUserActions
// (com.google.firebase.appindexing.FirebaseUserActions), which is not served beside the support
// library. Started and ended actions are only logged.
package com.google.firebase.appindexing;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUserActions {
    private static FirebaseUserActions instance;

    public static synchronized FirebaseUserActions getInstance() {
        if (instance == null) {
            instance = new FirebaseUserActions();
        }
        return instance;
    }

    /**
     * Already succeeded here, as in end; Firebase's tasks complete later and may fail.
     */
    public Task<Void> start(Action action) {
        Log.d("FirebaseUserActions", "start " + action);
        return Tasks.forResult(null);
    }

    public Task<Void> end(Action action) {
        Log.d("FirebaseUserActions", "end " + action);
        return Tasks.forResult(null);
    }
}
