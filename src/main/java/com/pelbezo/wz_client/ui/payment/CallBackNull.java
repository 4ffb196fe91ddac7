/*
 * Callback with no arguments; ALPay uses one for a paid result and another for a failed one.
 */
package com.pelbezo.wz_client.ui.payment;

//支付结果回调
public interface CallBackNull {
    void run();
}
