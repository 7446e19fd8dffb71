package cn.lanlavo.international.lib.pref;

public final class R {

    private R() {
    }
}
