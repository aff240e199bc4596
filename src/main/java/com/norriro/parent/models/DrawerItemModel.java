/*
 * Pairs a display name with an int image resource id for one drawer entry.
 */
package com.norriro.parent.models;

public class DrawerItemModel {

    private int imgResID;
    private String ItemName;

    /**
     * Takes the name first and the id second, the reverse of the field order.
     */
    public DrawerItemModel(String ItemName,int resID){
        this.ItemName = ItemName;
        this.imgResID = resID;
    }
    public int getImgResID() {
        return imgResID;
    }

    public String getItemName()
    {
        return ItemName;
    }

    public void setImgResID(int imgResID)
    {
        this.imgResID = imgResID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }
}
