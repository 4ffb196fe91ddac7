/*
 * Builds a key=value order string for one pay channel and hands it to PayService with a result
 * callback. ALPay sends the outcome to one of two caller callbacks, while WXPay only shows a
 * toast.
 */
package com.pelbezo.wz_client.ui.payment;

import android.app.Activity;

import com.pelbezo.wz_client.common.utils.Tools;

import pay.PayService;

//支付宝、微信支付
public class PaymentLib {

    public static class WeiXinPayInfo {
        public String APP_ID, MCH_ID, NONCESTR, PREPAY_ID, PACKAGE_VALUE, TIME_STAMP;
    }

    /** price in yuan; body is passed back to the server through notifyUrl. */
    public static void ALPay(Activity act, String price, String orderId, String body, String notifyUrl,
                             final CallBackNull onSuccess, final CallBackNull onFail) {
        // With orderId "A1", price "0.01", an empty body and notify URL N, this yields
        // "out_trade_no=A1&total_fee=0.01&body=&notify_url=N".
        String order = "out_trade_no=" + orderId + "&total_fee=" + price + "&body=" + body
                + "&notify_url=" + notifyUrl;
        PayService.pay("alipay", order, new PayService.Result() {
            @Override
            public void done(boolean paid) {
                // Only the callback for the reported outcome runs, so for a given payment the
                // other callback is never called.
                if (paid) onSuccess.run();
                else onFail.run();
            }
        });
    }

    /** No screen reads the WeChat result, so it is shown here. */
    public static void WXPay(WeiXinPayInfo info, Activity act) {
        String order = "appid=" + info.APP_ID + "&partnerid=" + info.MCH_ID + "&prepayid=" + info.PREPAY_ID
                + "&package=" + info.PACKAGE_VALUE + "&noncestr=" + info.NONCESTR + "&timestamp=" + info.TIME_STAMP;
        PayService.pay("weixin", order, new PayService.Result() {
            @Override
            public void done(boolean paid) {
                Tools.showToast(paid ? "支付成功" : "支付失败");
            }
        });
    }
}
