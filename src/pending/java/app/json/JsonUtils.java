package app.json;

import app.printer4.PrinterServiceProxy;

public class JsonUtils {

  /**
   * Both conversions go through the printer service proxy singleton, so its JSON settings apply
   * here.
   */
  public static <T> T fromJson(String json, Class<T> clazz) {
    return PrinterServiceProxy.getInstance().fromJson(json, clazz);
  }

  public static String toJson(Object object) {
    return PrinterServiceProxy.getInstance().toJson(object);
  }

}
