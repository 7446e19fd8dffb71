/*
 * One print message in a chat. It holds an id, an image reference, an optional bitmap string, the
 * paper length, the image size, a timestamp, receiveType and isPrint values, and a print id. The
 * three constructors each fill a larger set of fields. reset clears a subset of fields so the
 * object can be refilled.
 */
package cn.lanlavo.international.modules.chat.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class ChatMessageInfo extends BaseEntity {
    public static final int IS_PRINT=1;
    public static final int MSG_TYPE_RECEIVE=1;
    public static final int MSG_TYPE_SEND=0;
    public static final int MSG_TYPE_SEND_FAIL=2;
    public static final int MSG_TYPE_SEND_SUCCESS=3;
    public static final int NOT_PRINT=0;
    public String bmpBytes;
    public int id;
    public String img;
    public int imgHeight;
    public int imgWidth;
    public int isPrint;
    public int paperLength;
    public int printId;
    public int receiveType;
    public long timeStamp;

    /**
     * Static nested model holding only msgType, with the named values 0 and 1; it does not touch
     * the outer object's fields.
     */
    public static class Extended extends BaseEntity {
        public static final int MSG_TYPE_IMG_URI=0;
        public static final int MSG_TYPE_TXT=1;
        public int msgType;
    }

    public ChatMessageInfo() {
    }

    /**
     * img becomes "" rather than null, and paperLength, timeStamp, receiveType and isPrint become
     * 0; id, printId, bmpBytes, imgWidth and imgHeight keep their values.
     */
    public void reset() {
        this.img="";
        this.paperLength=0;
        this.timeStamp=0L;
        this.receiveType=0;
        this.isPrint=0;
    }

    @Override
    public String toString() {
        return "ChatMessageInfo{id=" + this.id + ", img='" + this.img + '\'' + ", timeStamp=" + this.timeStamp + ", receiveType=" + this.receiveType + ", isPrint=" + this.isPrint + ", bmpBytes='" + this.bmpBytes + '\'' + ", paperLength=" + this.paperLength + ", imgWidth=" + this.imgWidth + ", imgHeight=" + this.imgHeight + '}';
    }

    /**
     * paperLength, imgWidth, imgHeight and printId stay 0, and bmpBytes stays null.
     */
    public ChatMessageInfo(int id,String img,long timeStamp,int receiveType,int isPrint) {
        this.id=id;
        this.img=img;
        this.timeStamp=timeStamp;
        this.receiveType=receiveType;
        this.isPrint=isPrint;
    }

    /**
     * Same as the five-argument form plus bmpBytes; paperLength, the image size and printId stay
     * 0.
     */
    public ChatMessageInfo(int id,String img,long timeStamp,int receiveType,int isPrint,String bmpBytes) {
        this.id=id;
        this.img=img;
        this.timeStamp=timeStamp;
        this.receiveType=receiveType;
        this.isPrint=isPrint;
        this.bmpBytes=bmpBytes;
    }

    /**
     * The argument order differs from the shorter forms: paperLength comes before timeStamp, and
     * printId comes last.
     */
    public ChatMessageInfo(int id,String img,int paperLength,long timeStamp,int receiveType,int isPrint,String bmpBytes,int imgWidth,int imgHeight,int printId) {
        this.id=id;
        this.printId=printId;
        this.img=img;
        this.paperLength=paperLength;
        this.timeStamp=timeStamp;
        this.receiveType=receiveType;
        this.isPrint=isPrint;
        this.bmpBytes=bmpBytes;
        this.imgWidth=imgWidth;
        this.imgHeight=imgHeight;
    }
}
