package com.lanlavo.libhttp.request;

import java.io.Serializable;

/**
 * 网络请求
 */
public class BaseRequest implements Serializable {
}
