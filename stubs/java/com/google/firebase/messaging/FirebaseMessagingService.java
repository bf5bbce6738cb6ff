// Stand-in for Firebase's FirebaseMessagingService: an android Service that receives push messages
// through onMessageReceived, which whoever plays the push server calls on the service (e.g. one made
// with Robolectric.setupService). It binds to nothing.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
