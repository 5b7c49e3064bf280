/*
 * Checks that TJ's static and instance event calls reach Countly, Facebook, Umeng and Firebase
 * under the keys and segmentation TJ builds, as seen in each library's log tag. Countly records on
 * other threads, so awaitLog polls for a line instead of reading the log once. Also checks app
 * info and the fallback order of the device id.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TJTest {
    @Before
    public void start() {
        // Starting the activity creates TJ.self, which the instance calls below use.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Countly events are recorded on their own threads: wait for the log line. */
    static void awaitLog(String tag, String msg) throws InterruptedException {
        // Polls up to 300 times, 10 ms apart (about 3 seconds), then fails and shows what the tag
        // did log.
        for (int i = 0; i < 300; i++) {
            if (GooglePlayIntegrationTest.logs(tag).contains(msg)) return;
            Thread.sleep(10);
        }
        fail(tag + " did not log \"" + msg + "\" but " + GooglePlayIntegrationTest.logs(tag));
    }

    @Test
    public void paymentEventsReachCountlyFacebookAndUmeng() throws Exception {
        TJ.paySDKRequest(0.99);
        TJ.payServerSuccess(4.99);
        // paySDKRequest is recorded twice in Countly, once under a key with "12" in front and once
        // plain.
        awaitLog("Countly", "recordEvent 12paySDKRequest {money=0.99} count=1");
        awaitLog("Countly", "recordEvent paySDKRequest {money=0.99} count=1");
        awaitLog("AppEventsLogger", "logEvent paySDKRequest");
        awaitLog("Countly", "recordEvent 12payServerSuccess {money=4.99} count=1");
        awaitLog("AppEventsLogger", "logEvent payServerSuccess");
        // The server success also reaches Umeng as a payment of 4.99 with coin 1.0 and source 1.
        awaitLog("UMGameAgent", "pay money=4.99 coin=1.0 source=1");
    }

    @Test
    public void gameFlowEventsReachCountlyUnderTheKeysTheyBuild() throws Exception {
        TJ.self.buttonEvent("shop", 3);
        TJ.self.startLevel(5, 3);
        TJ.self.levelStar(1, 3, 2);
        TJ.self.levelPayDetail(7, "x", 3);
        TJ.self.countEvent("open", 1);
        HashMap<String, String> segmentation = new HashMap<String, String>();
        segmentation.put("item", "sword");
        TJ.recordEvent("spend", segmentation, 2, 1.5);
        // Keys traced from the calls above: buttonEvent("shop", 3) gives "3buttonEvent" with
        // type=shop, startLevel(5, 3) gives "3enter" with type=level5, and levelStar(1, 3, 2)
        // gives "2star3" with type=level1.
        awaitLog("Countly", "recordEvent 3buttonEvent {type=shop} count=1");
        awaitLog("FirebaseAnalytics", "logEvent buttonEvent Bundle[{type=shop}]");
        awaitLog("Countly", "recordEvent 3enter {type=level5} count=1");
        awaitLog("Countly", "recordEvent 2star3 {type=level1} count=1");
        awaitLog("Countly", "recordEvent 3payDetail7 {type=x} count=1");
        // countEvent sends the bare name with empty segmentation; recordEvent passes count 2 and
        // sum 1.5 through.
        awaitLog("Countly", "recordEvent open {} count=1");
        awaitLog("Countly", "recordEvent spend {item=sword} count=2 sum=1.5");
    }

    @Test
    public void appInfoComesFromTheManifest() {
        // These values come from the manifest that Robolectric loads.
        assertEquals("12", TJ.self.getVerCode());
        assertEquals("org.cocos2dx.cpp", TJ.self.getPackName());
        assertEquals("googleplay", TJ.getChannel());
    }

    @Test
    public void deviceIdFallsBackToTheMacThenToAndroidId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("02:11:22:33:44:55");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");

        // device_id order: the IMEI while it is readable, then the Wi-Fi MAC, then ANDROID_ID; the
        // "mac" field is set on its own.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("imei-1");
        JSONObject info = new JSONObject(TJ.getDeviceInfo(app));
        assertEquals("02:11:22:33:44:55", info.getString("mac"));
        assertEquals("imei-1", info.getString("device_id"));

        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(null);
        assertEquals("02:11:22:33:44:55", new JSONObject(TJ.getDeviceInfo(app)).getString("device_id"));

        shadowOf(wifiInfo).setMacAddress(null);
        assertEquals("android-id-1", new JSONObject(TJ.getDeviceInfo(app)).getString("device_id"));

        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("imei-1");
        // Without the read-phone-state permission the IMEI is skipped even though it is set, and
        // with no MAC the id falls back to ANDROID_ID.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertEquals("android-id-1", new JSONObject(TJ.getDeviceInfo(app)).getString("device_id"));
    }
}
