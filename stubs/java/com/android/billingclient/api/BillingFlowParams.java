// Stand-in for com.android.billingclient.api.BillingFlowParams: what a purchase flow buys and which plan it replaces.
package com.android.billingclient.api;

public final class BillingFlowParams {
    final SkuDetails skuDetails;
    final String oldSku, oldSkuPurchaseToken, obfuscatedAccountId;
    final int prorationMode;

    private BillingFlowParams(Builder b) {
        skuDetails = b.skuDetails;
        oldSku = b.oldSku;
        oldSkuPurchaseToken = b.oldSkuPurchaseToken;
        obfuscatedAccountId = b.obfuscatedAccountId;
        prorationMode = b.prorationMode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails skuDetails;
        private String oldSku, oldSkuPurchaseToken, obfuscatedAccountId;
        private int prorationMode;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String sku, String purchaseToken) {
            oldSku = sku;
            oldSkuPurchaseToken = purchaseToken;
            return this;
        }

        public Builder setReplaceSkusProrationMode(int mode) {
            prorationMode = mode;
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams params) {
            oldSkuPurchaseToken = params.oldSkuPurchaseToken;
            prorationMode = params.prorationMode;
            return this;
        }

        public Builder setObfuscatedAccountId(String id) {
            obfuscatedAccountId = id;
            return this;
        }

        public BillingFlowParams build() {
            if (skuDetails == null) throw new IllegalArgumentException("SkuDetails must be set");
            return new BillingFlowParams(this);
        }
    }

    public @interface ProrationMode {
        int IMMEDIATE_WITH_TIME_PRORATION = 1;
    }

    public static final class SubscriptionUpdateParams {
        final String oldSkuPurchaseToken;
        final int prorationMode;

        private SubscriptionUpdateParams(String token, int mode) {
            oldSkuPurchaseToken = token;
            prorationMode = mode;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String oldSkuPurchaseToken;
            private int prorationMode;

            public Builder setOldSkuPurchaseToken(String token) {
                oldSkuPurchaseToken = token;
                return this;
            }

            public Builder setReplaceSkusProrationMode(int mode) {
                prorationMode = mode;
                return this;
            }

            public SubscriptionUpdateParams build() {
                return new SubscriptionUpdateParams(oldSkuPurchaseToken, prorationMode);
            }
        }
    }
}
