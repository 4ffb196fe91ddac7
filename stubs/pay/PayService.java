// Stand-in for the Alipay and WeChat pay services: no payment is made; every order is answered unpaid unless a test calls answerPaid(true).
// On a paid answer it first sends the backend the notice that the real service would send.
package pay;

import android.os.Handler;
import android.os.Looper;

import com.pelbezo.wz_client.config.AppContext;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayService {
    private static boolean paid;

    public interface Result {
        void done(boolean paid);
    }

    /** For tests only. */
    public static void answerPaid(boolean p) {
        paid = p;
    }

    /** Takes the order text of a channel ("alipay"/"weixin") and answers on the main thread. */
    public static void pay(final String channel, final String order, final Result result) {
        final boolean answer = paid;
        final Handler main = new Handler(Looper.getMainLooper());
        final Runnable done = new Runnable() {
            @Override
            public void run() {
                result.done(answer);
            }
        };
        if (!answer) {
            main.post(done);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Neither notice is signed. Real Alipay and WeChat notices carry a sign, and
                    // WeChat's is XML keyed by out_trade_no.
                    if (channel.equals("alipay")) {
                        // Alipay posts to the notify_url of the order text.
                        notice(param(order, "notify_url"), "out_trade_no=" + URLEncoder.encode(param(order, "out_trade_no"), "UTF-8")
                                + "&trade_status=TRADE_SUCCESS");
                    } else {
                        // WeChat posts to the merchant's own notice address, here on the app's backend.
                        notice(AppContext.getUrl_server() + "/userRest/weixin/callback/respPayResult.do",
                                "prepayid=" + URLEncoder.encode(param(order, "prepayid"), "UTF-8") + "&result_code=SUCCESS");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                main.post(done);
            }
        }).start();
    }

    /** The value of key in an order text of key=value pairs; notify_url, the last key, takes the rest. */
    static String param(String order, String key) {
        int i = ("&" + order).indexOf("&" + key + "=");
        if (i < 0) return "";
        int from = i + key.length() + 1, to = order.indexOf('&', from);
        return key.equals("notify_url") || to < 0 ? order.substring(from) : order.substring(from, to);
    }

    static void notice(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes("UTF-8"));
        }
        c.getResponseCode();
        c.disconnect();
    }
}
