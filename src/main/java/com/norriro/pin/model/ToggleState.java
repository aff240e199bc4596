/*
 * Holds one on/off flag, fixed at construction and only readable afterward.
 */
package com.norriro.pin.model;

public class ToggleState {
    private boolean enabled = false;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
