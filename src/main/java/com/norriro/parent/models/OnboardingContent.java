package com.norriro.parent.models;

/**
 * image_desp is an int that stays 0 when unset; title and description stay null.
 */
public class OnboardingContent {
    String description;
    int image_desp;
    String title;

    public String getDescription() {
        return description;
    }

    public int getImage_desp() {
        return image_desp;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage_desp(int image_desp) {
        this.image_desp = image_desp;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
