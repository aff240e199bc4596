package com.norriro.rest.service.payload;

/**
 * Body of getQuestionnaire: the child asking and how many questions to send at most.
 */
public class GetQuestionnaire {

    private String childId;
    private int limit;

    public GetQuestionnaire(String childId, int limit) {
        this.childId = childId;
        this.limit = limit;
    }
}
