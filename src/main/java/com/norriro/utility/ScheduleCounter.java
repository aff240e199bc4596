package com.norriro.utility;

/**
 * The current flow code, held for the life of the process (not persisted). A screen sets it before
 * starting the next one, which reads it to pick its mode: e.g. 103 OTP after sign-up, 106 reset
 * PIN, 107 set up a new or switched device, 109 edit child, 110 delete child, 111 reset password,
 * 112 remove account, 115 add child, 117 set up PIN, 119 restart child services. 0 = none.
 */
public class ScheduleCounter {

    private static final ScheduleCounter instance = new ScheduleCounter();
    private int value;

    private ScheduleCounter() {
    }

    public static ScheduleCounter getInstance() {
        return instance;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
