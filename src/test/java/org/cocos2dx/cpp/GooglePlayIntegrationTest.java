/*
 * Checks GooglePlayIntegration's prices and purchase outcomes against the stub store, reading what
 * reached the game and Facebook from the GameNative and AppEventsLogger log tags. Each test sets
 * what the store answers, then starts the activity, whose onCreate builds and initialises the
 * billing wrapper.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayIntegrationTest {
    static final String SKU = "slots.machine.casino.lucky.sevens.free.coins.199";

    @Before
    public void unpaidStore() {
        // The stub store is static and outlives each test, so it is put back to its unpaid state
        // first.
        IabHelper.resetStore();
    }

    static GooglePlayIntegration start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        return AppActivity.googlePlay;
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void priceBeforeTheStoreAnsweredComesFromTheSku() {
        assertEquals("$0.99", AppActivity.getSukMoney("slots.machine.casino.lucky.sevens.free.coins.099"));
        assertEquals("$19.99", AppActivity.getSukMoney("slots.machine.casino.lucky.sevens.free.deal.1999"));
        // A wrapper that was never initialised takes the price from the SKU, without the dollar
        // sign.
        assertEquals("0.99", new GooglePlayIntegration().getItemPrice("slots.machine.casino.lucky.sevens.free.coins.099"));
    }

    @Test
    public void priceAfterTheStoreAnsweredIsTheListedOneOrUnknown() {
        // Listed before start so that the inventory query run by init sees it; "US$ 2.49" is
        // reported as "2.49", and a SKU the store did not list gives "?".
        IabHelper.listSkuDetails(new SkuDetails(SKU, "US$ 2.49"));
        GooglePlayIntegration iap = start();
        assertEquals("2.49", iap.getItemPrice(SKU));
        assertEquals("?", iap.getItemPrice("slots.machine.casino.lucky.sevens.free.coins.299"));
    }

    @Test
    public void cancelledPurchaseShowsTheSurveyAndTellsTheGame() {
        start().startPay(SKU, 1.99);
        // A cancel reaches the game as verification code 0, with purchase data and signature both
        // given as "123".
        assertEquals(asList("showPaymentSurvey", "verification 0 123 123 " + SKU), logs("GameNative"));
        assertEquals(asList("newLogger org.cocos2dx.cpp", "logEvent paySDKRequest", "logEvent paySDKCancel"), logs("AppEventsLogger"));
    }

    @Test
    public void failedPurchaseTellsTheGame() {
        // Response 6 is neither OK nor a cancel, and it reaches the game as code 1.
        IabHelper.answerPurchases(6, "");
        start().startPay(SKU, 1.99);
        assertEquals(asList("verification 1 123 123 " + SKU), logs("GameNative"));
        assertEquals(asList("newLogger org.cocos2dx.cpp", "logEvent paySDKRequest", "logEvent paySDKFailed"), logs("AppEventsLogger"));
    }

    @Test
    public void paidPurchaseIsConsumedAndHandedToTheGame() {
        IabHelper.answerPurchases(0, "signature-1");
        // A paid purchase is consumed: consumeTJ start is sent before verification code 2, which
        // carries the purchase JSON and its signature, and consumeTJ success is sent after it.
        start().startPay(SKU, 1.99);
        List<String> game = logs("GameNative");
        assertEquals(3, game.size());
        assertEquals("consumeTJ payconsumestart_client " + SKU, game.get(0));
        assertTrue(game.get(1), game.get(1).startsWith("verification 2 {"));
        assertTrue(game.get(1), game.get(1).contains("\"productId\":\"" + SKU + "\""));
        assertTrue(game.get(1), game.get(1).endsWith("} signature-1 " + SKU));
        assertEquals("consumeTJ payconsumesuc_client " + SKU, game.get(2));
        assertEquals(asList("newLogger org.cocos2dx.cpp", "logEvent paySDKRequest", "logEvent paySDKSuccess"), logs("AppEventsLogger"));
    }

    @Test
    public void ownedPurchaseIsConsumedAtStart() throws Exception {
        String json = "{\"productId\":\"" + SKU + "\"}";
        // A purchase the user already owns is consumed during init, before any startPay.
        IabHelper.addOwnedPurchase(new Purchase("inapp", json, "signature-2"));
        start();
        List<String> game = logs("GameNative");
        assertEquals(asList("consumeTJ payconsumestart_client " + SKU, "verification 2 " + json + " signature-2 " + SKU),
                game.subList(0, 2));
        assertTrue(game.get(2).startsWith("consumeTJ payconsumesuc_client"));
    }
}
