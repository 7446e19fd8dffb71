/*
 * Holds the two settings for a factory test run, a mode (auto 1, manual 2) and a type (PCB 1,
 * final 2), as plain int fields with setters and getters.
 */
package com.lanlavo.sdk.client.testtool.model;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class TestParams extends BaseEntity{
    public static final int TESTMODE_MANUAL = 2;
    public static final int TESTMODE_AUTO = 1;
    public static final int TESTTYPE_PCB = 1;
    public static final int TESTTYPE_FINAL=2;


    private int ft_mode;
    private int ft_type;

    /**
     * parameters: 0x01-Auto Mode,
                   0x02-Manual Mode
     * @param ft_mode
     */
    public void setFt_mode(int ft_mode) {
        // Stored unchecked, so a value other than the two mode constants passes through unchanged.
        this.ft_mode = ft_mode;
    }

    public int getFtMode() {
        return ft_mode;
    }

    /**
     * PCB test 1
     * Final test 2
     * @param ft_type
     */
    public void setFt_type(int ft_type) {
        this.ft_type = ft_type;
    }

    public int getFtType() {
        return ft_type;
    }
}
