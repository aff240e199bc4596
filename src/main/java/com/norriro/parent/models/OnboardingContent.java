package com.norriro.parent.models;

/**
 * imageResId is an int that stays 0 when unset; title and description stay null.
 */
public class OnboardingContent {
    String description;
    int imageResId;
    String title;

    public String getDescription() {
        return description;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
