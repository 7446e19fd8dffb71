/*
 * Carries one serializable message: a message type, a listen type and a paper length, all given to
 * the constructor, plus a total paper length.
 */
package cn.lanlavo.international.lib_printer.print.event;

import java.io.Serializable;

public class OnTestEvent implements Serializable {
    public final static int TYPE_NORMAL_PRINT = 0;
    public final static int TYPE_LABEL_PRINT = 1;
    public final static int TYPE_EXPECTED_LENGTH = 2;
    public final static int TYPE_LISTENING = 3;
    public final static int TYPE_IDLE_LENGTH = 4;
    public final static int TYPE_CONSUME_LENGTH = 5;

    public int msgType;
    public int listenType;
    public int paperLength;
    /**
     * The constructor does not set this, so it stays 0 unless a caller assigns the public field.
     */
    public int totalPaperLength;

    public OnTestEvent(int msgType, int listenType,int paperLength){
        this.msgType = msgType;
        this.listenType = listenType;
        this.paperLength = paperLength;
    }
}
