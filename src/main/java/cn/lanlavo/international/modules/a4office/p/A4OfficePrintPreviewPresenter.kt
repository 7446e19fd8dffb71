/*
 * Presenter for the print-preview view that adds no behaviour of its own beyond what BasePresenter
 * provides for binding the view.
 */
package cn.lanlavo.international.modules.a4office.p

import cn.lanlavo.international.modules.a4office.p.impl.IA4OfficePrintPreviewPresent
import cn.lanlavo.international.modules.a4office.v.IA4OfficePrintPreviewView
import mvp.base.BasePresenter

class A4OfficePrintPreviewPresenter(view: IA4OfficePrintPreviewView) : BasePresenter<IA4OfficePrintPreviewView>(view), IA4OfficePrintPreviewPresent {
}
