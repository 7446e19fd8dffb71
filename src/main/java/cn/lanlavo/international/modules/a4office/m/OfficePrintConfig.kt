/*
 * Serializable print settings: a page range mode, copy count, binding-hole and divider flags, and
 * a font adjustment value.
 */
package cn.lanlavo.international.modules.a4office.m

import java.io.Serializable

class OfficePrintConfig : Serializable{

    companion object{
        const val PRINT_RANGE_ALL = 1
        const val PRINT_RANGE_CURRENT = 2
        const val PRINT_RANGE_SELF_DEFINED = 3

    }

    /**
     * Holds one of the PRINT_RANGE constants above and starts on the current page.
     */
    var printType : Int = PRINT_RANGE_CURRENT

    // 打印份数
    var printCount : Int = 0

    // 是否显示装订
    var isShowBindingHole : Boolean = false

    // 是否显示分割线
    var isShowDivider : Boolean = false

    //字体调节
    var fontAdjust : Int = 0

    var needShowHoleAndDivider : Boolean = false

    var currentDeviceType : Int = 81

}
