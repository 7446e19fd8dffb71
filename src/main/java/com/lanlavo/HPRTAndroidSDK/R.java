package com.lanlavo.HPRTAndroidSDK;

public final class R {
    private R() {
    }
}
