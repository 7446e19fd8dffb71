package app.json;

import app.printer4.PrinterServiceProxy;

public class JsonUtils {

  /**
   * Reading uses the app's JSON parser; writing goes through the printer service proxy singleton.
   */
  public static <T> T fromJson(String json, Class<T> clazz) {
    return cn.lanlavo.international.utils.JsonUtils.fromJson(json, clazz);
  }

  public static String toJson(Object object) {
    return PrinterServiceProxy.getInstance().toJson(object);
  }

}
