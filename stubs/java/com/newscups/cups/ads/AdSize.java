// Stand-in for the ad SDK's screen metrics (the SDK is not served): scale, height, orientation
// and screen size class of this device, all from Resources.getSystem().
package com.newscups.cups.ads;

import android.content.res.Configuration;
import android.content.res.Resources;

public class AdSize {
    public static boolean largeScreen = (Resources.getSystem().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

    public static float getScale() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
