package cn.lanlavo.international.eventbus;

import java.io.Serializable;

/**
 * 支付成功
 */

public class PaySuccessEvent implements Serializable {
}
