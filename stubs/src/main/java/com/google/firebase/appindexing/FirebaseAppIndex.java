// Stand-in for Firebase App Indexing's FirebaseAppIndex, which is not served. Updated entries are
// only logged.
package com.google.firebase.appindexing;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;

public class FirebaseAppIndex {
    private static FirebaseAppIndex instance;

    public static synchronized FirebaseAppIndex getInstance() {
        if (instance == null) {
            instance = new FirebaseAppIndex();
        }
        return instance;
    }

    public Task<Void> update(Indexable... indexables) {
        Log.i("FirebaseAppIndex", "update " + Arrays.toString(indexables));
        // Already succeeded here; Firebase's task completes later and may fail.
        return Tasks.forResult(null);
    }
}
