package com.pelbezo.wz_client.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.pelbezo.wz_client.AppTest;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.model.Order;
import com.pelbezo.wz_client.model.Venuedetails;
import com.pelbezo.wz_client.ui.activity.arena.ArenaevActivity;
import com.pelbezo.wz_client.ui.activity.arena.ArenasearchActivity;
import com.pelbezo.wz_client.ui.activity.arena.VenuedetailsActivity;
import com.pelbezo.wz_client.ui.activity.arena.VenuerationRefundActivity;
import com.pelbezo.wz_client.ui.activity.arena.YearCardchoose;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.activity.person.MyOrderActivity;
import com.tandong.sa.tools.AssistTool;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import pay.PayService;

/** Venues: details, court booking and paying, year cards, their orders and evaluation. */
public class ArenaTest extends AppTest {

    @Before
    public void logIn() {
        PayService.answerPaid(false);
        Activity login = open(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_psd, PASSWORD);
        click(login, R.id.btn_login);
    }

    static View row(AdapterView<?> list, int pos) {
        return list.getAdapter().getView(pos, null, (ViewGroup) list);
    }

    static void tap(AdapterView<?> list, int pos) {
        list.performItemClick(row(list, pos), pos, pos);
        settle();
    }

    static void clickIn(View v, int id) {
        v.findViewById(id).performClick();
        settle();
    }

    /** The library's pull-up at the end of a list: its listener runs after the screen's delay. */
    static void loadMore(Runnable onLoadMore) {
        onLoadMore.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    static String points() throws Exception {
        return new JSONObject(new AssistTool(open(LoginActivity.class)).getPreferenceString("UserInfo")).optString("totalIntegralNum");
    }

    /** Searches a venue by name and opens its details from the result row. */
    static Activity venue(String name) throws Exception {
        Activity search = open(ArenasearchActivity.class);
        type(search, R.id.edt_name, name);
        click(search, R.id.tv_search);
        clickIn(row((ListView) search.findViewById(R.id.lv_store), 0), R.id.btn_detail);
        return next(search);
    }

    /** The booking screen of 南开体育馆 with the first free slot of today taken. */
    static Activity bookingWithSlot() throws Exception {
        Activity booking = venueButton("南开", R.id.btn_venue);
        click(booking, R.id.ll_timepicker);
        Activity channel = next(booking);
        AdapterView<?> grid = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) channel).getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) grid = f.getView().findViewById(R.id.gv_project);
        }
        for (int i = 0; ; i++) {
            View slot = row(grid, i);
            if (texts(slot).contains("可预约")) {
                clickIn(slot, R.id.ll_timer);
                break;
            }
        }
        click(channel, R.id.header_right_btn);
        return booking;
    }

    static Activity venueButton(String name, int button) throws Exception {
        Activity d = venue(name);
        click(d, button);
        return next(d);
    }

    /** Books and orders one slot; returns the payment screen. */
    static Activity bookCourt(String points) throws Exception {
        Activity booking = bookingWithSlot();
        type(booking, R.id.et_username, "李明");
        type(booking, R.id.et_userphone, PHONE);
        click(booking, R.id.cb_Select);
        type(booking, R.id.et_enter, points);
        click(booking, R.id.btn_commit);
        return next(booking);
    }

    static String payByAlipay(Activity pay) {
        ((CheckBox) pay.findViewById(R.id.check_read)).setChecked(true);
        click(pay, R.id.ll_zhifubao);
        click(pay, R.id.btn_ok);
        return toast();
    }

    /** My orders, with the row of the given order tapped (or its action button). */
    static Activity fromMyOrders(String orderId, boolean action) throws Exception {
        Activity orders = open(MyOrderActivity.class);
        ListView lv = orders.findViewById(R.id.can_content_view);
        for (int i = 0; i < lv.getCount(); i++) {
            if (((Order) lv.getItemAtPosition(i)).getOrderId().equals(orderId)) {
                if (action) clickIn(row(lv, i), R.id.tv_wait);
                else tap(lv, i);
                return next(orders);
            }
        }
        throw new AssertionError(orderId + " not in my orders");
    }

    static List<String> comments(Activity details) {
        ListView lv = details.findViewById(R.id.can_content_view);
        List<String> out = new java.util.ArrayList<>();
        for (int i = 1; i < lv.getCount(); i++) out.add(((Venuedetails) lv.getItemAtPosition(i)).get_tv_content());
        return out;
    }

    @Test
    public void venueDetails() throws Exception {
        Activity d = venue("南开");
        View head = ((ListView) d.findViewById(R.id.can_content_view)).getChildAt(0);
        List<String> shown = texts(head);
        assertTrue(shown.toString(), shown.contains("南开体育馆") && shown.contains("羽毛球场馆，塑胶地面。"));
        ((ViewGroup) head.findViewById(R.id.lv_jieshao)).getChildAt(0).performClick();
        Intent pager = shadowOf(d).getNextStartedActivity();
        assertTrue(((String[]) pager.getSerializableExtra("image_urls"))[0].endsWith("img/venue1.png"));
        assertEquals("[停车方便。, 场馆干净，灯光好。]", comments(d).toString());
        CheckBox fav = d.findViewById(R.id.cb_Select);
        assertTrue(fav.isChecked());
        click(d, R.id.cb_Select);
        assertEquals("收藏已取消", toast());
        assertFalse(((CheckBox) venue("南开").findViewById(R.id.cb_Select)).isChecked());
        click(d, R.id.cb_Select);
        assertEquals("已收藏", toast());
        click(d, R.id.ll_fenxiang);
        assertEquals("SINA 分享成功啦", toast());
    }

    @Test
    public void commentsLoadMoreAppendAndVenueWithoutIntroOrCards() throws Exception {
        VenuedetailsActivity d = (VenuedetailsActivity) venue("和平");
        assertEquals(10, comments(d).size());
        loadMore(d::onLoadMore);
        assertEquals(11, comments(d).size());
        assertEquals("水质好1", comments(d).get(10));
        Activity tennis = venue("网球");
        View head = ((ListView) tennis.findViewById(R.id.can_content_view)).getChildAt(0);
        assertEquals(View.VISIBLE, head.findViewById(R.id.jieshao).getVisibility());
        click(tennis, R.id.btn_card);
        assertEquals("该场馆暂无年卡", toast());
    }

    @Test
    public void bookCourtAndPay() throws Exception {
        Activity booking = bookingWithSlot();
        assertEquals(points(), text(booking, R.id.tv_scores));
        assertEquals("80.00", text(booking, R.id.tv_pay));
        type(booking, R.id.et_username, "李明");
        type(booking, R.id.et_userphone, PHONE);
        click(booking, R.id.cb_Select);
        type(booking, R.id.et_enter, "100");
        click(booking, R.id.btn_commit);
        Activity pay = next(booking);
        assertEquals("70.00", text(pay, R.id.tv_money));
        click(pay, R.id.btn_ok);
        assertEquals("请阅读并选中免责申明协议选项", toast());
        ((CheckBox) pay.findViewById(R.id.check_read)).setChecked(true);
        click(pay, R.id.btn_ok);
        assertEquals("支付失败", toast());
        assertEquals("支付失败", payByAlipay(pay));
        PayService.answerPaid(true);
        assertEquals("支付成功", payByAlipay(pay));
        assertTrue(pay.isFinishing() && booking.isFinishing());
    }

    @Test
    public void bookingChecks() throws Exception {
        Activity booking = venueButton("南开", R.id.btn_venue);
        click(booking, R.id.btn_commit);
        assertEquals("请选择时间", toast());
        // ... slot
    }
}
