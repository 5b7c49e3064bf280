// Stand-in for the game's native side (the cocos2d-x C++ library, not here): it receives what
// AppActivity hands over to the game and logs it.
package org.cocos2dx.cpp;

import android.util.Log;

public class GameNative {
    private static final String TAG = "GameNative";

    public static void verification(int code, String purchaseData, String signature, String suk) {
        Log.d(TAG, "verification " + code + " " + purchaseData + " " + signature + " " + suk);
    }

    public static void consumeTJ(String event, String suk) {
        Log.d(TAG, "consumeTJ " + event + " " + suk);
    }

    public static void showPaymentSurvey() {
        Log.d(TAG, "showPaymentSurvey");
    }
}
