package com.lanlavo.libhybrid;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int web_request_note_empty_title = 0x7f1208ed;
        public static final int web_request_note_empty_url = 0x7f1208ee;

        private string() {
        }
    }
}
