/*
 * Empty Serializable base shared by the response models, with no own fields.
 */
package cn.lanlavo.international.lib.http.base;

import java.io.Serializable;

public class BaseResponseModel implements Serializable{
}
