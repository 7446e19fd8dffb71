/*
 * Fixed integer ids for the six bottom tabs, handed to tab helpers.
 */
package cn.lanlavo.international.modules.main.m

enum class TabId(val id: Int) {
    DEVICE(1),
    SQUARE(2),
    PROFILE(3),
    LABEL(4),
    LABEL_RECORD(5),
    LABEL_MINE(6)
}
