/*
 * Serializable holder for one payment status code passed in through the constructor.
 */
package cn.lanlavo.international.modules.hybrid.m;

import java.io.Serializable;

/**支付结果回调参数
 *
 */
public class PaymentCallbackParams implements Serializable {

    /**
     * The constructor accepts any int; nothing checks it against these three codes.
     */
    public static final int SUCCESS = 2;
    public static final int FAILED = 3;
    public static final int CANCEL = 4;

    /**
     * 支付状态，目前有3种
     * 2-支付成功、3-支付失败、4-取消支付
     */
    public int status;

    public PaymentCallbackParams(int status){
        this.status = status;
    }
}
