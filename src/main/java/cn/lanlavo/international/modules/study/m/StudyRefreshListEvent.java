package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

/**
 * 简述：更新内容列表
 */
public class StudyRefreshListEvent implements Serializable {

}
