package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

/**
 * Fetches one study content by id.
 */
public class GetStudyContentRequest implements Serializable {
    public int id;  // int 是 学习内容id
}
