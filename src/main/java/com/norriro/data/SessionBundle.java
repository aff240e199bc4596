package com.norriro.data;

import com.norriro.db.model.AnswerOption;
import com.norriro.db.model.Question;
import com.norriro.db.model.QuestionImage;

import java.util.List;

/**
 * EventBus event posted by QuestionnaireService when a question is due: the question (profile),
 * its answer options (entries) and its images (schedules).
 */
public class SessionBundle {
    private final Question profile;
    private final List<AnswerOption> entries;
    private final List<QuestionImage> schedules;

    public SessionBundle(Question profile, List<AnswerOption> entries, List<QuestionImage> schedules) {
        this.profile = profile;
        this.entries = entries;
        this.schedules = schedules;
    }

    public Question getProfile() {
        return profile;
    }

    public List<AnswerOption> getEntries() {
        return entries;
    }

    public List<QuestionImage> getSchedules() {
        return schedules;
    }
}
