/*
 * Serializable request carrying a single module name string, null until assigned.
 */
package cn.lanlavo.international.lib.http.module.cos.request;

import java.io.Serializable;

public class CosstsRequest implements Serializable {

    public String module;
}
