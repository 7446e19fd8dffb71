/*
 * Carries imgView and data strings plus an int scheduleTplId and type as request fields on
 * UserRequest, with plain accessors and a toString.
 */
package cn.lanlavo.international.modules.factory.m.request;

import cn.lanlavo.international.api.request.UserRequest;

public class AddUserScheduleTableRequest extends UserRequest {

    private String imgView;
    private String data;
    private int scheduleTplId;
    /**
     * Reads 0 when unset.
     */
    private int type;

    public String getImgView() {
        return imgView;
    }

    public String getData() {
        return data;
    }

    public int getScheduleTplId() {
        return scheduleTplId;
    }

    public int getType() {
        return type;
    }

    public void setImgView(String imgView) {
        this.imgView = imgView;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setScheduleTplId(int scheduleTplId) {
        this.scheduleTplId = scheduleTplId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Includes data in full between quotes, so a long data string makes the whole log line
        // long; a null String field prints as 'null' inside its quotes.
        return "AddUserScheduleTableRequest{" +
                "imgView='" + imgView + '\'' +
                ", data='" + data + '\'' +
                ", scheduleTplId=" + scheduleTplId +
                ", type=" + type +
                '}';
    }
}
