/*
 * Carries one tone setting as three plain ints: which tone (key, countdown, alarm or tomato),
 * whether it is on (TONE_OFF or TONE_ON), and a type whose only defined value is TONE_TYPE.
 */
package com.lanlavo.sdk.printer.model.timer.tone;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class Tone extends BaseEntity {
    public static final int TONE_TYPE = 0;

    /**
     * The four IDs run from 1 to 4. toneId defaults to 0, which matches none of them until
     * setToneId is called.
     */
    public static final int TONE_ID_KEY = 1;
    public static final int TONE_ID_COUNTDOWN = 2;
    public static final int TONE_ID_ALARM = 3;
    public static final int TONE_ID_TOMATO = 4;

    public static final int TONE_OFF = 0;
    public static final int TONE_ON = 1;

    /**
     * toneON is an int flag rather than a boolean, and setToneON does not reject values other than
     * TONE_OFF and TONE_ON.
     */
    private int toneId;
    private int toneON;
    private int toneType;

    public int getToneId() {
        return toneId;
    }

    public int getToneON() {
        return toneON;
    }

    public int getToneType() {
        return toneType;
    }

    public void setToneId(int toneId) {
        this.toneId = toneId;
    }

    public void setToneON(int toneON) {
        this.toneON = toneON;
    }

    public void setToneType(int toneType) {
        this.toneType = toneType;
    }

    @Override
    public String toString() {
        return "Tone{" +
                "toneId=" + toneId +
                ", toneON=" + toneON +
                ", toneType=" + toneType +
                '}';
    }
}
