/*
 * Robolectric tests that drive the app's venue screens end to end against the test backend, each
 * starting logged in with payments set to fail. The helpers build on one another: venue() searches
 * and opens a venue's details, venueButton() opens one of its screens, booking() also picks a
 * sport, a court and a free slot, and paidCourtOrder() turns that into a paid order.
 * fromMyOrders(), orderRow() and status() read that order back from My orders. The
 * started-activity queue is shared across steps, so drain() clears it before any step whose next()
 * must see a fresh screen. PayService.answerPaid is switched on only around a payment that should
 * succeed.
 */
package com.pelbezo.wz_client.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbezo.wz_client.AppTest;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.model.Order;
import com.pelbezo.wz_client.model.Venuedetails;
import com.pelbezo.wz_client.ui.activity.arena.ArenasearchActivity;
import com.pelbezo.wz_client.ui.activity.arena.VenuedetailsActivity;
import com.pelbezo.wz_client.ui.activity.arena.YearCardchoose;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.activity.person.MyOrderActivity;
import com.tandong.sa.tools.AssistTool;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pay.PayService;

/** Venues: details, court booking and paying, year cards, their orders and evaluation. */
public class ArenaTest extends AppTest {

    @Before
    public void logIn() throws Exception {
        // Payments are reset to fail before each test, so a test that stopped before switching
        // them back cannot leak a successful payment into the next one.
        PayService.answerPaid(false);
        Activity login = open(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_psd, PASSWORD);
        click(login, R.id.btn_login);
        // Login completes asynchronously, so the test waits for the screen to finish before using
        // the session.
        waitFor(login::isFinishing);
        // Discards the screen that login started, so that the first next() in a test returns that
        // test's own screen.
        drain(login);
    }

    /** Forgets the screens asked for so far (the queue is shared). */
    static void drain(Activity a) {
        // The loop body is empty: each call removes one queued intent, and the loop ends when the
        // call returns null.
        while (shadowOf(a).getNextStartedActivity() != null) { }
    }

    static View row(AdapterView<?> list, int pos) {
        // Passing a null convertView makes the adapter build a new, detached row, so clicks go to
        // the listeners the adapter set on that copy.
        return list.getAdapter().getView(pos, null, (ViewGroup) list);
    }

    static void tap(AdapterView<?> list, int pos) {
        // The position doubles as the row id because these adapters are only ever looked up by
        // position.
        list.performItemClick(row(list, pos), pos, pos);
        settle();
    }

    static void clickIn(View v, int id) {
        v.findViewById(id).performClick();
        settle();
    }

    /** The library's pull-up at the end of a list: the screen's listener, then its delay. */
    static void loadMore(Runnable onLoadMore) {
        onLoadMore.run();
        // Advancing the main looper clock by one second lets the delayed work that the library
        // posts run before settle() flushes the rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    /** The points the server gave at login. */
    static String points() throws Exception {
        String user = new AssistTool(RuntimeEnvironment.getApplication()).getPreferenceString("UserInfo");
        // optString gives an empty string when the stored user has no points key, so a comparison
        // with the screen still works.
        return new JSONObject(user).optString("totalIntegralNum");
    }

    /** Searches a venue by name and opens its details from the result row. */
    static Activity venue(String name) throws Exception {
        Activity search = open(ArenasearchActivity.class);
        type(search, R.id.edt_name, name);
        click(search, R.id.tv_search);
        ListView lv = search.findViewById(R.id.lv_store);
        // The search request is asynchronous, and the first row is only read once the list has
        // items.
        waitFor(() -> lv.getCount() > 0);
        // Cleared here so that next() returns the details screen and not something the search
        // screen started earlier.
        drain(search);
        clickIn(row(lv, 0), R.id.btn_detail);
        return next(search);
    }

    static Activity venueButton(String name, int button) throws Exception {
        Activity d = venue(name);
        click(d, button);
        return next(d);
    }

    /** The booking screen of 南开体育馆 with a sport, a court and the first free slot of today chosen. */
    static Activity booking(int sport, int court) throws Exception {
        // The name fragment 南开 matches 南开体育馆, the venue the booking tests and the comment check
        // rely on.
        Activity b = venueButton("南开", R.id.btn_venue);
        tap(b.findViewById(R.id.gv_project), sport);
        tap(b.findViewById(R.id.gv_venue), court);
        click(b, R.id.ll_timepicker);
        FragmentActivity channel = (FragmentActivity) next(b);
        // The first fragment in the channel screen is today's slot grid.
        Fragment today = channel.getSupportFragmentManager().getFragments().get(0);
        AdapterView<?> grid = today.getView().findViewById(R.id.gv_project);
        int i = 0;
        while (!texts(row(grid, i)).contains("可预约")) i++;
        clickIn(row(grid, i), R.id.ll_timer);
        // The header's right button confirms the chosen slot and hands it back to the booking
        // screen, which is what the method returns.
        click(channel, R.id.header_right_btn);
        return b;
    }

    static void fill(Activity a, String name, String phone, String points) {
        type(a, R.id.et_username, name);
        type(a, R.id.et_userphone, phone);
        // cb_Select reveals the points field, so it is clicked only while the field is hidden; a
        // second fill would otherwise toggle the field off again.
        if (((TextView) a.findViewById(R.id.et_enter)).getVisibility() != View.VISIBLE) click(a, R.id.cb_Select);
        type(a, R.id.et_enter, points);
    }

    static String tag(Activity a) {
        // The first child of the tag cloud is the label of the first chosen slot. The order detail
        // screen shows the same label.
        return ((TextView) ((ViewGroup) a.findViewById(R.id.tag_cloud_view)).getChildAt(0)).getText().toString();
    }

    /** A court order of today's first free slot on 1号篮球场, paid by WeChat; gives {orderId, slot label}. */
    static String[] paidCourtOrder() throws Exception {
        Activity b = booking(0, 0);
        String slot = tag(b);
        fill(b, "李明", PHONE, "");
        click(b, R.id.btn_commit);
        Activity pay = next(b);
        // Payment succeeds only for this call and is switched back off right after, so later
        // payments in the test fail by default again.
        PayService.answerPaid(true);
        assertEquals("支付成功", pay(pay, false));
        PayService.answerPaid(false);
        // The order id is read from the pay screen, which stays readable after it finishes.
        return new String[] {text(pay, R.id.tv_ordername), slot};
    }

    /** My orders, with the order's row tapped, or its button; gives the screen opened. */
    static Activity fromMyOrders(String orderId, boolean button) throws Exception {
        Activity orders = open(MyOrderActivity.class);
        ListView lv = orders.findViewById(R.id.can_content_view);
        int i = orderRow(lv, orderId);
        // The state button (tv_wait) opens the order's action screen (refund, confirm or
        // evaluate), while a tap on the row opens the read-only detail.
        if (button) clickIn(row(lv, i), R.id.tv_wait);
        else tap(lv, i);
        return next(orders);
    }

    static int orderRow(ListView lv, String orderId) {
        int i = 0;
        while (!((Order) lv.getItemAtPosition(i)).getOrderId().equals(orderId)) i++;
        return i;
    }

    /** The state shown on the order's button in My orders. */
    static String status(String orderId) {
        // Opens a new My orders screen on every call, so the label reflects the server's current
        // state for the order.
        ListView lv = open(MyOrderActivity.class).findViewById(R.id.can_content_view);
        return ((TextView) row(lv, orderRow(lv, orderId)).findViewById(R.id.tv_wait)).getText().toString();
    }

    static List<String> comments(Activity details) {
        ListView lv = details.findViewById(R.id.can_content_view);
        List<String> out = new ArrayList<>();
        // Starts at 1 because item 0 is the venue header (see header()), so only comment contents
        // are collected.
        for (int i = 1; i < lv.getCount(); i++) out.add(((Venuedetails) lv.getItemAtPosition(i)).get_tv_content());
        return out;
    }

    static View header(Activity details) {
        // Reads the laid-out child rather than an adapter copy, so clicks on the header reach the
        // real screen.
        return ((ListView) details.findViewById(R.id.can_content_view)).getChildAt(0);
    }

    // J1: intro and pictures, comments, favourite off and on, share
    @Test
    public void venueDetails() throws Exception {
        Activity d = venue("南开");
        List<String> shown = texts(header(d));
        assertTrue(shown.toString(), shown.contains("南开体育馆") && shown.contains("羽毛球场馆，塑胶地面。"));
        ((ViewGroup) header(d).findViewById(R.id.lv_jieshao)).getChildAt(0).performClick();
        // Tapping the first intro picture starts the image viewer with the venue's picture URLs as
        // an extra.
        String[] urls = (String[]) shadowOf(d).getNextStartedActivity().getSerializableExtra("image_urls");
        assertTrue(urls[0].endsWith("img/venue1.png"));
        assertTrue(comments(d).containsAll(List.of("停车方便。", "场馆干净，灯光好。")));
        CheckBox fav = d.findViewById(R.id.cb_Select);
        boolean was = fav.isChecked();
        // Toggles twice, each time checking the toast and that reopening the venue shows the same
        // state from the server. The test ends with the favourite as it found it.
        for (int i = 0; i < 2; i++) {
            click(d, R.id.cb_Select);
            assertEquals(fav.isChecked() ? "已收藏" : "收藏已取消", toast());
            assertEquals(fav.isChecked(), ((CheckBox) venue("南开").findViewById(R.id.cb_Select)).isChecked());
        }
        assertEquals(was, fav.isChecked());
        click(d, R.id.ll_fenxiang);
        assertEquals("SINA 分享成功啦", toast());
    }

    @Test
    public void commentsLoadMoreAppendsAndVenueWithoutIntroOrCards() throws Exception {
        VenuedetailsActivity d = (VenuedetailsActivity) venue("和平");
        // The first page holds 10 comments, and one load-more adds the 11th.
        assertEquals(10, comments(d).size());
        loadMore(d::onLoadMore);
        assertEquals(11, comments(d).size());
        assertEquals("水质好1", comments(d).get(10));
        ListView lv = d.findViewById(R.id.can_content_view);
        // Rebinding row 1's view to item 11 checks that a recycled view shows the new comment and
        // not its old text.
        assertTrue(texts(lv.getAdapter().getView(11, row(lv, 1), lv)).contains("水质好1"));
        Activity tennis = venue("网球");
        assertEquals(View.VISIBLE, header(tennis).findViewById(R.id.jieshao).getVisibility());
        // This venue has no year card, so the card button only shows a toast and opens nothing.
        click(tennis, R.id.btn_card);
        assertEquals("该场馆暂无年卡", toast());
    }

    // J2: sport, court, slot, points, fee, order, then WeChat and Alipay
    @Test
    public void bookCourtAndPay() throws Exception {
        Activity b = booking(1, 0);
        assertEquals(points(), text(b, R.id.tv_scores));
        // Sport 1 on court 0 costs 40.00 for the slot.
        assertEquals("40.00", text(b, R.id.tv_pay));
        fill(b, "李明", PHONE, "50");
        click(b, R.id.btn_commit);
        Activity pay = next(b);
        // 50 points take 5.00 off the 40.00 fee (10 points per yuan), leaving 35.00 to pay.
        assertEquals("35.00", text(pay, R.id.tv_money));
        click(pay, R.id.btn_ok);
        // Paying is refused until the disclaimer checkbox is ticked.
        assertEquals("请阅读并选中免责申明协议选项", toast());
        ((CheckBox) pay.findViewById(R.id.check_read)).setChecked(true);
        click(pay, R.id.btn_ok);
        // With answerPaid off from logIn(), the first payment after agreeing fails.
        assertEquals("支付失败", toast());
        assertEquals("支付失败", pay(pay, true));
        PayService.answerPaid(true);
        assertEquals("支付成功", pay(pay, true));
        // A successful payment closes both the pay screen and the booking screen.
        assertTrue(pay.isFinishing() && b.isFinishing());
    }

    @Test
    public void bookingChecksPointsRuleAndClosedCourt() throws Exception {
        // Court 1 of sport 1 is used because the server reports it as not open, which is the last
        // check before the slot is removed.
        Activity b = booking(1, 1);
        click(b, R.id.btn_commit);
        assertEquals("请输入您的姓名", toast());
        fill(b, "李明", "12345", "");
        click(b, R.id.btn_commit);
        assertEquals("请输入您的电话", toast());
        // 201 points go past the rule that points may cover at most half of the fee.
        fill(b, "李明", PHONE, "201");
        click(b, R.id.btn_commit);
        assertEquals("积分最多只可顶一半的费用！", toast());
        fill(b, "李明", PHONE, "");
        click(b, R.id.btn_commit);
        assertEquals("该场地暂未开放", toast());
        ((ViewGroup) b.findViewById(R.id.tag_cloud_view)).getChildAt(0).performClick();
        assertEquals(View.GONE, b.findViewById(R.id.rl_pay).getVisibility());
        click(b, R.id.btn_commit);
        assertEquals("请选择时间", toast());

        // the venue's courts are gone when another sport is picked
        Object venue = server("cuser", "301");
        Object courts = venue.getClass().getMethod("remove", String.class).invoke(venue, "courts");
        try {
            tap(b.findViewById(R.id.gv_project), 0);
        } finally {
            // Restored in finally so that later tests still see the venue's courts. The add
            // parameter type is looked up from the superclass of the removed value's runtime
            // class.
            venue.getClass().getMethod("add", String.class, courts.getClass().getSuperclass()).invoke(venue, "courts", courts);
        }
        assertEquals(0, ((AdapterView<?>) b.findViewById(R.id.gv_venue)).getCount());
        drain(b);
        click(b, R.id.ll_timepicker);
        // With no court chosen, the time picker is started with an empty court id.
        assertEquals("", shadowOf(b).getNextStartedActivity().getStringExtra("cuserId"));
    }

    // J3: default card, another card, points, fee, order, payment
    @Test
    public void buyYearCard() throws Exception {
        Activity card = venueButton("南开", R.id.btn_card);
        // The venue's default card is the basketball one.
        assertEquals("篮球", text(card, R.id.tv_training));
        assertEquals(points(), text(card, R.id.tv_scores));
        click(card, R.id.rl_xuanze);
        tap(next(card).findViewById(R.id.can_content_view), 1);
        assertEquals("羽毛球", text(card, R.id.tv_training));
        // The second card in the chooser is badminton at 680.00, and 50 points bring it to 675.00.
        assertEquals("680.00", text(card, R.id.tv_trainmoney));
        fill(card, "李明", PHONE, "50");
        click(card, R.id.btn_pay);
        Activity pay = next(card);
        assertEquals("675.00", text(pay, R.id.tv_money));
        assertEquals("支付失败", pay(pay, true));
        PayService.answerPaid(true);
        assertEquals("支付成功", pay(pay, true));
        assertTrue(card.isFinishing());
    }

    @Test
    public void yearCardChecksPointsRulesAndChoiceAfterLoadMore() throws Exception {
        Activity card = venueButton("和平", R.id.btn_card);
        click(card, R.id.btn_pay);
        assertEquals("请输入您的姓名", toast());
        fill(card, "李明", "1380000", "");
        click(card, R.id.btn_pay);
        assertEquals("请输入您的电话", toast());
        // Prefixing a 1 makes the entry larger than the user's points, for example 500 becomes
        // 1500.
        fill(card, "李明", PHONE, "1" + points());
        click(card, R.id.btn_pay);
        assertEquals("您超出了您可使用的积分", toast());
        click(card, R.id.rl_xuanze);
        YearCardchoose choose = (YearCardchoose) next(card);
        ListView cards = choose.findViewById(R.id.can_content_view);
        // The chooser shows a first page of 10 cards, so item 10 only exists after loadMore.
        assertEquals(10, cards.getCount());
        loadMore(choose::onLoadMore);
        tap(cards, 10);
        // The card from the second page costs 2.00.
        assertEquals("2.00", text(card, R.id.tv_trainmoney));
        // 10 points are within the user's balance but are checked against the 2.00 price, so the
        // usage-limit message appears instead of the balance one.
        fill(card, "李明", PHONE, "10");
        click(card, R.id.btn_pay);
        assertEquals("您的积分超过使用额度", toast());
    }

    // J4: detail from the row, refund from the button
    @Test
    public void courtOrderDetailAndRefund() throws Exception {
        String[] order = paidCourtOrder();
        // A paid court order waits to be completed.
        assertEquals("待完成", status(order[0]));
        Activity detail = fromMyOrders(order[0], false);
        // Opened from the row, the detail hides its bottom action bar.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_btm).getVisibility());
        assertEquals("1号篮球场", text(detail, R.id.tv_placename));
        assertEquals(order[1], tag(detail));
        // Sport 0 on court 0 was paid at 80.00.
        assertEquals("80.00元", text(detail, R.id.tv_money));
        Activity refund = fromMyOrders(order[0], true);
        click(refund, R.id.btn_cancle);
        // The latest dialog is the refund-reason dialog that btn_cancle opened. Its sure button is
        // tried first with no reason.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入退款理由！", toast());
        ((TextView) ask.findViewById(R.id.edt_desc)).setText("临时有事");
        ask.findViewById(R.id.tv_sure).performClick();
        // Lets the refund request finish before checking that the screen has closed.
        settle();
        assertTrue(refund.isFinishing());
        assertEquals("退款中(10个工作日内完成)", status(order[0]));
    }

    // J5
    @Test
    public void yearCardOrderDetail() throws Exception {
        Activity card = venueButton("南开", R.id.btn_card);
        fill(card, "王芳", "13900000009", "");
        click(card, R.id.btn_pay);
        // The order id comes from the pay screen, so the order is listed while it is still unpaid.
        Activity detail = fromMyOrders(text(next(card), R.id.tv_ordername), false);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("年卡订单", "南开体育馆", "篮球", "￥980.00/年", "王芳", "13900000009", "980.00元")));
    }

    // J6: confirm the court order, evaluate it, see the comment at the venue
    @Test
    public void evaluateOrder() throws Exception {
        String id = paidCourtOrder()[0];
        Activity confirm = fromMyOrders(id, true);
        click(confirm, R.id.btn_sure);
        // Confirms completion in the dialog, which moves the order on to evaluation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(confirm.isFinishing());
        assertEquals("待评价", status(id));
        Activity ev = fromMyOrders(id, true);
        click(ev, R.id.btn_commit);
        assertEquals("评价内容不能等于空", toast());
        // Adding the order id makes this comment unique among the comments earlier tests left, so
        // it can be matched as the newest entry.
        String words = "灯光很好 " + id;
        type(ev, R.id.et_enter, words);
        click(ev, R.id.btn_commit);
        assertEquals("评价成功，感谢您的评价", toast());
        assertEquals("已完成", status(id));
        // The venue's newest comment comes first in the list.
        assertEquals(words, comments(venue("南开")).get(0));
    }

    @Test
    public void expiredSessionOpensLogin() throws Exception {
        Activity b = booking(0, 0);
        // Replacing the stored session id makes the server treat the next request as coming from
        // an expired login.
        new AssistTool(b).savePreferenceString("sessionId", "gone");
        drain(b);
        fill(b, "李明", PHONE, "");
        click(b, R.id.btn_commit);
        // Committing with the expired session opens the login screen. Opening a venue and toggling
        // its favourite do the same.
        assertEquals("LoginActivity", nextName(b));
        Activity d = venue("南开");
        assertEquals("LoginActivity", nextName(d));
        click(d, R.id.cb_Select);
        assertEquals("LoginActivity", nextName(d));
        assertEquals("登录已失效，请重新登录", toast());
    }
}
