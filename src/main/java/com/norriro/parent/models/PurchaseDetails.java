/*
 * Plain holder for the details of one purchase, with every value kept as a String. Times, prices,
 * flags and states all arrive and leave as text. Callers must parse them before doing arithmetic
 * or comparisons, and must check for null, since any field that is never set stays null. There is
 * no constructor logic and no validation: each setter stores its argument as given, and each
 * getter returns it unchanged.
 */
package com.norriro.parent.models;

public class PurchaseDetails {
    private String sku;
    private String purchaseToken;
    private String priceCurrencyCode;
    /**
     * A String, so a value such as "4990000" has to go through Long.parseLong before any
     * arithmetic or comparison.
     */
    private String priceAmountMicros;
    /**
     * Kept as text; an empty or null value must be handled before parsing it as a number.
     */
    private String userCancellationTimeMillis;
    private String purchaseTime;
    private String purchaseType;
    private String parentId;
    /**
     * Kept as text, so ordering start against expiry means parsing both values first.
     */
    private String startTimeMillis;
    /**
     * Comparing this with the current time needs a numeric parse; comparing strings gives the
     * wrong order when the lengths differ.
     */
    private String expiryTimeMillis;
    /**
     * A String rather than a boolean, so a test such as "true".equals(value) is needed, and null
     * counts as not set.
     */
    private String autoRenewing;
    private String countryCode;
    private String orderId;
    private String planName;
    private String kind;
    /**
     * A state kept as text, with no mapping to codes in this class.
     */
    private String paymentState;
    private String cancelReason;
    private String cancelSurveyReason;
    private String notificationType;
    /**
     * Also kept as text and null until set.
     */
    private String acknowledgementState;
    /**
     * Stored exactly as received, with no date parsing.
     */
    private String createdDate;

    public String getAcknowledgementState() {
        return acknowledgementState;
    }

    public String getAutoRenewing() {
        return autoRenewing;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public String getCancelSurveyReason() {
        return cancelSurveyReason;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public String getKind() {
        return kind;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPaymentState() {
        return paymentState;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public String getSku() {
        return sku;
    }

    public String getStartTimeMillis() {
        return startTimeMillis;
    }

    public String getUserCancellationTimeMillis() {
        return userCancellationTimeMillis;
    }

    public void setAcknowledgementState(String acknowledgementState) {
        this.acknowledgementState = acknowledgementState;
    }

    public void setAutoRenewing(String autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCancelSurveyReason(String cancelSurveyReason) {
        this.cancelSurveyReason = cancelSurveyReason;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setExpiryTimeMillis(String expiryTimeMillis) {
        this.expiryTimeMillis = expiryTimeMillis;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPaymentState(String paymentState) {
        this.paymentState = paymentState;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setStartTimeMillis(String startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public void setUserCancellationTimeMillis(String userCancellationTimeMillis) {
        this.userCancellationTimeMillis = userCancellationTimeMillis;
    }
}
