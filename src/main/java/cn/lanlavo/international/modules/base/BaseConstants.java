/*
 * Final class for base-module constants; it declares no members.
 */
package cn.lanlavo.international.modules.base;

public final class BaseConstants {
}
