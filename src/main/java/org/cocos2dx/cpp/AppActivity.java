/*
 * Game activity that, when created, registers itself as the promo dialogs' host and creates the
 * Facebook logger, TJ and the Google Play billing wrapper. Its static methods hand purchase
 * results, consume events and the survey request to GameNative.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.util.Locale;

import ads.dialog.AdHost;

public class AppActivity extends Activity {
    /**
     * Replaced by a fresh, initialised instance each time an AppActivity is created.
     */
    public static GooglePlayIntegration googlePlay = null;
    private static AppEventsLogger facebookLogger = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AdManager and AdHelper reach the cache dir and the assets through this field.
        AdHost.anchorActivity = this;
        facebookLogger = AppEventsLogger.newLogger(this);
        new TJ(this);
        googlePlay = new GooglePlayIntegration();
        googlePlay.init(this);
    }

    public static AppEventsLogger getFacebookLogger() {
        return facebookLogger;
    }

    // The SKU ends in the price in cents: "...coins.199" costs "$1.99".
    public static String getSukMoney(String suk) {
        // The digits after the last dot are cents: "...deal.1999" gives 1999, shown as "$19.99",
        // and "...coins.099" gives 99, shown as "$0.99".
        int cents = Integer.parseInt(suk.substring(suk.lastIndexOf('.') + 1));
        return String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100);
    }

    public static void send_verification_java(int code, String purchaseData, String signature, String suk) {
        GameNative.verification(code, purchaseData, signature, suk);
    }

    public static void send_ComsumeTJ_java(String event, String suk) {
        GameNative.consumeTJ(event, suk);
    }

    public static void showPaymentSurvery() {
        GameNative.showPaymentSurvey();
    }
}
