// Stand-in for the TrivialDrive sample's billing exception (see IabHelper).
package com.example.android.trivialdrivesample.util;

public class IabException extends Exception {
    private final IabResult mResult;

    public IabException(IabResult result) {
        // The sample's exception uses the result's message, without the "IabResult: " prefix.
        super(result.toString());
        mResult = result;
    }

    public IabResult getResult() {
        return mResult;
    }
}
