/*
 * Connects the game activity to in-app billing through IabHelper. init fills the product id list,
 * starts the helper's setup, and on success queries the inventory with item details. The first
 * owned product found in that inventory is consumed. startPay records the chosen item and amount
 * in curSuk and curMoney, consumes any owned copy of that item, then launches the purchase flow. A
 * successful purchase leads into consumption, and the consume callback reports the outcome to
 * AppActivity. The inventory saved by the query is later read by getItemPrice, and every callback
 * quits early once mHelper is null.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.example.android.trivialdrivesample.util.IabBroadcastReceiver;
import com.example.android.trivialdrivesample.util.IabException;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabHelper.IabAsyncInProgressException;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class GooglePlayIntegration implements IabBroadcastReceiver.IabBroadcastListener  {
	
	static final String TAG = "IAP";

	/**
	 * Passed to launchPurchaseFlow as the request code for the purchase flow.
	 */
	static final int RC_REQUEST = 10001; // request code for the purchase flow
	/**
	 * Item id of the latest startPay call. The purchase and consume callbacks read it for
	 * reporting, so it stays null until startPay runs.
	 */
	String curSuk;
	/**
	 * Amount given to the latest startPay, handed to each TJ call.
	 */
	Double curMoney;
	IabBroadcastReceiver mBroadcastReceiver;
	AppActivity mainActivity;
	
	public String purchaseData = new String();
	public String dataSignature = new String();
	
	public IabHelper mHelper = null;

	public Boolean isInit = false;
	
	/**
	 * Filled by a successful inventory query. While it is null, getItemPrice takes prices from
	 * AppActivity instead of the store.
	 */
	Inventory lastInventory = null;
	
	/**
	 * Returns the price as a bare number string, or "?" when the inventory lacks details for suk.
	 * Both branches delete every run of characters that is not a digit or a dot, so "$0.99"
	 * becomes "0.99" and "US$1,234.50" becomes "1234.50".
	 */
	public String getItemPrice(String suk) {
		String fp;
		if (lastInventory == null) {
			// Fallback before any inventory has arrived: the locally known price, cleaned the same
			// way as the store price.
			fp = AppActivity.getSukMoney(suk);
			String regEx="[^\\d.]+";
			Pattern p = Pattern.compile(regEx);
			fp = p.matcher(fp).replaceAll("").trim();
		} else {
			SkuDetails sk = lastInventory.getSkuDetails(suk);
			// The inventory exists but holds no details for this id, for example an id absent from
			// sukList.
			if (sk == null) {
				Log.d(TAG, "error suk "+suk);
				fp = "?";
			} else {
				fp = sk.getPrice();
				String regEx="[^\\d.]+";
				Pattern p = Pattern.compile(regEx);
				fp = p.matcher(fp).replaceAll("").trim();
			}
		}
		
		return fp;
	}
	
	/**
	 * Product ids sent with the setup inventory query. Their order decides which owned item the
	 * query callback consumes first. init appends without clearing, so a second call duplicates
	 * every entry.
	 */
	ArrayList<String> sukList = new ArrayList<String>();
	
    /**
     * Must run before startPay, since it creates mHelper. Setup and the inventory query finish
     * later through callbacks, and isInit turns true only after setup succeeds.
     */
    public void init(AppActivity m)
    {
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.099");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.199");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.299");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.399");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.499");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.599");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.699");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.799");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.899");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.999");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.1099");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.1199");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.1299");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.1399");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.1499");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.1599");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.1699");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.1799");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.1899");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.1999");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.2499");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.2999");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.4499");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.4999");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.6999");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.7999");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.8999");
        sukList.add("slots.machine.casino.lucky.sevens.free.coins.9999");
        sukList.add("slots.machine.casino.lucky.sevens.free.pig.099");
        sukList.add("slots.machine.casino.lucky.sevens.free.pig.199");
        sukList.add("slots.machine.casino.lucky.sevens.free.pig.299");
        sukList.add("slots.machine.casino.lucky.sevens.free.pig.399");
        sukList.add("slots.machine.casino.lucky.sevens.free.pig.499");
        sukList.add("slots.machine.casino.lucky.sevens.free.deal.099");
        sukList.add("slots.machine.casino.lucky.sevens.free.deal.199");
        sukList.add("slots.machine.casino.lucky.sevens.free.deal.299");
        sukList.add("slots.machine.casino.lucky.sevens.free.deal.399");
        sukList.add("slots.machine.casino.lucky.sevens.free.deal.499");
        sukList.add("slots.machine.casino.lucky.sevens.free.deal.599");
        sukList.add("slots.machine.casino.lucky.sevens.free.deal.699");
        sukList.add("slots.machine.casino.lucky.sevens.free.deal.999");
        sukList.add("slots.machine.casino.lucky.sevens.free.deal.1999");
        sukList.add("slots.machine.casino.lucky.sevens.free.deal.2999");
        sukList.add("slots.machine.casino.lucky.sevens.free.deal.4999");
        sukList.add("slots.machine.casino.lucky.sevens.free.deal.6999");
        sukList.add("slots.machine.casino.lucky.sevens.free.deal.9999");
        sukList.add("slots.machine.casino.lucky.sevens.free.time.099");
        sukList.add("slots.machine.casino.lucky.sevens.free.time.199");
        sukList.add("slots.machine.casino.lucky.sevens.free.time.299");
        sukList.add("slots.machine.casino.lucky.sevens.free.time.399");
        sukList.add("slots.machine.casino.lucky.sevens.free.time.499");
        sukList.add("slots.machine.casino.lucky.sevens.free.time.599");
        sukList.add("slots.machine.casino.lucky.sevens.free.time.699");
        sukList.add("slots.machine.casino.lucky.sevens.free.double.099");
        sukList.add("slots.machine.casino.lucky.sevens.free.spin.199");

    	// Stored before the helper is built because IabHelper and the later purchase flow both
    	// need the activity.
    	mainActivity = m;
    	
        // Base64 public key handed to IabHelper, which uses it to check the signatures of purchase
        // data.
        String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvkyiJ/vgTWNCrhiN71Uw/fjk5wsz3PwYuvqWIm9Phu4LByC3BFFCzBurTfv9ipRJpRbI0BCyvQLzxMeSIN/YB4l1RMmioIpO3vA678qXjAurh/hAP2Ot4/Xd+jHCVsf3P2yLKhLNZ3/OhoHBzMtEqlbcYOCu9eJehJizzIEHxS64CrVTXGAFMdnj9eN8HLdNDi5fZRsvm8USufBNptG0GpomwOMzTq1hak4T5xjbdOjpimjXtFswyuiQh5dGR66nRZ3tAfyywL+rInYd76FLwER8IepsAsBt/oMYAgvCQ2w/zadLhXLK8D9nyIZG87QzIQr8Q8lZYTBdDsRAaF7r2wIDAQAB";
        mHelper = new IabHelper(mainActivity, base64EncodedPublicKey);
        
        mHelper.enableDebugLogging(true);

        Log.d(TAG, "Starting setup.");
        // Setup runs asynchronously, and the listener below runs once it ends. A failed setup
        // leaves isInit false and queries nothing.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Set before the inventory query, so it means only that setup succeeded.
                isInit = true;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                try {
                	// The true argument asks for item details as well as owned purchases, which
                	// fills the SkuDetails that getItemPrice reads. Null means no subscription ids
                	// are queried.
                	mHelper.queryInventoryAsync(true, sukList, null, mGotInventoryListener);
                } catch (IabAsyncInProgressException e) {
                	// Raised when the helper is already running another asynchronous operation, so
                	// this query is skipped.
                	complain("Error querying inventory. Another async operation in progress.");
                }
            }
        });
        
    }
     
  
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Receives the setup-time inventory and consumes at most one owned product per call.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            // Saved before the loop, so prices come from the store from now on even if consuming
            // fails.
            lastInventory = inventory;

            // Do we have the items we may have buy and are they same ?
            for (int i=0; i < sukList.size(); i ++) {
                Purchase purchase = inventory.getPurchase(sukList.get(i));
                if (purchase == null) {
                    Log.d(TAG, "We have't item. name:" + sukList.get(i));
                } else {
                	Log.d(TAG, "We have item. name:" + sukList.get(i));
                }
                // Purchases found here are consumed without any new startPay, so curSuk and
                // curMoney may still hold earlier values or null when the consume callback
                // reports.
                if (purchase != null && verifyDeveloperPayload(purchase)) {
                    Log.d(TAG, "We have item. Consuming it.");
                    try {
						// The start event is reported before the consume is requested. A throwing
						// request is then followed by a matching fail event.
						AppActivity.send_ComsumeTJ_java("payconsumestart_client", sukList.get(i));

                    	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    	// Stops after the first consume, because the helper runs one asynchronous
                    	// operation at a time. Other owned items in the list are left untouched by
                    	// this pass.
                    	return;
                    } catch (IabAsyncInProgressException e) {
                		complain("Error consuming gas. Another async operation in progress.");
                		AppActivity.send_verification_java(1,"456","123",curSuk);
                		AppActivity.send_ComsumeTJ_java("payconsumefail_client", sukList.get(i));

                        return;
                    }
                }
            }

        }
    };
    
    
  
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Handles the result of launchPurchaseFlow. On success it moves straight into consumption,
        // so the item can be bought again.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // User cancellation is reported with status 0 and also shows the payment survey. Any
            // other failure is reported with status 1.
            if (result.isFailure()) {
            	if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
                    TJ.paySDKCancel(curMoney);
            		
            		//取消支付
            		AppActivity.showPaymentSurvery();
            		AppActivity.send_verification_java(0,"123","123",curSuk);
            	} else {
            		//支付错误
                    TJ.paySDKFailed(curMoney);
            		AppActivity.send_verification_java(1,"123","123",curSuk);
            	}
                return;
            }
            // Checks the purchase with verifyDeveloperPayload before consuming it.
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
        		AppActivity.send_verification_java(1,"456","123",curSuk);
        		TJ.paySDKFailed(curMoney);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            Log.d(TAG, "Purchase over. Starting consumption.");
            try {
            	AppActivity.send_ComsumeTJ_java("payconsumestart_client", curSuk);
            	// Consumption completes in mConsumeFinishedListener, the same listener used by the
            	// inventory and startPay paths.
            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } catch (IabAsyncInProgressException e) {
            	complain("Error consuming. Another async operation in progress.");
            	// This report uses the purchase's own SKU, while the tracking calls use curSuk.
            	AppActivity.send_verification_java(1,"000","123",purchase.getSku());
                TJ.paySDKFailed(curMoney);
            	AppActivity.send_ComsumeTJ_java("payconsumefail_client", curSuk);

                return;
            }
            
        }
    };
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Shared end point for every consume. Status 2 is sent only here, on success, together
        // with the purchase's original JSON and signature so AppActivity can verify them. The
        // verification report uses the purchase's SKU, while the tracking calls use curSuk and
        // curMoney from the latest startPay.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
            	//这里可以再次检查, 防止重复发货
            	AppActivity.send_verification_java(2,purchase.getOriginalJson(),purchase.getSignature(),purchase.getSku());
                TJ.paySDKSuccess(curMoney);
        		AppActivity.send_ComsumeTJ_java("payconsumesuc_client", curSuk);
            } else {
                complain("Error while consuming: " + result);
                AppActivity.send_verification_java(1,"789","123",purchase.getSku());
            	TJ.paySDKFailed(curMoney);
        		AppActivity.send_ComsumeTJ_java("payconsumefail_client", curSuk);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };
    
    @Override
    public void receivedBroadcast() {
    }
    
    /**
     * Requires a prior init so that mHelper exists. It first clears any owned copy of suk, since
     * an owned item must be consumed before it can be bought again, and then opens the purchase
     * UI.
     */
    public void startPay(String suk, final Double money) {
        // launch the purchase UI flow.
        // We will be notified of completion via mPurchaseFinishedListener

        Log.d(TAG, "Launching purchase flow .");
        
        // Saved so the asynchronous callbacks can report which item and amount this payment
        // concerns.
        curSuk = suk;
        curMoney = money;

        String payload = "";
        TJ.paySDKRequest(curMoney);
        
        List<String> li = new ArrayList<String>();
        li.add(suk);

        try {
            // This query returns the inventory directly instead of through a listener, and it
            // covers only this one item.
            Inventory i = mHelper.queryInventory(true,li,null);
            Purchase p = i.getPurchase(li.get(0));
            if (p != null) {
                // The consume runs asynchronously and is not awaited. The launch below goes ahead
                // either way, and any in-progress error from it lands in the generic catch.
                mHelper.consumeAsync(p, mConsumeFinishedListener);
            }
        } catch (IabException e) {
        	// A failed query aborts the payment with status 1 before any purchase UI is shown.
        	AppActivity.send_verification_java(1,"123","123",curSuk);
        	return;
        } catch (IabAsyncInProgressException e) {
        	AppActivity.send_verification_java(1,"123","123",curSuk);
          return;
        }
        
        try{
            if(mHelper == null)
            {
            	AppActivity.send_verification_java(1,"123","123",curSuk);
              return;
            }
            // The "inapp" type marks a one-time managed item rather than a subscription. The
            // result arrives in mPurchaseFinishedListener.
            mHelper.launchPurchaseFlow(mainActivity, suk, "inapp", null,
                    RC_REQUEST, mPurchaseFinishedListener, payload);
        } catch (Exception mSEx) {
            complain("Error launching purchase flow. Another async operation in progress.");
        	AppActivity.send_verification_java(0,"456","123",curSuk);
        }
        
    }
    
    void alert(String message) {
    }

    /** Verifies the developer payload of a purchase. Every purchase is accepted. */
    boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    /**
     * Logs the message at error level and then passes it to alert.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }
    
}
