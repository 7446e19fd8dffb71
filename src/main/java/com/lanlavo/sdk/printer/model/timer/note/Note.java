/*
 * Carries one note setting as three plain ints: which note (NOTE_ID_ALARM or NOTE_ID_TOMATO),
 * whether it is on (NOTE_OFF or NOTE_ON), and a type whose only defined value is NOTE_TYPE.
 */
package com.lanlavo.sdk.printer.model.timer.note;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class Note extends BaseEntity {
    /**
     * NOTE_TYPE is 0, which is the same value noteType has on a new instance.
     */
    public static final int NOTE_TYPE = 0;

    public static final int NOTE_ID_ALARM = 1;
    public static final int NOTE_ID_TOMATO = 2;

    public static final int NOTE_OFF = 0;
    public static final int NOTE_ON = 1;

    /**
     * The setters accept any int. A new instance has noteId 0, which matches neither ID constant
     * until setNoteId is called.
     */
    private int noteId;
    private int noteON;
    private int noteType;

    public int getNoteId() {
        return noteId;
    }

    public int getNoteON() {
        return noteON;
    }

    public int getNoteType() {
        return noteType;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public void setNoteON(int noteON) {
        this.noteON = noteON;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    @Override
    public String toString() {
        return "Note{" +
                "noteId=" + noteId +
                ", noteON=" + noteON +
                ", noteType=" + noteType +
                '}';
    }
}
