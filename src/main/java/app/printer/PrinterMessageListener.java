/*
 * Has a single method, so it can be implemented with a lambda.
 */
package app.printer;

/**
 * 获取打印机的提示信息代码和提示信息
 */
public interface PrinterMessageListener {
    /**
     * Receives a numeric message code together with its text.
     */
    void onMessage(int messageCode, String message);
}
