package com.lanlavo.framework.utils

/**
 *     desc   : 键盘相关工具类
 */
object KeyboardUtil
