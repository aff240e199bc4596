/*
 * Carries a purchase token, expiry and price as four strings that can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the fields in the
 * same order, and CREATOR calls that constructor to rebuild an instance.
 */
package com.norriro.parent.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseInfo implements Parcelable {

    String purchaseToken;
    String expiryTimeMillis;
    String priceCurrencyCode;
    String priceAmountMicros;

    /**
     * The only constructor, so new instances come from a Parcel through CREATOR. Reads must follow
     * the write order of token, expiry, currency and amount. Swapping any two lines would put the
     * values in the wrong fields without any error.
     */
    protected PurchaseInfo(Parcel in) {
        purchaseToken = in.readString();
        expiryTimeMillis = in.readString();
        priceCurrencyCode = in.readString();
        priceAmountMicros = in.readString();
    }

    public static final Creator<PurchaseInfo> CREATOR = new Creator<PurchaseInfo>() {
        @Override
        public PurchaseInfo createFromParcel(Parcel in) {
            return new PurchaseInfo(in);
        }

        @Override
        public PurchaseInfo[] newArray(int size) {
            // Gives an array of nulls with the requested length.
            return new PurchaseInfo[size];
        }
    };

    public String getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setExpiryTimeMillis(String expiryTimeMillis) {
        this.expiryTimeMillis = expiryTimeMillis;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order here must stay identical to the reads in the constructor.
        parcel.writeString(purchaseToken);
        parcel.writeString(expiryTimeMillis);
        parcel.writeString(priceCurrencyCode);
        parcel.writeString(priceAmountMicros);
    }
}
