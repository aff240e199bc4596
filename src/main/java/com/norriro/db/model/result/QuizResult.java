package com.norriro.db.model.result;

/**
 * Holder for one quiz result. It can be built empty and filled through setters, or built all at
 * once with the full constructor.
 */
public class QuizResult {
    private int resultId;
    private String title;
    private String subject;
    private String grade;
    private String section;
    private String remark;
    /**
     * passed is a boxed Boolean and may be null. Unboxing a null value into a boolean throws
     * NullPointerException.
     */
    private Boolean passed;
    private String notes;
    private String status;
    private String summary;

    /**
     * Leaves every String and passed null and resultId at 0 until the setters are called.
     */
    public QuizResult() {
    }

    public String getRemark() {
        return remark;
    }

    public String getNotes() {
        return notes;
    }

    public String getSubject() {
        return subject;
    }

    public String getGrade() {
        return grade;
    }

    public Boolean getPassed() {
        return passed;
    }

    public String getSection() {
        return section;
    }

    public String getTitle() {
        return title;
    }

    public int getResultId() {
        return resultId;
    }

    public String getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setPassed(Boolean passed) {
        this.passed = passed;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Eight of the parameters are Strings in a fixed order. Swapping two arguments still compiles
     * and silently stores values in the wrong fields.
     */
    public QuizResult(int resultId, String title, String subject, String grade,
                      String section, String remark, Boolean passed, String notes,
                      String status, String summary) {
        this.resultId = resultId;
        this.title = title;
        this.subject = subject;
        this.grade = grade;
        this.section = section;
        this.remark = remark;
        this.passed = passed;
        this.notes = notes;
        this.status = status;
        this.summary = summary;
    }
}
