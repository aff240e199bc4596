/*
 * Plain holder for one purchase: order id, a JSON text for the plan, purchase time, token and sku,
 * all as strings.
 */
package com.norriro.parent.models;

public class PaymentPlanPurchase {

  String orderId;
  /**
   * Holds JSON as raw text; nothing here parses it.
   */
  String paymentPlanJson;
  /**
   * Kept as a String, so comparing or sorting times needs parsing first.
   */
  String purchaseTime;
  String purchaseToken;
  String sku;

  public String getOrderId() {
    return orderId;
  }

  public String getPaymentPlanJson() {
    return paymentPlanJson;
  }

  public String getPurchaseTime() {
    return purchaseTime;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  public String getSku() {
    return sku;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public void setPaymentPlanJson(String paymentPlanJson) {
    this.paymentPlanJson = paymentPlanJson;
  }

  public void setPurchaseTime(String purchaseTime) {
    this.purchaseTime = purchaseTime;
  }

  public void setPurchaseToken(String purchaseToken) {
    this.purchaseToken = purchaseToken;
  }

  public void setSku(String sku) {
    this.sku = sku;
  }
}
