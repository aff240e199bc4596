/*
 * Plain holder for a parent's referral data: the parent id, the code they were referred by, their
 * own referral code and URL, and a referral total.
 */
package com.norriro.parent.models;

public class Referral {
    String parentId;
    String referredByCode;
    String referralUrl;
    String referralCode;
    /**
     * A String, so using the total as a number means parsing it, and null means it was never set.
     */
    String totalReferredBy;

    public String getParentId() {
        return parentId;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getReferralUrl() {
        return referralUrl;
    }

    public String getReferredByCode() {
        return referredByCode;
    }

    public String getTotalReferredBy() {
        return totalReferredBy;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public void setReferralUrl(String referralUrl) {
        this.referralUrl = referralUrl;
    }

    public void setReferredByCode(String referredByCode) {
        this.referredByCode = referredByCode;
    }

    public void setTotalReferredBy(String totalReferredBy) {
        this.totalReferredBy = totalReferredBy;
    }
}
