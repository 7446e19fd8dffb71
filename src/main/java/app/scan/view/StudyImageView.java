/*
 * Lets a caller read and clear the screen's StudyImageDBModel list, and receive the new name an
 * image got after a name clash.
 */
package app.scan.view;

import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

import java.util.List;

public interface StudyImageView {
    /**
     * 获取图片数据源
     *
     * @return
     */
    List<StudyImageDBModel> getImages();

    /**
     * 清空图片数据源
     */
    void clearImages();

    /**
     * 图片重名后返回新的图片名称
     *
     * @param newImageName
     */
    void onImageRenamed(String newImageName);
}
