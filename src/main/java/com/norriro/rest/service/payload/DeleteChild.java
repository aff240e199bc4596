package com.norriro.rest.service.payload;

/**
 * Body of deleteChild: which child of which parent to remove.
 */
public class DeleteChild {

    private String parentId;
    private String childId;

    public DeleteChild(String parentId, String childId) {
        this.parentId = parentId;
        this.childId = childId;
    }
}
