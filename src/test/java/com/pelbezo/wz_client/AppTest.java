package com.pelbezo.wz_client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.ui.payment.PaymentLib;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import pay.PayService;
import server.StubServer;

/** Host side of the tests: the stand-in backend, starting screens as Android would, waiting for replies. */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {
    /** Loads the stand-in backend outside Robolectric's sandboxes, so every test class shares one server. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Classes under "server." are loaded outside the sandbox, so StubServer's static state
            // is a single copy shared by all test classes and the app under test.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("server.").build();
        }
    }

    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs before each test class. offline restarts the server on this same port.
        StubServer.start(12001);
    }

    /** Runs a step with the backend unreachable, as with no network connection, and handles its errors;
     *  the backend then comes back with its data. */
    public static void offline(Step step) throws Exception {
        StubServer.stop();
        try {
            // settle runs inside the outage, so replies that fail are handled while the backend is
            // still down.
            step.run();
            settle();
        } finally {
            // Restarted in finally, so later tests find the backend even if the step fails.
            StubServer.start(12001);
        }
    }

    public interface Step {
        void run() throws Exception;
    }

    public interface Edit {
        void on(JSONObject data) throws Exception;
    }

    /** Runs a step with the backend answering one request (its stand-in name, e.g. "yyg.findYygDetial")
     *  with the reply's data changed by edit, as another backend may send it; then it answers as before. */
    public static void answering(String request, Edit edit, Step step) throws Exception {
        // Server types must come from the server's class loader. A Proxy or Gson tree from the
        // test's loader would not match what the server expects.
        ClassLoader server = StubServer.class.getClassLoader();
        Field f = StubServer.class.getDeclaredField("API");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Object> api = (Map<String, Object>) f.get(null);
        Object real = api.get(request);
        // false loads the Api interface without running its static initialiser.
        Class<?> type = Class.forName("server.StubServer$Api", false, server);
        Method parse = Class.forName("com.google.gson.JsonParser", true, server).getMethod("parseString", String.class);
        api.put(request, Proxy.newProxyInstance(server, new Class<?>[] {type}, (proxy, m, args) -> {
            // The server's types need not be public, so access checks are switched off.
            m.setAccessible(true);
            Object data;
            try {
                data = m.invoke(real, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so callers see the server's own exception.
                throw e.getCause();
            }
            // Only "run" replies are edited. Other calls, such as toString, pass through
            // unchanged.
            if (!m.getName().equals("run")) return data;
            // The reply goes through org.json text to be edited, then is parsed back into a Gson
            // tree from the server's loader.
            JSONObject d = new JSONObject(data.toString());
            edit.on(d);
            return parse.invoke(null, d.toString());
        }));
        try {
            step.run();
        } finally {
            // The real handler is restored in finally, so one test's edit never leaks into the
            // next.
            api.put(request, real);
        }
    }

    /** Calls a method of the stand-in server on its own state (its package-private helpers). */
    public static Object server(String name, Object... args) throws Exception {
        // Takes the first method with this name and argument count. Overloads with the same count
        // are not told apart.
        for (Method m : StubServer.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        // The message names the server method that was not found.
        throw new AssertionError(name);
    }

    /** Sets a text field of a stand-in record; gives its old value. */
    public static String set(Object record, String key, String value) throws Exception {
        // optString gives "" when the key is absent, so a missing field and an empty one look the
        // same.
        String was = new JSONObject(record.toString()).optString(key);
        // Called reflectively, so no record type is needed at compile time.
        record.getClass().getMethod("addProperty", String.class, String.class).invoke(record, key, value);
        return was;
    }

    /** Creates, starts and resumes a screen, then lets its first requests answer. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start, post-create, resume and makes the window visible.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, null);
    }

    /** Does the host's part: starts the screen that the given one asked for. */
    public static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the queue. After nextName has read it,
        // next finds nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        }
        // Only explicit intents work here, since the component names the class to start.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return open(cls, intent);
    }

    /** The class of the next screen asked for, or null. */
    public static String nextName(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Keeps the simple class name, e.g. ".ui.activity.main.MainActivity" gives "MainActivity".
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Runs the main looper until pending replies from the backend have been handled. */
    public static void settle() {
        // Always takes about 600 ms of real time, idling every 15 ms so replies posted from
        // background threads get run. An interrupt ends it early.
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, handling replies, until the condition holds (at most ten seconds). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each idle, so one that already holds returns at once.
        // Otherwise the wait fails after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(15);
        }
    }

    /** On a pay screen: ticks the terms, picks Alipay or WeChat and pays; gives the toast. */
    public static String pay(Activity pay, boolean alipay) {
        ((CheckBox) pay.findViewById(R.id.check_read)).setChecked(true);
        click(pay, alipay ? R.id.ll_zhifubao : R.id.ll_weixin);
        click(pay, R.id.btn_ok);
        // Gives the latest toast of the test. If paying shows none, this may be one from an
        // earlier step.
        return toast();
    }

    /** Pays an order by Alipay, as the pay screens do, with the pay service answering paid. */
    public static void pay(String orderId) throws Exception {
        boolean[] done = {false};
        // The pay service answers paid for this call and is switched back to not paid after the
        // success callback.
        PayService.answerPaid(true);
        // The shown ALPay never uses the Activity, and onFail may be null here because the answer
        // is paid.
        PaymentLib.ALPay(null, "0.01", orderId, "", UrlConstants.notify_url1, () -> done[0] = true, null);
        waitFor(() -> done[0]);
        PayService.answerPaid(false);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // settle lets any requests the click started get their replies before the caller checks
        // the screen.
        settle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the visible text views under a view, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden subtree, including INVISIBLE ones, is skipped entirely.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out. The order is depth-first, following child order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
