// Stand-in for Firebase Analytics (served only as an Android AAR that talks to its own servers):
// the members TJ calls, writing each event to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Only logs; Firebase queues and uploads events.
        Log.d(TAG, "logEvent " + name + " " + params);
    }
}
