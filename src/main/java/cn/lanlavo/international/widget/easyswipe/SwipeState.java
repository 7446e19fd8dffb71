package cn.lanlavo.international.widget.easyswipe;

/**
 * 滑动状态枚举
 */
public enum SwipeState {
    /** 展开左侧*/
    LEFTOPEN,
    /** 展开右侧*/
    RIGHTOPEN,
    /** 恢复原样*/
    CLOSE
}
