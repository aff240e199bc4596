package com.norriro.child.models;

/**
 * One grade of the grade-level list (JSON {"gradeId","grade"}), shown in the child grade spinner.
 */
public class GradeItem {
    private String gradeId;
    private String grade;

    public GradeItem(String gradeId, String grade) {
        this.gradeId = gradeId;
        this.grade = grade;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getGrade() {
        return grade;
    }
}
