// Stand-in for the TrivialDrive sample's purchases-updated receiver (see IabHelper): only the
// listener interface that GooglePlayIntegration implements.
package com.example.android.trivialdrivesample.util;

/**
 * Unlike the sample's receiver, this is no BroadcastReceiver and never calls the listener.
 */
public class IabBroadcastReceiver {
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }
}
