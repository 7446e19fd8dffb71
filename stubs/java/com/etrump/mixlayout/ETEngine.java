// Stand-in for the ETrump font engine (com.etrump.mixlayout.ETEngine), a native engine that is not
// available here. Starting it does nothing; converting an FTF font to TTF is unavailable, so the
// conversion answers false and the caller keeps its fallback.
package com.etrump.mixlayout;

public final class ETEngine {

    private static final ETEngine INSTANCE = new ETEngine();

    private ETEngine() {
    }

    public static ETEngine getInstance() {
        return INSTANCE;
    }

    /** Starts the engine with a font count and a cache size; there is no engine to start. */
    public void initEngine(int fontCount, int cacheSize) {
    }

    /** Converts an FTF font file to TTF; always false here, as the converter is not available. */
    public static boolean native_ftf2ttf(String ftfPath, String ttfPath) {
        return false;
    }
}
