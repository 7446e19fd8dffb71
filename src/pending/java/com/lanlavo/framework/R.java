package com.lanlavo.framework;

public final class R {
    private R() { }

    public static final class Id {
        public static final int root = 2131298403;

        private Id() { }
    }

    public static final class layout {
        public static final int activity_root = 2131493037;

        private layout() { }
    }
}
