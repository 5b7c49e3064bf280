// Stand-in for the Facebook SDK's app events logger (served only as an Android AAR that talks to
// its own servers): the members the app calls, writing each event to the log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        Log.d(TAG, "newLogger " + context.getPackageName());
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        // Only logs; the SDK queues and sends events.
        Log.d(TAG, "logEvent " + eventName);
    }
}
