/*
 * Empty Serializable base shared by the request models, adding no fields.
 */
package cn.lanlavo.international.lib.http.base;

import java.io.Serializable;

public class BaseRequestModel implements Serializable{

}
