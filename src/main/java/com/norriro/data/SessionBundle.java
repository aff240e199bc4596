package com.norriro.data;

import com.norriro.db.model.AnswerOption;
import com.norriro.db.model.Question;
import com.norriro.db.model.QuestionImage;

import java.util.List;

/**
 * EventBus event posted by QuestionnaireService when a question is due: the question, its answer
 * options and its images.
 */
public class SessionBundle {
    private final Question question;
    private final List<AnswerOption> answers;
    private final List<QuestionImage> images;

    public SessionBundle(Question question, List<AnswerOption> answers, List<QuestionImage> images) {
        this.question = question;
        this.answers = answers;
        this.images = images;
    }

    public Question getQuestion() {
        return question;
    }

    public List<AnswerOption> getAnswers() {
        return answers;
    }

    public List<QuestionImage> getImages() {
        return images;
    }
}
