// Stand-in for Umeng's game analytics agent (not served): the members TJ calls, writing what
// they receive to the log.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
    private static final String TAG = "UMGameAgent";

    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    public static void pay(double money, double coin, int source) {
        Log.d(TAG, "pay money=" + money + " coin=" + coin + " source=" + source);
    }
}
