/*
 * Holds the toolbar icon flags for data binding; each setter stores the new value and calls
 * notifyPropertyChanged with its own fixed id so bound views refresh.
 */
package cn.lanlavo.international.modules.textprint

import android.view.View
import androidx.databinding.BaseObservable

class TextPrintModel: BaseObservable() {
    var ivDownloadVisible = View.GONE
        set(value) {
            field = value
            notifyPropertyChanged(1)
        }
    var ivHistoryVisible = 0
        set(value) {
            field = value
            notifyPropertyChanged(2)
        }
    var ivSaveEnable = false
        set(value) {
            field = value
            notifyPropertyChanged(3)
        }
    var ivSaveVisible = 0
        set(value) {
            field = value
            notifyPropertyChanged(4)
        }
}
