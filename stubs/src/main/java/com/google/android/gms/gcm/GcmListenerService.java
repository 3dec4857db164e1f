// Stand-in for Google Cloud Messaging's GcmListenerService (play-services-gcm), which is not
// served: the service that push messages are handed to. Nothing delivers pushes here; the app
// overrides onMessageReceived.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
