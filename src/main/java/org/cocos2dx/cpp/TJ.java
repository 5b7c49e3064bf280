/*
 * Reports game, level and payment events from an Android app to analytics services: Countly for
 * nearly all events, with a Facebook logger, Firebase and Umeng for some of them. The constructor
 * stores the activity in the static gContext and itself in self, gets the Firebase instance and
 * runs initSDK, which sets needCountly and initialises Umeng. The mostly static reporting methods
 * reach shared state through self, so a TJ must be constructed before any of them is called. Each
 * reporting method builds a map with a "money" or "type" entry, prefixes the event key with a data
 * version and hands it to recordEvent, which sends it to Countly on a new thread. Helper getters
 * read version, package, channel and device details, returning "error" or null when a lookup
 * fails.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.game.UMGameAgent;

import ly.count.android.sdk.Countly;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Map;

public class TJ {
    static final String TAG = "TJ";
    /**
     * Set by the constructor and read by getVersionName, getChannel, getVerCode and getPackName;
     * it stays null until a TJ is constructed.
     */
    private static Activity gContext = null;
    public static Boolean isHacked = false;

    static String hackStr = "";
    public static int NOTIFICATION_ID = 1;

    /**
     * The last TJ constructed; static methods read needCountly and getVerCode through it, so
     * calling them before construction throws NullPointerException.
     */
    public static TJ self = null;
    String codeItem = "";
    String orderItem = "";
    /**
     * Controls the Countly reporting in every event method except countEvent; it is false until
     * initCountly runs.
     */
    boolean needCountly = false;

private FirebaseAnalytics mFirebaseAnalytics;

    public TJ(Activity context) {
        // Assigned before getInstance and initSDK run, since initUmeng reads gContext.
        gContext = context;

        self = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(gContext);

        initSDK();

    }

    /**
     * Called once, from the constructor; after it returns, needCountly is true and Countly events
     * are sent from then on.
     */
    void initSDK() {
        initCountly();
        initUmeng();
    }

    void initCountly() {
        needCountly = true;
    }

    void initUmeng() {
        UMGameAgent.init(gContext);
    }

    public static void paySDKRequest(Double money) {
        // verCode
        String dataversion = self.getVerCode();

        // needCountly is set by initCountly, which initSDK calls. The event is recorded twice, once
        // with the version code as a prefix and once bare; for version code 12 the keys are
        // "12paySDKRequest" and "paySDKRequest".
        if (self.needCountly) {
            HashMap e = new HashMap();
            // String concatenation turns the Double into text: 9.99 gives "9.99", and a null
            // argument gives "null" rather than throwing.
            e.put("money", "" + money);

            recordEvent(dataversion + "paySDKRequest", e, 1);

            recordEvent("paySDKRequest", e, 1);
        }

        // getFacebookLogger may return null, and the check then skips the Facebook event; that
        // event carries neither the version nor the amount.
        if (AppActivity.getFacebookLogger() != null) {
            AppActivity.getFacebookLogger().logEvent("paySDKRequest");
        }


    }

    /**
     * Same shape as paySDKRequest with the suffix paySDKFailed; recordEvent runs each call on its
     * own thread, so the prefixed and bare events may reach Countly in either order.
     */
    public static void paySDKFailed(Double money) {
        // verCode
        String dataversion = self.getVerCode();


        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("money", "" + money);

            recordEvent(dataversion + "paySDKFailed", e, 1);

            recordEvent("paySDKFailed", e, 1);
        }

        if (AppActivity.getFacebookLogger() != null) {
            AppActivity.getFacebookLogger().logEvent("paySDKFailed");
        }
    }

    public static void paySDKCancel(Double money) {
        // verCode
        String dataversion = self.getVerCode();

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("money", "" + money);

            recordEvent(dataversion + "paySDKCancel", e, 1);

            recordEvent("paySDKCancel", e, 1);
        }


        if (AppActivity.getFacebookLogger() != null) {
            AppActivity.getFacebookLogger().logEvent("paySDKCancel");
        }
    }

    

    public static void paySDKSuccess(Double money) {
        // verCode
        String dataversion = self.getVerCode();

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("money", "" + money);

            recordEvent(dataversion + "paySDKSuccess", e, 1);

            recordEvent("paySDKSuccess", e, 1);
        }


        if (AppActivity.getFacebookLogger() != null) {
            AppActivity.getFacebookLogger().logEvent("paySDKSuccess");
        }

    }

    /**
     * Same Countly and Facebook reporting as the other pay methods, with the suffix
     * payServerSuccess.
     */
    public static void payServerSuccess(Double money) {
        // verCode
        String dataversion = self.getVerCode();

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("money", "" + money);

            recordEvent(dataversion + "payServerSuccess", e, 1);

            recordEvent("payServerSuccess", e, 1);
        }


        if (AppActivity.getFacebookLogger() != null) {
            AppActivity.getFacebookLogger().logEvent("payServerSuccess");
        }

        // The only pay method that also reports to Umeng, passing the amount with two fixed
        // arguments of 1.
        UMGameAgent.pay(money, 1, 1);
    }

    public static void payServerFailed(Double money) {
        // verCode
        String dataversion = self.getVerCode();

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("money", "" + money);

            recordEvent(dataversion + "payServerFailed", e, 1);

            recordEvent("payServerFailed", e, 1);
        }


        if (AppActivity.getFacebookLogger() != null) {
            AppActivity.getFacebookLogger().logEvent("payServerFailed");
        }

    }

    /**
     * The int version is followed by pageStart, so version 3 yields "3pageStart"; unlike the pay
     * methods there is no unprefixed copy and no Facebook event.
     */
    public static void startPage(String pageType, int dataversion) {
        Log.d(TAG, "tj_pageStart");

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("type", pageType);

            recordEvent(dataversion + "pageStart", e, 1);
        }

    }

    /**
     * 统计页面(销毁)
     * 
     * @param pageName 页面名称
     */
    public static void endPage(String pageName, int dataversion) {
        Log.d(TAG, "tj_pageEnd");

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("type", pageName);

            // Same pattern as startPage, giving keys such as "3pageEnd".
            recordEvent(dataversion + "pageEnd", e, 1);
        }

    }

    /**
     * Countly gets the versioned key only when needCountly is set, but the Firebase buttonEvent
     * with the same type parameter is logged on every call, without the version.
     */
    public void buttonEvent(String pageName, int dataversion) {
        Log.d(TAG, "tj_buttonEvent:" + pageName);

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("type", pageName);
            recordEvent(dataversion + "buttonEvent", e, 1);
        }


        Bundle params = new Bundle();
		params.putString("type", pageName);
		mFirebaseAnalytics.logEvent("buttonEvent", params);

    }

    /**
     * Same as the int overload; the String version is prepended as it stands, so "v2" gives
     * "v2buttonEvent" and null gives "nullbuttonEvent".
     */
    public void buttonEvent(String pageName, String dataversion) {
        Log.d(TAG, "tj_buttonEvent:" + pageName);

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("type", pageName);

            recordEvent(dataversion + "buttonEvent", e, 1);
        }

        Bundle params = new Bundle();
		params.putString("type", pageName);
		mFirebaseAnalytics.logEvent("buttonEvent", params);

    }

    /**
     * The segment is "level" plus the number; level 7 on version 3 gives type "level7" under key
     * "3enter".
     */
    public void startLevel(int level, int dataversion) {
        Log.d(TAG, "tj_startLevel:" + level);

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("type", "level" + level);

            recordEvent(dataversion + "enter", e, 1);
        }

    }

    /**
     * finishLevel, failLevel and quitLevel follow startLevel, differing only in the key suffix,
     * e.g. "3finish".
     */
    public static void finishLevel(int level, int dataversion) {
        Log.d(TAG, "tj_finishLevel:" + level);

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("type", "level" + level);

            recordEvent(dataversion + "finish", e, 1);
        }

    }

    public static void failLevel(int level, int dataversion) {
        Log.d(TAG, "tj_failLevel:" + level);

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("type", "level" + level);

            recordEvent(dataversion + "fail", e, 1);
        }

    }

    public static void quitLevel(int level, int dataversion) {
        Log.d(TAG, "tj_quitLevel:" + level);

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("type", "level" + level);

            recordEvent(dataversion + "quit", e, 1);
        }

    }

    /**
     * The _wujin variants keep the level segment but append _wujin to the key suffix, so version 3
     * gives "3enter_wujin".
     */
    public static void startLevel_wujin(int level, int dataversion) {
        Log.d(TAG, "tj_startLevel_wujin:" + level);

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("type", "level" + level);

            recordEvent(dataversion + "enter_wujin", e, 1);
        }

    }

    public static void finishLevel_wujin(int level, int dataversion) {
        Log.d(TAG, "tj_finishLevel_wujin:" + level);

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("type", "level" + level);

            recordEvent(dataversion + "finish_wujin", e, 1);
        }

    }

    public static void failLevel_wujin(int level, int dataversion) {
        Log.d(TAG, "tj_failLevel_wujin:" + level);

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("type", "level" + level);


            recordEvent(dataversion + "fail_wujin", e, 1);
        }

    }

    public static void quitLevel_wujin(int level, int dataversion) {
        Log.d(TAG, "tj_quitLevel_wujin:" + level);

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("type", "level" + level);

            recordEvent(dataversion + "quit_wujin", e, 1);
        }

    }

    public void levelDeadDeatil(int level, int deadType, int dataversion) {
        String reason = "";
        // deadType 0 maps to Base, 1 to Hero and any other value to Unkonwn; the type entry
        // prefixes it with "level", e.g. "levelHero".
        switch (deadType) {
        case 0:
            reason = "Base";
            break;
        case 1:
            reason = "Hero";
            break;
        default:
            reason = "Unkonwn";
            break;
        }
        Log.d(TAG, "tj_levelDeadDeatil:");

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("type", "level" + reason);
        }

    }

    public void levelPayDetail(int level, String detail, int dataversion) {
        Log.d(TAG, "tj_levelPayDetail:");

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("type", detail);

            // Java concatenates left to right once a String is involved, so version 3 and level 5
            // give "3payDetail5", not a sum.
            recordEvent(dataversion + "payDetail" + level, e, 1);
        }

    }

    public void levelHeroLv(int level, int near_atk_lv, int far_atk_lv, int hp_lv, int up_lv, int sp_lv,
            int move_speed_lv, int dataversion) {
        Log.d(TAG, "tj_levelHeroLv:");

        // Joins the six labelled levels into one text, e.g. "near_atk_lv2 far_atk_lv1 hp_lv3
        // up_lv0 sp_lv1 move_speed_lv4".
        String des = "near_atk_lv" + near_atk_lv + " far_atk_lv" + far_atk_lv + " hp_lv" + hp_lv + " up_lv" + up_lv
                + " sp_lv" + sp_lv + " move_speed_lv" + move_speed_lv;

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("type", des);
        }
    }

    /**
     * 关卡得分
     * 
     * @param level 关卡编号
     * @param star 得分
     */
    public void levelStar(int level, int star, int dataversion) {
        Log.d(TAG, "tj_levelStar:" + level + " " + star);

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("type", "level" + level);

            // The star count becomes part of the key, so two stars on version 3 give "3star2",
            // while the level goes in the type entry.
            recordEvent(dataversion + "star" + star, e, 1);
        }

    }

    /**
     * 事件
     * 
     * @param action 事件名称
     */
    public void countEvent(String action, int dataversion) {
        // The key is the action name exactly as given, with an empty segmentation map and a count
        // of 1.
        HashMap e = new HashMap();
        self.recordEvent(action, e, 1);
    }

    public static void tj_levelFriend(int curLevel, String listStr, int dataversion) {
        Log.d(TAG, "tj_levelFriend:");

        if (self.needCountly) {
            HashMap e = new HashMap();
            e.put("type", "level" + curLevel);

            // listStr is appended directly to the version to form the key, and the current level
            // goes in the type entry.
            recordEvent(dataversion + listStr, e, 1);
        }

    }

    // 新手引导
    public static void xinshouyindao(String symbol, int dataVer) {
        Log.d(TAG, "xinshouyindao:" + symbol);

        if (self.needCountly) {
            HashMap e = new HashMap();
            // Concatenation with an empty string turns a null symbol into the text "null" instead
            // of throwing.
            e.put("type", "" + symbol);

            recordEvent(dataVer + "xinshouyindao", e, 1);
        }

    }

    /**
     * 获取版本名称
     */
    private static String getVersionName() {
        String ret = "";
        PackageManager pm = gContext.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(gContext.getPackageName(), 0);
            ret = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to "error" when the package lookup throws and ret stays empty.
        if (ret.compareTo("") == 0) {
            ret = "error";
        }
        return ret;
    }

    /**
     * 获取渠道
     */
    public static String getChannel() {

        String ret = "";
        try {
            ApplicationInfo ai = gContext.getPackageManager().getApplicationInfo(gContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Reads the UMENG_CHANNEL meta-data entry of the application; a missing key or an
            // empty value yields "error", as does a failed lookup.
            ret = ai.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (ret == null || ret.compareTo("") == 0) {
            ret = "error";
        }

        return ret;
    }

    /**
     * 获取MAC地址
     */
    public String getLocalMacAddress() {
        String macSerial = null;
        String str = "";
        Process pp = null;
        try {
            // Runs cat as a separate process and reads its standard output as text.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // Stops at the first line read, trimmed; if the process prints nothing, readLine
            // returns null and macSerial stays null, which is returned, as it also is after an
            // IOException.
            for (; null != str;) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (pp != null) {
                pp.destroy(); // also closes its streams
            }
        }
        return macSerial;
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo(Context context) {
        try {
            // Builds a JSON object with the keys mac and device_id; any exception outside the two
            // inner try blocks makes the method return null.
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            try {
                device_id = tm.getDeviceId();
            } catch (Exception e) { // no phone-state permission or no telephony service
                e.printStackTrace();
            }
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = null;
            try {
                mac = wifi.getConnectionInfo().getMacAddress();
            } catch (Exception e) { // no Wi-Fi service
                e.printStackTrace();
            }
            // The Wi-Fi MAC is stored as read, before device_id may be filled in from it.
            json.put("mac", mac);
            // The device id falls back first to the Wi-Fi MAC and then to ANDROID_ID when the
            // earlier value is null, empty or can't be had.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

  

    public void onPause() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
       
    }

    /**
     * The worker thread is started and returns at once; it hands the event to Countly.
     */
    public static void recordEvent(String key, Map<String, String> segmentation, int count ){

        // Each call starts a new thread, so events from consecutive calls have no guaranteed
        // order; the thread reads key, segmentation and count from the parameters, which Java
        // permits because they are never reassigned.
        new Thread( ) {
            
            @Override
            public void run() {
                Countly.sharedInstance().recordEvent(key, segmentation, count);
            }
        }.start();//启动线程开发跑

    }

    /**
     * Same as the three-argument overload, with the sum handed to Countly too.
     */
    public static void recordEvent(String key, Map<String, String> segmentation, int count, double sum) {

        new Thread( ) {
            
            @Override
            public void run() {
                Countly.sharedInstance().recordEvent(key, segmentation, count, sum);
            }
        }.start();//启动线程开发跑

    }

    /**
     * The integer versionCode as decimal text, so 12 becomes "12"; when the lookup throws it
     * returns "error", and pay events then use keys such as "errorpaySDKRequest".
     */
    public String getVerCode(){
        String ret = "";
        PackageManager pm = gContext.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(gContext.getPackageName(), 0);
            ret = pInfo.versionCode +"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (ret.compareTo("") == 0) {
            ret = "error";
        }
        return ret;
    }

    /**
     * Returns the package name reported by PackageInfo, or "error" if the lookup throws.
     */
    public String getPackName(){
        String packageName = "";
		PackageManager pm = gContext.getPackageManager();
		try {
			PackageInfo pInfo = pm.getPackageInfo(
			gContext.getPackageName(), 0);
			packageName = pInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageName.compareTo("") == 0) {
			packageName = "error";
		}
        return packageName;
    }

}
