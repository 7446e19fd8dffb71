/*
 * Immutable event: the code is fixed at construction and only read afterwards.
 */
package cn.lanlavo.international.modules.pay.event;

/**
 * The outcome of a payment a page started: code 0 paid, any other value not paid.
 */
public class PayResultEvent {

    private final int code;

    public PayResultEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
