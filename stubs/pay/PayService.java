// Stand-in for the Alipay and WeChat pay services: no payment is made; every order is answered unpaid unless a test calls answerPaid(true).
package pay;

import android.os.Handler;
import android.os.Looper;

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
    public static void pay(String channel, String order, final Result result) {
        final boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.done(answer);
            }
        });
    }
}
