/*
 * Row data for a list of image folders: the folder path, how many files it holds, the Uri of its
 * first image, a folder name and how many of its images are selected. The constructor fills path,
 * file count and first image only; folderName and selectCount stay null and 0 until their setters
 * are called. Every field has a plain getter and setter with no checks.
 */
package cn.lanlavo.international.modules.image.m;

import android.net.Uri;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * 图片选择模块 显示图片文件夹列表的ListView适配元素
 *
 */
public class PhotoAlbumLVItem extends BaseEntity {


    // 路径名称
    private String pathName;
    //文件夹名称
    private String folderName;
    // 文件个数
    private int fileCount;
    // 首张图片
    private Uri firstImageUri;
    // 已选中的图片数量
    private int selectCount;


    /**
     * length becomes fileCount and imgPath becomes firstImageUri.
     */
    public PhotoAlbumLVItem(String path, int length, Uri imgPath) {
        this.pathName = path;
        this.fileCount = length;
        this.firstImageUri = imgPath;
    }

    public int getFileCount() {
        return fileCount;
    }

    public Uri getFirstImageUri() {
        return firstImageUri;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getPathName() {
        return pathName;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setFirstImageUri(Uri firstImgPath) {
        this.firstImageUri = firstImgPath;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setPathName(String path) {
        this.pathName = path;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    /**
     * Prints path, file count and first image Uri only; folderName and selectCount are left out.
     */
    @Override
    public String toString() {
        return "SelectImgGVItem{" +
                "pathName='" + pathName + '\'' +
                ", fileCount=" + fileCount +
                ", firstImagePath='" + firstImageUri + '\'' +
                '}';
    }
}
