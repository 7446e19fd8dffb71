/*
 * Serializable holder of five int type values, one each for likes, comments, collections, fans and
 * printing, reached only through getters and setters.
 */
package cn.lanlavo.international.modules.friend.m;

import java.io.Serializable;

public class SubMessageRecordModel implements Serializable {
    /**
     * Like the other four fields, it is 0 until its setter runs, and this class gives no meaning
     * to its values.
     */
    private int likeType;
    private int commentType;
    private int collectType;
    private int fansType;
    private int printType;

    public int getLikeType() {
        return likeType;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public int getCollectType() {
        return collectType;
    }

    public void setCollectType(int collectType) {
        this.collectType = collectType;
    }

    public int getFansType() {
        return fansType;
    }

    public void setFansType(int fansType) {
        this.fansType = fansType;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }
}
