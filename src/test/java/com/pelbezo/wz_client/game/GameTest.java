package com.pelbezo.wz_client.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelbezo.wz_client.AppTest;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.model.Order;
import com.pelbezo.wz_client.ui.activity.main.MainActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.activity.person.MyOrderActivity;
import com.tandong.sa.tools.AssistTool;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import pay.PayService;
import server.StubServer;

/** Events: details, audience and player sign-up with payment, event orders and refund. */
public class GameTest extends AppTest {
    static final String HEXI = "河西区羽毛球公开赛", NANKAI = "天津市业余篮球联赛";
    Activity login;
    Intent main;

    @Before
    public void logIn() throws Exception {
        PayService.answerPaid(false);
        login = open(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_psd, PASSWORD);
        click(login, R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = shadowOf(login).getNextStartedActivity();
    }

    /** The stand-in server's own state (package-private helpers). */
    static Object server(String name, Object... args) throws Exception {
        for (Method m : StubServer.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new AssertionError(name);
    }

    /** The events tab with the named event tapped: its details screen. */
    Activity event(String name) throws Exception {
        Activity main = open(MainActivity.class, this.main);
        click(main, R.id.tv_game);
        AbsListView l = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.can_content_view);
        for (int i = 1; i < l.getAdapter().getCount(); i++) {
            View r = l.getAdapter().getView(i, null, l);
            if (texts(r).contains(name)) {
                r.performClick();
                return next(main);
            }
        }
        throw new AssertionError(name);
    }

    /** The sign-up form of an event: btn_card audience, btn_venue player. */
    Activity form(String name, int button) throws Exception {
        Activity d = event(name);
        click(d, button);
        return next(d);
    }

    static void fill(Activity f, String name, String phone, String idcard, String points) {
        type(f, R.id.edt_name, name);
        type(f, R.id.edt_tel, phone);
        type(f, R.id.edt_idcard, idcard);
        type(f, R.id.edt_jifen, points);
        click(f, R.id.btn_commit);
    }

    static void sex(Activity f, int choice) throws Exception {
        click(f, R.id.ll_sex);
        Activity s = next(f);
        click(s, choice);
        click(s, R.id.rl_ok);
    }

    static String payByAlipay(Activity pay) {
        ((CheckBox) pay.findViewById(R.id.check_read)).setChecked(true);
        click(pay, R.id.ll_zhifubao);
        click(pay, R.id.btn_ok);
        return toast();
    }

    /** Signs up as a player of 河西 without points and pays; returns the order id. */
    String paidPlayerOrder() throws Exception {
        Activity f = form(HEXI, R.id.btn_venue);
        fill(f, "王强", "13912345678", "120104199001011234", "");
        Activity pay = next(f);
        PayService.answerPaid(true);
        assertEquals("支付成功", payByAlipay(pay));
        return new JSONObject(pay.getIntent().getStringExtra("OrderDetail")).getString("orderId");
    }

    @Test
    public void eventDetailsWithPicturesAndShare() throws Exception {
        Activity d = event(NANKAI);
        assertEquals("南开体育馆", text(d, R.id.tv_addr));
        assertEquals("天津市篮球协会", text(d, R.id.tv_sponsor));
        ViewGroup content = d.findViewById(R.id.ll_content);
        assertEquals(2, content.getChildCount());
        assertEquals("[冠军球队获得奖杯及训练装备。]", texts(content.getChildAt(1)).toString());
        content.getChildAt(1).performClick();
        Activity pager = next(d);
        assertTrue(((String[]) pager.getIntent().getSerializableExtra("image_urls"))[0].endsWith("/userRest/img/photo1.png"));
        click(d, R.id.ll_fenxiang);
        assertEquals("SINA 分享成功啦", toast());
    }

    @Test
    public void audienceAndPlayerSignUpAndPay() throws Exception {
        Activity f = form(HEXI, R.id.btn_card);
        assertEquals("观众报名", text(f, R.id.header_title));
        assertEquals("20.00元", text(f, R.id.tv_type));
        int points = Integer.parseInt(text(f, R.id.tv_jifenNum));
        assertEquals(points, server("points", "1"));
        sex(f, R.id.ll_nv);
        assertEquals("女", text(f, R.id.tv_sex));
        fill(f, "王芳", "13912345678", "12010419900101123X", "100");
        Activity pay = next(f);
        assertEquals("10.00", text(pay, R.id.tv_money));
        JSONObject order = new JSONObject(pay.getIntent().getStringExtra("OrderDetail"));
        assertEquals("events_sponsor 观众报名 王芳 0", order.getString("specType") + " " + order.getString("orderType") + " "
                + order.getString("name") + " " + order.getString("sex"));
        assertEquals(points - 100, server("points", "1"));
        assertEquals("支付失败", payByAlipay(pay));
        PayService.answerPaid(true);
        assertEquals("支付成功", payByAlipay(pay));
        assertTrue(pay.isFinishing());

        Activity p = form(HEXI, R.id.btn_venue);
        assertEquals("选手报名", text(p, R.id.header_title));
        assertEquals("50.00元", text(p, R.id.tv_type));
        sex(p, R.id.ll_boy);
        fill(p, "王强", "13912345678", "120104199001011234", "");
        pay = next(p);
        assertEquals("50.00", text(pay, R.id.tv_money));
        order = new JSONObject(pay.getIntent().getStringExtra("OrderDetail"));
        assertEquals("events_player 1", order.getString("specType") + " " + order.getString("sex"));
    }

    @Test
    public void signUpChecksAndPointsRule() throws Exception {
        Activity f = form(HEXI, R.id.btn_card);
        fill(f, "", "13912345678", "120104199001011234", "");
        assertEquals("请输入姓名", toast());
        fill(f, "王芳", "1391234567", "120104199001011234", "");
        assertEquals("手机号不正确，请重新输入", toast());
        fill(f, "王芳", "13912345678", "12010419900101123", "");
        assertEquals("身份证号不正确，请重新输入", toast());
        fill(f, "王芳", "13912345678", "120104199001011234", "110");
        assertEquals("积分最多只可顶一半的费用！", toast());
        assertEquals(null, shadowOf(f).getNextStartedActivity());
        Activity p = form(HEXI, R.id.btn_venue);
        fill(p, "王强", "13912345678", "120104199001011234", "251");
        assertEquals("积分最多只可顶一半的费用！", toast());
    }

    @Test
    public void fullPlayerListHidesTheFormAndExpiredSessionAsksLogin() throws Exception {
        JsonObject e = (JsonObject) server("event", "1");
        String was = e.get("currPlayerNum").getAsString();
        e.addProperty("currPlayerNum", e.get("playerNum").getAsInt());
        try {
            Activity p = form(NANKAI, R.id.btn_venue);
            assertEquals("40/40人", text(p, R.id.tv_num));
            assertEquals("报名人数已满", text(p, R.id.tv_info));
            assertEquals(View.GONE, p.findViewById(R.id.btn_commit).getVisibility());
            assertEquals(View.VISIBLE, form(NANKAI, R.id.btn_card).findViewById(R.id.btn_commit).getVisibility());
        } finally {
            e.addProperty("currPlayerNum", Integer.parseInt(was));
        }
        Field f = StubServer.class.getDeclaredField("sessions");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).remove(new AssistTool(login).getPreferenceString("sessionId"));
        Activity form = form(HEXI, R.id.btn_card);
        assertEquals("LoginActivity", nextName(form));
        assertEquals("登录已失效，请重新登录", toast());
    }

    /** My orders, with the row of the given order tapped (or its action button). */
    static Activity fromMyOrders(String orderId, boolean action) throws Exception {
        Activity orders = open(MyOrderActivity.class);
        ListView lv = orders.findViewById(R.id.can_content_view);
        for (int i = 0; i < lv.getCount(); i++) {
            if (((Order) lv.getItemAtPosition(i)).getOrderId().equals(orderId)) {
                View row = lv.getAdapter().getView(i, null, lv);
                if (action) row.findViewById(R.id.tv_wait).performClick();
                else lv.performItemClick(row, i, i);
                settle();
                return next(orders);
            }
        }
        throw new AssertionError(orderId + " not in my orders");
    }

    @Test
    public void eventOrderDetailAndRefund() throws Exception {
        String id = paidPlayerOrder();
        Activity d = fromMyOrders(id, false);
        assertEquals("GrefundActivity", d.getClass().getSimpleName());
        assertEquals(HEXI + " 王强 13912345678 选手报名 50.00", text(d, R.id.tv_eventname) + " " + text(d, R.id.tv_name) + " "
                + text(d, R.id.tv_phone) + " " + text(d, R.id.tv_types) + " " + text(d, R.id.tv_usermoney));
        assertEquals(View.GONE, d.findViewById(R.id.btn_cancle).getVisibility());
        Activity r = fromMyOrders(id, true);
        click(r, R.id.btn_cancle);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入退款理由！", toast());
        ((TextView) dialog.findViewById(R.id.edt_desc)).setText("时间冲突");
        dialog.findViewById(R.id.tv_sure).performClick();
        settle();
        assertTrue(r.isFinishing());
        JsonObject o = (JsonObject) server("find", "orders", "orderId", id);
        assertEquals("5 时间冲突", o.get("orderStatus").getAsString() + " " + o.get("refundReason").getAsString());
    }
}
