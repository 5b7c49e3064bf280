// Stand-in for the ad SDK's dialog listener (the SDK is not served).
package com.newscups.cups.ads.canvas.listener;

public interface OnExitListener {
    void onExitEvent();
}
