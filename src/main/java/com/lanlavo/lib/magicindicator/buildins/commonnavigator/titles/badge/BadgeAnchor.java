/*
 * Names fourteen reference positions on a title view: the four outer edges, the four content
 * edges, the two centre axes, and the centres of the left, top, right and bottom edges.
 */
package com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles.badge;

public enum  BadgeAnchor {
    LEFT,                                                 // 左
    TOP,                                                  // 上
    RIGHT,                                                // 右
    BOTTOM,                                               // 下
    CONTENT_LEFT,                                         // 内容左
    CONTENT_TOP,                                          // 内容上
    CONTENT_RIGHT,                                        // 内容右
    CONTENT_BOTTOM,                                       // 内容下
    CENTER_X,                                             // 中心X
    CENTER_Y,                                             // 中心Y
    LEFT_EDGE_CENTER_X,                                   // 左边缘X中心
    TOP_EDGE_CENTER_Y,                                    // 上边缘中心Y
    RIGHT_EDGE_CENTER_X,                                  // 右边缘中心X
    BOTTOM_EDGE_CENTER_Y                                  // 下边缘中心Y
}
