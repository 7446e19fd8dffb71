/*
 * Holds the message text; with no setter here, it stays null unless filled in from outside.
 */
package com.lanlavo.libhybrid.common.model.request;

import java.io.Serializable;

/**
 * A page's request to show a short message.
 */
public class ToastModel implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }

}
