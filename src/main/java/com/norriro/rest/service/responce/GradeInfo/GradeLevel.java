/*
 * Wraps a list of GradeItem entries; the getter returns the same list the constructor or setter
 * received, not a copy.
 */
package com.norriro.rest.service.responce.GradeInfo;

import com.norriro.child.models.GradeItem;

import java.util.ArrayList;

public class GradeLevel {
    private ArrayList<GradeItem> Grade;

    public GradeLevel(ArrayList<GradeItem> Grade){
        this.Grade = Grade;
    }

    public ArrayList<GradeItem> getGrade() {
        return Grade;
    }

    public void setGrade(ArrayList<GradeItem> grade) {
        Grade = grade;
    }
}
