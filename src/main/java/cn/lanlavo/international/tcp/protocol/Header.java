/*
 * Empty serializable type with no fields or behaviour of its own.
 */
package cn.lanlavo.international.tcp.protocol;

import java.io.Serializable;

public class Header implements Serializable {
    private static final long serialVersionUID = -1713461194749526953L;
}
