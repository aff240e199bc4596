// Stand-in for com.android.billingclient.api.BillingFlowParams: what a purchase flow buys; the plan it replaces and
// the account id are accepted and not kept.
package com.android.billingclient.api;

public final class BillingFlowParams {
    final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String sku, String purchaseToken) {
            return this;
        }

        /**
         * Proration modes, here and in SubscriptionUpdateParams, are dropped; launchBillingFlow
         * reads only the sku details.
         */
        public Builder setReplaceSkusProrationMode(int mode) {
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams params) {
            return this;
        }

        public Builder setObfuscatedAccountId(String id) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails);
        }
    }

    public @interface ProrationMode {
        int IMMEDIATE_WITH_TIME_PRORATION = 1;
    }

    public static final class SubscriptionUpdateParams {
        private SubscriptionUpdateParams() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setOldSkuPurchaseToken(String token) {
                return this;
            }

            public Builder setReplaceSkusProrationMode(int mode) {
                return this;
            }

            public SubscriptionUpdateParams build() {
                return new SubscriptionUpdateParams();
            }
        }
    }
}
