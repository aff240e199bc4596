/*
 * Groups the current subscription plan with the list of available plans, each read from the JSON
 * key named in its annotation.
 */
package com.norriro.parent.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Subscription {
    @SerializedName("currentPlan")
    @Expose
    private SubscriptionPlan currentPlan;
    /**
     * The JSON key "availablePlan" fills this list, which starts empty so an instance never given
     * a list returns an empty list, not null.
     */
    @SerializedName("availablePlan")
    @Expose
    private ArrayList<SubscriptionPlan> availablePlanList = new ArrayList<>();


    public ArrayList<SubscriptionPlan> getAvailablePlanList() {
        return availablePlanList;
    }

    /**
     * Null until set, for example when no plan is current.
     */
    public SubscriptionPlan getCurrentPlan() {
        return currentPlan;
    }

    public void setAvailablePlanList(ArrayList<SubscriptionPlan> availablePlanList) {
        this.availablePlanList = availablePlanList;
    }

    public void setCurrentPlan(SubscriptionPlan currentPlan) {
        this.currentPlan = currentPlan;
    }
}
