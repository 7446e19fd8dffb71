package com.lanlavo.libhttp.interceptor.logging;

/**
 * Used to configure how the logging interceptor prints its output.
 */
public enum Level {
    /**
     * No logs.
     */
    NONE,
    /**
     * Logs request and response lines.
     */
    BASIC,
    /**
     * Logs request and response lines and their respective headers.
     */
    HEADERS,
    /**
     * Logs request and response lines and their respective headers and bodies (if present).
     */
    BODY
}
