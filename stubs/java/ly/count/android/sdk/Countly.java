// Stand-in for the Countly SDK (served only as an Android AAR that talks to its own server):
// the members TJ calls, writing each event to the log.
package ly.count.android.sdk;

import android.util.Log;

import java.util.Map;

public class Countly {
    private static final String TAG = "Countly";
    private static final Countly instance = new Countly();

    public static Countly sharedInstance() {
        return instance;
    }

    /**
     * Only logs; Countly throws unless init ran first.
     */
    public void recordEvent(String key, Map<String, String> segmentation, int count) {
        Log.d(TAG, "recordEvent " + key + " " + segmentation + " count=" + count);
    }

    public void recordEvent(String key, Map<String, String> segmentation, int count, double sum) {
        Log.d(TAG, "recordEvent " + key + " " + segmentation + " count=" + count + " sum=" + sum);
    }
}
