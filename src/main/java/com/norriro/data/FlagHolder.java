package com.norriro.data;

/**
 * EventBus event posted (sticky) by QuestionnaireService when the child info was refreshed and the
 * questionnaire should be (re)loaded.
 */
public class FlagHolder {
    private final boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
