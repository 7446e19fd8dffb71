/*
 * An empty PopupWindow subclass that adds no state or behaviour.
 */
package cn.lanlavo.international.modules.textprint

import android.widget.PopupWindow

class FontTypePopWindow: PopupWindow(){
}
