// Stand-in for the TrivialDrive sample's product details (see IabHelper): a SKU and its price text.
package com.example.android.trivialdrivesample.util;

public class SkuDetails {
    private final String mSku;
    private final String mPrice;

    public SkuDetails(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
