/*
 * Lists the print modes, pairing each editor fragment class with its tab title string; the
 * activity builds one tab per constant in declaration order.
 */
package cn.lanlavo.international.modules.textprint

import androidx.fragment.app.Fragment
import cn.lanlavo.international.R
import cn.lanlavo.international.modules.textprint.fragment.PrintBannerEditFragment
import cn.lanlavo.international.modules.textprint.fragment.PrintLitterTextEditFragment
import cn.lanlavo.international.modules.textprint.fragment.PrintTextEditFragment

/**
 * Each ordinal also serves as tab id, fragment slot and tag suffix in TextEditActivity.
 */
enum class PrintTypeEnum(val target: Class<out Fragment>, val title: Int) {
    TEXT(PrintTextEditFragment::class.java, R.string.text_print),
    BANNER(PrintBannerEditFragment::class.java, R.string.banner),
    LITTER_TEXT(PrintLitterTextEditFragment::class.java, R.string.a_small_print);
}
