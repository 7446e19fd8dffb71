/*
 * Carries a sticker's center, rotation, scale and size, plus image and URL strings, and converts
 * them to and from two JSON shapes: a bare ImageModel ViewBean for edit mode, and a
 * StudyPropertyModel wrapping that ViewBean for study mode. In both shapes, center and size travel
 * as "x,y" strings and rotation and scale travel as numbers. Each writer is undone by its matching
 * reader: convert2ViewBeanJson by convert2StickProperty, and convert2StudyPropertyJson by
 * studyProperty2StickProperty. Image and stickerURL are never written to or read from the JSON, so
 * a round trip loses them.
 */
package cn.lanlavo.international.widget.sticker.stickerview;

import android.text.TextUtils;

import cn.lanlavo.international.modules.edit.label.m.ImageModel;
import cn.lanlavo.international.modules.learnword.chinese.m.StudyPropertyModel;
import cn.lanlavo.international.utils.JsonUtils;

import java.io.Serializable;

public class StickerPropertyModel implements Serializable {

    private static final long serialVersionUID = 3800737478616389410L;

    private String image;

    /**
     * These six geometry values are what the converters below write into and read back from the
     * ViewBean.
     */
    private float centerX;
    private float centerY;
    private float degree;
    private float scaling;
    private float width;
    private float height;

    private String stickerURL;


    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getDegree() {
        return degree;
    }

    public float getHeight() {
        return height;
    }

    public String getImage() {
        return image;
    }

    public float getScaling() {
        return scaling;
    }

    public String getStickerURL() {
        return stickerURL;
    }

    public float getWidth() {
        return width;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setScaling(float scaling) {
        this.scaling = scaling;
    }

    public void setStickerURL(String stickerURL) {
        this.stickerURL = stickerURL;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "StickerPropertyModel{" +
                "image='" + image + '\'' +
                ", centerX=" + centerX +
                ", centerY=" + centerY +
                ", degree=" + degree +
                ", scaling=" + scaling +
                ", width=" + width +
                ", height=" + height +
                ", stickerURL='" + stickerURL + '\'' +
                '}';
    }



    //根据view数据(ViewBean的json)转换成StickerView的属性
    public static StickerPropertyModel convert2StickProperty(String stickerPropertyJson){
        // Returns null when the JSON does not parse into a ViewBean, and also when center or size
        // is empty, so callers must check for null.
        ImageModel.ContentBeanX.ViewBean viewBeanModel= JsonUtils.fromJson2(stickerPropertyJson, ImageModel.ContentBeanX.ViewBean.class);
        if(viewBeanModel==null){
            return null;
        }

        StickerPropertyModel stickerPropertyModel=null;
        String sCenter= viewBeanModel.getCenter();
        String sSize=viewBeanModel.getSize();

        // Both strings must be non-empty; each is split on commas and only the first two parts are
        // used, so "120.5,80.0" gives centerX 120.5 and centerY 80.0. A string with no comma
        // throws ArrayIndexOutOfBoundsException and a non-numeric part throws
        // NumberFormatException; neither is caught here.
        if(!TextUtils.isEmpty(sSize)&&!TextUtils.isEmpty(sCenter)){
            stickerPropertyModel=new StickerPropertyModel();
            String scaling=sCenter.split(",")[0];
            String sfontSize=sCenter.split(",")[1];
            stickerPropertyModel.setCenterX(Float.valueOf(scaling));
            stickerPropertyModel.setCenterY(Float.valueOf(sfontSize));

            // Rotation and scale are narrowed to float from the ViewBean getters.
            stickerPropertyModel.setDegree((float) viewBeanModel.getRotation());
            stickerPropertyModel.setScaling((float) viewBeanModel.getScale());

            // Size is split the same way: the first part is width and the second is height.
            stickerPropertyModel.setWidth(Float.valueOf(sSize.split(",")[0]));
            stickerPropertyModel.setHeight(Float.valueOf(sSize.split(",")[1]));
        }
        return stickerPropertyModel;
    }



    //将StickerProperty数据类型转换成学习模式的view数据
    public static String convert2StudyPropertyJson(StickerPropertyModel stickerProperty){
        // A null model yields an empty string, not JSON.
        if(stickerProperty==null){
            return "";
        }
        ImageModel.ContentBeanX.ViewBean viewBean=new ImageModel.ContentBeanX.ViewBean();
        viewBean.setRotation(stickerProperty.getDegree());
        // Concatenating floats keeps the "x,y" format that the readers split: centerX 120.5 and
        // centerY 80 give "120.5,80.0".
        viewBean.setCenter(stickerProperty.getCenterX()+","+stickerProperty.getCenterY());
        viewBean.setScale(stickerProperty.getScaling());
        viewBean.setSize(stickerProperty.getWidth()+","+stickerProperty.getHeight());

        // Study mode nests the same ViewBean under StudyPropertyModel's view, so this output
        // differs from convert2ViewBeanJson only by that wrapper.
        StudyPropertyModel studyPropertyModel=new StudyPropertyModel();
        studyPropertyModel.setView(viewBean);
        return JsonUtils.toJson2(studyPropertyModel);
    }



    //将StickerProperty数据类型转换成编辑模式的view数据
    public static String convert2ViewBeanJson(StickerPropertyModel stickerProperty){
        if(stickerProperty==null){
            return "";
        }
        ImageModel.ContentBeanX.ViewBean viewBean=new ImageModel.ContentBeanX.ViewBean();
        viewBean.setRotation(stickerProperty.getDegree());
        viewBean.setCenter(stickerProperty.getCenterX()+","+stickerProperty.getCenterY());
        viewBean.setScale(stickerProperty.getScaling());
        viewBean.setSize(stickerProperty.getWidth()+","+stickerProperty.getHeight());

        // Serializes the bare ViewBean, which is the shape convert2StickProperty reads.
        return JsonUtils.toJson2(viewBean);
    }






    //根据学习模式的数据类型转换成StickerView的属性
    public static StickerPropertyModel studyProperty2StickProperty(String studyPropertyJson){
        // Returns null if the JSON does not parse or has no view; the rest mirrors
        // convert2StickProperty, including null for an empty center or size and the same split
        // exceptions.
        StudyPropertyModel studyPropertyModel = JsonUtils.fromJson2(studyPropertyJson, StudyPropertyModel.class);
        if(studyPropertyModel==null){
            return null;
        }
        ImageModel.ContentBeanX.ViewBean viewBean = studyPropertyModel.getView();
        if(viewBean==null){
            return null;
        }
        StickerPropertyModel stickerPropertyModel=null;
        String sCenter= viewBean.getCenter();
        String sSize=viewBean.getSize();

        if(!TextUtils.isEmpty(sSize)&&!TextUtils.isEmpty(sCenter)){
            stickerPropertyModel=new StickerPropertyModel();
            String scaling=sCenter.split(",")[0];
            String sfontSize=sCenter.split(",")[1];
            stickerPropertyModel.setCenterX(Float.valueOf(scaling));
            stickerPropertyModel.setCenterY(Float.valueOf(sfontSize));

            stickerPropertyModel.setDegree((float) viewBean.getRotation());
            stickerPropertyModel.setScaling((float) viewBean.getScale());

            stickerPropertyModel.setWidth(Float.valueOf(sSize.split(",")[0]));
            stickerPropertyModel.setHeight(Float.valueOf(sSize.split(",")[1]));
        }
        return stickerPropertyModel;
    }
}
