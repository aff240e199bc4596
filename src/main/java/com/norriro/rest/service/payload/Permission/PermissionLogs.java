/*
 * Describes one permission event for a child and parent pair: which permission, when it was
 * logged, and whether it was revoked; SendPermissionLogs batches these into one list.
 */
package com.norriro.rest.service.payload.Permission;

public class PermissionLogs {

    String childId;

    String parentId;

    String logDateTimeStamp;

    String permissionName;

    /**
     * Primitive, so it is false when never set; with Gson the key is the field name "isRevoke".
     */
    boolean isRevoke;

    public PermissionLogs(String childId, String parentId, String logDateTimeStamp, String permissionName, boolean isRevoke){
        this.childId = childId;
        this.parentId = parentId;
        this.logDateTimeStamp = logDateTimeStamp;
        this.permissionName = permissionName;
        this.isRevoke = isRevoke;
    }

    public String getChildId() {
        return childId;
    }

    public String getLogDateTimeStamp() {
        return logDateTimeStamp;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPermissionName() {
        return permissionName;
    }

    /**
     * Follows the boolean-getter style, so this reads the isRevoke field and pairs with setRevoke
     * below.
     */
    public boolean isRevoke() {
        return isRevoke;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setLogDateTimeStamp(String logDateTimeStamp) {
        this.logDateTimeStamp = logDateTimeStamp;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public void setRevoke(boolean revoke) {
        isRevoke = revoke;
    }
}
