package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

/**
 * Attaches one solution image to the existing content with this contentId.
 */
public class AddStudyContentSolutionRequest implements Serializable {
    public int contentId; // int 是 主键id
    public String imgSrc; // string 是 图片链接地址
}
