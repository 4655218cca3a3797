// Stand-in for Google Play Billing, which no registry here serves: nothing can be bought through it.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
