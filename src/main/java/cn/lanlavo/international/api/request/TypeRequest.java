/*
 * User request with a public int type, to be set to one of the constants 1 or 2.
 */
package cn.lanlavo.international.api.request;

public class TypeRequest extends UserRequest {

	/**
	 * 触发请求机器的类型（1：喵喵机，2：条条机）
	 */
	public static final int TYPE_MIAOMIAOJI = 1;
	public static final int TYPE_TIAOTIAOJI = 2;
	public int type;
}
