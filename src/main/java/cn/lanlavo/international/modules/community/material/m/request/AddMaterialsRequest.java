/*
 * Mutable bean holding a group name, a remark, a long user id and a list of image entries. Each
 * entry carries an img string plus int width and height. Only the nested ImgListBean is declared
 * Serializable here; the outer class gets whatever BaseEntity supplies. Setters store values as
 * given, so the image list is kept by reference and later edits to the caller's list show through
 * getImgList.
 */
package cn.lanlavo.international.modules.community.material.m.request;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class AddMaterialsRequest extends BaseEntity {

    private String groupName;
    private String remark;
    private long userId;
    /**
     * Stays null until setImgList is called, so readers must allow for a missing list.
     */
    private List<ImgListBean> imgList;

    public String getGroupName() {
        return groupName;
    }

    public List<ImgListBean> getImgList() {
        return imgList;
    }

    public String getRemark() {
        return remark;
    }

    public long getUserId() {
        return userId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setImgList(List<ImgListBean> imgList) {
        this.imgList = imgList;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Width and height default to 0 when their setters are never called.
     */
    public static class ImgListBean implements Serializable {

        private int height;
        private String img;
        private int width;

        public int getHeight() {
            return height;
        }

        public String getImg() {
            return img;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
