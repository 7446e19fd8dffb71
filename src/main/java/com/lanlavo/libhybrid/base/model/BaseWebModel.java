/*
 * Empty serializable base type that the web-facing models here extend.
 */
package com.lanlavo.libhybrid.base.model;

import java.io.Serializable;

public class BaseWebModel implements Serializable {
}
