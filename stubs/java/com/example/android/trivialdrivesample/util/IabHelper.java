// Stand-in for the TrivialDrive sample's in-app billing helper, which talks to the Play Store
// (not reachable here). It keeps a store on this device that answers unpaid: setup succeeds, no
// product details and no owned purchases are listed, and a purchase flow ends cancelled by the
// user. Only a test's own call (listSkuDetails, addOwnedPurchase, answerPurchases) changes that;
// resetStore undoes them. Listeners are called before each call returns.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    private static final String TAG = "IabHelper";

    private static final Inventory store = new Inventory();
    private static int purchaseResponse = IABHELPER_USER_CANCELLED;
    private static String purchaseSignature = "";

    private boolean debugLog = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    /**
     * The sample's constructor keeps the context and the public key it uses to check purchase
     * signatures; this stub ignores both, so no signature is ever checked.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** Test only: the store lists these product details. */
    public static void listSkuDetails(SkuDetails details) {
        store.addSkuDetails(details);
    }

    /** Test only: the user owns this purchase. */
    public static void addOwnedPurchase(Purchase purchase) {
        store.addPurchase(purchase);
    }

    /** Test only: how the next purchase flows end; 0 pays, with this signature. */
    public static void answerPurchases(int response, String signature) {
        purchaseResponse = response;
        purchaseSignature = signature;
    }

    /** Test only: back to the unpaid store. */
    public static void resetStore() {
        store.skuMap.clear();
        store.purchaseMap.clear();
        answerPurchases(IABHELPER_USER_CANCELLED, "");
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    private void logDebug(String msg) {
        if (debugLog) Log.d(TAG, msg);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus,
            List<String> moreSubsSkus) throws IabException {
        logDebug("Querying owned items and product details.");
        Inventory inv = new Inventory();
        inv.purchaseMap.putAll(store.purchaseMap);
        if (querySkuDetails && moreItemSkus != null) {
            for (String sku : moreItemSkus) {
                if (store.skuMap.containsKey(sku)) inv.addSkuDetails(store.getSkuDetails(sku));
            }
        }
        return inv;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
            List<String> moreSubsSkus, QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        Inventory inv = null;
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        try {
            inv = queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
        } catch (IabException e) {
            result = e.getResult();
        }
        listener.onQueryInventoryFinished(result, inv);
    }

    /**
     * The sample opens the Play Store's purchase screen and reports through handleActivityResult;
     * this stub opens nothing, and only answerPurchases decides the outcome.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
            int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws JSONException {
        logDebug("Launching purchase flow for " + sku);
        if (purchaseResponse != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(purchaseResponse, "Purchase not completed."), null);
            return;
        }
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("productId", sku);
        info.put("purchaseTime", System.currentTimeMillis());
        info.put("developerPayload", extraData);
        Purchase purchase = new Purchase(itemType, new JSONObject(info).toString(), purchaseSignature);
        store.addPurchase(purchase);
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        logDebug("Consuming " + purchase.getSku());
        // The sample asks the billing service to consume the purchase token; here the SKU is just
        // removed from the local store.
        if (store.purchaseMap.remove(purchase.getSku()) == null) {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                    "Item not owned: " + purchase.getSku()));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK,
                    "Successful consume of sku " + purchase.getSku()));
        }
    }
}
