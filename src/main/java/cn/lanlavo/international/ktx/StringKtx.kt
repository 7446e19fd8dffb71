/*
 * Adds an Int extension that looks up a string resource through the application context and
 * formats it with any arguments passed.
 */
package cn.lanlavo.international.ktx

import com.lanlavo.framework.AppContext

import java.util.Locale

//kotlin 扩展函数
object StringKtx {

    //按资源id取字符串，有参数时按默认Locale格式化
    fun Int.getViewString(vararg params: Any): String {
        val text: String = AppContext.application.getString(this)
        if (params.isEmpty()) {
            return text
        }
        return kotlin.String.format(Locale.getDefault(), text, *params)
    }
}
