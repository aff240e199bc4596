/*
 * Gson-mapped reply that adds to BaseResponce a list of ChildLogDetals taken from the "logs" JSON
 * array.
 */
package com.norriro.rest.service.responce.ChildLogs;

import com.google.gson.annotations.SerializedName;
import com.norriro.rest.service.responce.BaseResponce;

import java.util.ArrayList;

public class GetChildLogs extends BaseResponce {
    /**
     * Each array element becomes one ChildLogDetals; the getter hands back this same list, not a
     * copy.
     */
    @SerializedName("logs")
    private ArrayList<ChildLogDetals> childLogDetalsArrayList;

    public GetChildLogs(ArrayList<ChildLogDetals> childLogDetalsArrayList) {
        this.childLogDetalsArrayList = childLogDetalsArrayList;
    }

    public ArrayList<ChildLogDetals> getChildLogDetalsArrayList() {
        return childLogDetalsArrayList;
    }

    public void setChildLogDetalsArrayList(ArrayList<ChildLogDetals> childLogDetalsArrayList) {
        this.childLogDetalsArrayList = childLogDetalsArrayList;
    }
}
