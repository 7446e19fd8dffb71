/*
 * Pages leave the paper check to their host: checkPaperRightIfNeed looks up the activity at call
 * time. parseResult is an empty open hook that pages override to take a history item.
 */
package cn.lanlavo.international.modules.textprint.fragment

import cn.lanlavo.international.modules.base.BaseFragment
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel
import cn.lanlavo.international.modules.textprint.TextEditActivity

/**
 * Base of the pages TextEditActivity hosts (text, banner, small text): each page checks the paper
 * through its host before printing and may take a history item back.
 */
abstract class PrintTextEditBaseFragment : BaseFragment() {

    /**
     * The host's paper check; a page outside TextEditActivity always passes.
     */
    fun checkPaperRightIfNeed(): Boolean {
        // activity is null once the fragment is detached. A null host fails the is-check, so the
        // check then passes.
        val host = activity
        if (host is TextEditActivity) {
            return host.checkPaperRightIfNeed()
        }
        return true
    }

    /**
     * A text print history item picked for this page.
     */
    open fun parseResult(item: TextPrintModel) {
    }
}
