// Stands in for Firebase's class of this name (com.google.firebase.iid.FirebaseInstanceIdService),
// which is not served at a version this app's code fits.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A plain Service whose onTokenRefresh a subclass overrides.
 */
public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
