/*
 * Device description: a fixed os string plus the model, OS release and brand, read from
 * android.os.Build when the object is constructed.
 */
package cn.lanlavo.international.modules.base.model;

import android.os.Build;

public class PhoneDeviceInfo extends BaseEntity {
    public String os = "and";
    public String device = Build.MODEL;
    public String release = Build.VERSION.RELEASE;
    public String brand = Build.BRAND;
}
