/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.lanlavo.libhttp.response;

import java.io.Serializable;

public class MBBaseResponse implements Serializable {
}
