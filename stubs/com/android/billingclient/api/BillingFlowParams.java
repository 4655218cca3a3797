// Stand-in for Google Play Billing, which no registry here serves: nothing can be bought through it.
package com.android.billingclient.api;

/** The product that launchBillingFlow offers; the stand-in's flow always ends cancelled. */
public class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
