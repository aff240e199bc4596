/*
 * One subscription plan that is read from JSON and can be passed between Android components as a
 * Parcelable. Sku, title, description and the max child count come from named JSON keys. Purchase
 * info and the subscription period have no annotations. writeToParcel and the Parcel constructor
 * must handle all six fields in the same order, and CREATOR uses that constructor.
 */
package com.norriro.parent.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionPlan implements Parcelable {

    @SerializedName("sku")
    @Expose
    private String sku;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * A primitive int, so it reads 0 when the key is absent.
     */
    @SerializedName("maxChildsAllowed")
    @Expose
    private int maxChildsAllowed;

    private PurchaseInfo purchaseInfo;

    private String subscriptionPeriod;

    /**
     * Public no-argument constructor for building a plan directly, beside the Parcel constructor.
     */
    public SubscriptionPlan() {
    }

    public String getDescription() {
        return description;
    }

    public int getMaxChildsAllowed() {
        return maxChildsAllowed;
    }

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    public String getSku() {
        return sku;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMaxChildsAllowed(int maxChildsAllowed) {
        this.maxChildsAllowed = maxChildsAllowed;
    }

    public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sku);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeInt(maxChildsAllowed);
        // writeValue records a type tag before the data, so a null purchaseInfo is written as null
        // and read back as null.
        parcel.writeValue(purchaseInfo);
        parcel.writeString(subscriptionPeriod);

    }

    /**
     * Reads must mirror the write order of sku, title, description, count, purchase info and
     * period. A mismatch would shift every later field.
     */
    protected SubscriptionPlan(Parcel in) {
        sku = in.readString();
        title = in.readString();
        description = in.readString();
        maxChildsAllowed = in.readInt();
        // The class loader of PurchaseInfo lets readValue find that class's CREATOR when it
        // rebuilds the nested object.
        purchaseInfo = (PurchaseInfo) in.readValue(PurchaseInfo.class.getClassLoader());
        subscriptionPeriod = in.readString();

    }

    public static final Creator<SubscriptionPlan> CREATOR = new Creator<SubscriptionPlan>() {
        @Override
        public SubscriptionPlan createFromParcel(Parcel in) {
            return new SubscriptionPlan(in);
        }

        @Override
        public SubscriptionPlan[] newArray(int size) {
            return new SubscriptionPlan[size];
        }
    };
}
