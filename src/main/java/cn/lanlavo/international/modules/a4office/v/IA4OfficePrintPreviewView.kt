/*
 * Declares an empty print preview view contract that adds nothing to LoadingView.
 */
package cn.lanlavo.international.modules.a4office.v

import app.view.LoadingView

interface IA4OfficePrintPreviewView : LoadingView {

}
