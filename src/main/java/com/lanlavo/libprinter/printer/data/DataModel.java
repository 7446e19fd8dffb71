/*
 * Base model whose public dataType field is meant to hold DATA_TYPE_COMMAND or DATA_TYPE_PRINT.
 */
package com.lanlavo.libprinter.printer.data;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class DataModel extends BaseEntity {

    public static final int DATA_TYPE_COMMAND = 0;
    public static final int DATA_TYPE_PRINT = 1;

    /**
     * Defaults to 0, which equals DATA_TYPE_COMMAND, until a caller assigns it.
     */
    public int dataType;

}
