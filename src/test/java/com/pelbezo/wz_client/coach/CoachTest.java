/*
 * Robolectric tests for the coach and partner screens, run end to end against the test backend
 * after a login that keeps the main screen in `main`. search() and detail() start from the home
 * tab fragment. api() and paidOrder() create and pay orders directly with the app's session, so
 * the order tests skip the booking screens. order() and orderRow() read those orders back from My
 * orders. expire() overwrites the stored session so the next server call fails authorisation, and
 * nextOffline() opens a screen while the backend cannot be reached. Payments fail unless
 * PayService.answerPaid is switched on, and the one test that switches it on resets it in a
 * finally block.
 */
package com.pelbezo.wz_client.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelbezo.wz_client.AppTest;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.DateUtil;
import com.pelbezo.wz_client.config.AppContext;
import com.pelbezo.wz_client.ui.activity.coach.CoachDetailActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.activity.person.MyOrderActivity;
import com.tandong.sa.tools.AssistTool;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import pay.PayService;

/** Coaches and partners: details, group purchase, booking, their orders, search. */
public class CoachTest extends AppTest {
    /**
     * The screen that login started, the home screen with its tabs. search() and the first details
     * test begin from it.
     */
    Activity main;

    @Before
    public void login() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_psd, PASSWORD);
        click(login, R.id.btn_login);
        // Login is asynchronous, so the test waits until the login screen has asked for its next
        // screen, then takes that screen as main.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = next(login);
    }

    static void expire() {
        // Written into the application's preferences, so every screen opened afterwards sends a
        // session the server rejects.
        new AssistTool(RuntimeEnvironment.getApplication()).savePreferenceString("sessionId", "expired");
    }

    static AbsListView list(Activity a, int id) {
        return (AbsListView) a.findViewById(id);
    }

    static View row(AbsListView l, int i) {
        // A null convertView makes the adapter build a detached row on every call, so repeated
        // calls give fresh views.
        return l.getAdapter().getView(i, null, l);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static List<String> screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Clicks view id (0: the row itself) in the first row showing text. */
    static void clickRow(AbsListView l, String text, int id) {
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View row = row(l, i);
            if (texts(row).contains(text)) {
                // Id 0 clicks the row itself through the list, and any other id clicks that view
                // inside the row. Only the first matching row is used.
                if (id == 0) l.performItemClick(row, i, i); else row.findViewById(id).performClick();
                settle();
                return;
            }
        }
        // Fails the test when no row shows the text, instead of clicking nothing.
        throw new AssertionError(text + " not in list");
    }

    /** Search from the home tab (coaches, or partners after its partner tab). */
    Activity search(boolean partner, String name) throws Exception {
        // The home tab is the fragment tagged tab0. Its tv_sparr tab switches the home screen to
        // partners before the search box is opened.
        View home = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab0").getView();
        if (partner) home.findViewById(R.id.tv_sparr).performClick();
        settle();
        home.findViewById(R.id.ll_search).performClick();
        Activity s = next(main);
        type(s, R.id.edt_name, name);
        click(s, R.id.tv_search);
        return s;
    }

    Activity detail(boolean partner, String name) throws Exception {
        Activity s = search(partner, name);
        clickRow(list(s, R.id.lv_store), name, R.id.ll_anxia);
        return next(s);
    }

    static String day(int plus) {
        // Today in yyyy-MM-dd with the given number of days added by DateUtil, so day(10) is ten
        // days from now. The tests compare it with the date the screens show.
        return DateUtil.addDay(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), plus);
    }

    /** Picks date tab i in ChannelActivity and gives its slot grid. */
    static AbsListView slots(Activity ch, int i) {
        // i is used both as the id of the date tab to click and as the pager page whose grid is
        // returned, so a tab's view id must equal its page position.
        ch.findViewById(i).performClick();
        settle();
        FragmentPagerAdapter a = (FragmentPagerAdapter) ((ViewPager) ch.findViewById(R.id.vp_view)).getAdapter();
        return (AbsListView) a.getItem(i).getView().findViewById(R.id.gv_project);
    }

    static String api(String url, String... kv) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        // kv holds alternating keys and values. An odd count reads past the end and throws.
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        // Sends the app's current session id as a header, so the order belongs to the logged-in
        // user and an expired session is rejected the same way.
        Request r = new Request.Builder().url(url).header("sessionId", AppContext.getSessionId()).post(b.build()).build();
        // try-with-resources closes the response once its body has been read as a string.
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            return res.body().string();
        }
    }

    /** A fresh order of the logged-in user, paid by Alipay. */
    static String paidOrder(String url, String... kv) throws Exception {
        // The new order's id sits at data.result.order.orderId in the reply. It is then paid, so
        // the order shows up in My orders as paid.
        String id = new JSONObject(api(url, kv)).getJSONObject("data").getJSONObject("result").getJSONObject("order").getString("orderId");
        pay(id);
        return id;
    }

    /** The order's screen as My orders opens it: its state button (tv_wait) or the row (0). */
    static Activity order(String id, int view) throws Exception {
        Activity o = open(MyOrderActivity.class);
        clickRow(list(o, R.id.can_content_view), id, view);
        return next(o);
    }

    /** The order's row in My orders. */
    static List<String> orderRow(String id) {
        AbsListView l = list(open(MyOrderActivity.class), R.id.can_content_view);
        // Returns the texts of the first row that contains the order id.
        for (int i = 0; i < l.getAdapter().getCount(); i++) if (texts(row(l, i)).contains(id)) return texts(row(l, i));
        throw new AssertionError(id);
    }

    /** Opens the screen the given one asked for with the backend unreachable. */
    static Activity nextOffline(Activity from) throws Exception {
        // A one-element array holds the result because the lambda cannot assign a local variable.
        Activity[] a = {null};
        offline(() -> a[0] = next(from));
        return a[0];
    }

    static void confirm(Activity o) {
        click(o, R.id.btn_sure);
        // Accepts the confirm dialog's positive button, lets the request finish and expects the
        // order screen to close.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(o.isFinishing());
    }

    // J1 details from a home row: profile, pictures, comments with load more, favourite, share
    @Test
    public void detailsShowProfilePicturesCommentsAndToggleFavourite() throws Exception {
        View home = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab0").getView();
        clickRow((AbsListView) home.findViewById(R.id.can_content_view), "王磊", R.id.ll_anxia);
        Activity d = next(main);
        assertEquals("教练详情", text(d, R.id.tv_title));
        AbsListView l = list(d, R.id.can_content_view);
        View head = row(l, 0);
        assertTrue(texts(head).containsAll(Arrays.asList("王磊", "男", "182cm", "篮球", "120.00元起", "教练风采")));
        // One header row plus the first page of 10 comments.
        assertEquals(11, l.getAdapter().getCount());
        ((CoachDetailActivity) d).onLoadMore();
        // Waits past the load-more delay before settle() runs the reply.
        SystemClock.sleep(1100);
        settle();
        int n = l.getAdapter().getCount();
        assertTrue(n > 11);
        // The last row is the last comment from the second page: author, time and text.
        assertEquals(Arrays.asList("张伟", "2026-10-02 20:00:00", "讲解很细致，孩子进步很快。"), texts(row(l, n - 1)));
        // Every comment row shows exactly three texts.
        for (int i = 1; i < n; i++) assertEquals(3, texts(row(l, i)).size());
        // For the top, a middle and the last position, the list is scrolled there, then measured
        // and laid out at 480x800 so it creates children. Each visible child must match a fresh
        // adapter row at the same position, which checks that recycled views are rebound
        // correctly.
        for (int p : new int[] {0, 4, n - 1}) {
            l.setSelection(p);
            l.getRootView().measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
            l.getRootView().layout(0, 0, 480, 800);
            for (int i = 0; i < l.getChildCount(); i++) assertEquals(texts(row(l, l.getFirstVisiblePosition() + i)), texts(l.getChildAt(i)));
        }

        AbsListView photos = (AbsListView) head.findViewById(R.id.HL_list_photo);
        // Two profile photos. Tapping the second opens the viewer on page 1.
        assertEquals(2, photos.getAdapter().getCount());
        row(photos, 1).performClick();
        assertEquals(1, ((ViewPager) next(d).findViewById(R.id.vp_image)).getCurrentItem());

        CheckBox fav = (CheckBox) d.findViewById(R.id.cb_Select);
        boolean was = fav.isChecked();
        // Two toggles: the first flips the favourite and the second restores it, each with its own
        // toast.
        for (int i = 0; i < 2; i++) {
            click(d, R.id.cb_Select);
            assertEquals(fav.isChecked() ? "已收藏" : "收藏已取消", toast());
            assertEquals(i == 0 ? !was : was, fav.isChecked());
        }
        click(d, R.id.ll_fenxiang);
        assertEquals("SINA 分享成功啦", toast());
    }

    @Test
    public void detailsWithExpiredSessionOpenLogin() throws Exception {
        expire();
        Activity d = detail(false, "陈强");
        // With the session expired, opening the details also opens login, yet the header still
        // shows the coach.
        assertEquals("LoginActivity", nextName(d));
        assertTrue(texts(row(list(d, R.id.can_content_view), 0)).contains("陈强"));
        click(d, R.id.cb_Select);
        assertEquals("LoginActivity", nextName(d));
    }

    // J2 group purchase: look up, fee with points, order, pay through PaymentLib
    @Test
    public void groupPurchaseOrdersAndPays() throws Exception {
        Activity d = detail(false, "王磊");
        click(d, R.id.btn_team);
        Activity t = next(d);
        assertEquals("南开体育馆", text(t, R.id.tv_location));
        assertEquals("10人", text(t, R.id.tv_gptotalNum));
        // The two group times are joined by two spaces, and trim drops any padding around them.
        assertEquals("09:00-10:00  10:00-11:00", text(t, R.id.tv_createtime).trim());
        assertEquals("200.00", text(t, R.id.tv_price));
        type(t, R.id.et_name, "李明");
        type(t, R.id.et_phone, PHONE);
        type(t, R.id.et_integer1, "50");
        click(t, R.id.btn_commit);
        Activity p = next(t);
        // 50 points are 5.00 off the 200.00 price, leaving 195.00.
        assertEquals("195.00", text(p, R.id.tv_money));
        String id = text(p, R.id.tv_ordername);
        // The order is already listed, at the reduced amount, before it is paid.
        assertTrue(orderRow(id).containsAll(Arrays.asList("教练团购预约", "195.00元")));
        click(p, R.id.btn_ok);
        assertEquals("请阅读并选中免责申明协议选项", toast());
        click(p, R.id.check_read);
        click(p, R.id.btn_ok);
        assertEquals("支付失败", toast());
        // Clears earlier toasts so the next assertion sees a new failure message and not the
        // previous identical one.
        ShadowToast.reset();
        // Switches the payment method to Alipay, which also fails while answerPaid is off.
        click(p, R.id.ll_zhifubao);
        click(p, R.id.btn_ok);
        assertEquals("支付失败", toast());
        PayService.answerPaid(true);
        // The finally block resets payment to failing even if the click throws, so later tests are
        // unaffected.
        try {
            click(p, R.id.btn_ok);
        } finally {
            PayService.answerPaid(false);
        }
        assertEquals("支付成功", toast());
        assertTrue(p.isFinishing() && t.isFinishing());
    }

    @Test
    public void groupPurchaseChecks() throws Exception {
        Activity d = detail(false, "刘芳");
        click(d, R.id.btn_team);
        assertEquals("该教练暂未发布团购", toast());
        // No next screen: a coach without a group purchase only gets a toast.
        assertNull(nextName(d));

        d = detail(false, "陈强");
        click(d, R.id.btn_team);
        Activity full = next(d);
        // A full group hides the commit button and shows a full message.
        assertEquals(View.GONE, full.findViewById(R.id.btn_commit).getVisibility());
        assertEquals("报名人数已满", text(full, R.id.tv_info));

        d = detail(false, "王磊");
        click(d, R.id.btn_team);
        Activity t = next(d);
        // et_integer shows the points the user may spend, so one more point than that must be
        // refused.
        int points = Integer.parseInt(text(t, R.id.et_integer));
        // Each case is name, phone, points and the expected toast. None of them may open a next
        // screen.
        String[][] cases = {{"", PHONE, "", "请输入姓名"}, {"李明", "12345", "", "手机号不正确，请重新输入"},
                {"李明", PHONE, "" + (points + 1), "您超出了您可使用的积分"}};
        for (String[] c : cases) {
            type(t, R.id.et_name, c[0]);
            type(t, R.id.et_phone, c[1]);
            type(t, R.id.et_integer1, c[2]);
            click(t, R.id.btn_commit);
            assertEquals(c[3], toast());
            assertNull(nextName(t));
        }
        // 10 points are 1 yuan, up to half of the 200.00 price
        type(t, R.id.et_integer1, "100");
        click(t, R.id.btn_commit);
        assertEquals("CoachPayActivity", nextName(t));
        // with no points reply there are no points to use
        click(d, R.id.btn_team);
        // Opened while offline, the points request fails and the field stays empty, so even 10
        // points count as more than the user has.
        t = nextOffline(d);
        assertEquals("", text(t, R.id.et_integer));
        type(t, R.id.et_name, "李明");
        type(t, R.id.et_phone, PHONE);
        type(t, R.id.et_integer1, "10");
        click(t, R.id.btn_commit);
        assertEquals("您超出了您可使用的积分", toast());
        assertNull(nextName(t));
        expire();
        click(d, R.id.btn_team);
        // With the session expired, opening the group screen sends the user to login.
        assertEquals("LoginActivity", nextName(next(d)));
    }

    // J3 book one coach: sport, venue, date and slots, fee, order, then the pay screen
    @Test
    public void bookCoachPicksSportVenueSlotsAndOrders() throws Exception {
        Activity d = detail(false, "王磊");
        click(d, R.id.btn_person);
        Activity o = next(d);
        assertEquals("个人预约教练", text(o, R.id.header_title));
        click(o, R.id.ll_project);
        Activity types = next(o);
        // A null view at position 0 picks the first sport, and rl_ok confirms it.
        list(types, R.id.gv_project).performItemClick(null, 0, 0);
        click(types, R.id.rl_ok);
        assertEquals("篮球", text(o, R.id.tv_cate));
        click(o, R.id.ll_location);
        // Position 1 is the second venue. Its address fills in asynchronously, so the test waits
        // for it.
        list(next(o), R.id.lv_coach).performItemClick(null, 1, 1);
        waitFor(() -> "水上公园篮球场".equals(text(o, R.id.tv_address)));
        click(o, R.id.ll_timerPiker);
        Activity ch = next(o);
        // Date tab 10 is the day ten days from today, as the date check below confirms.
        AbsListView s = slots(ch, 10);
        // Rows 2 and 4 are the 11:00-12:00 and 13:00-14:00 slots.
        row(s, 2).findViewById(R.id.ll_timer).performClick();
        row(s, 4).findViewById(R.id.ll_timer).performClick();
        click(ch, R.id.header_right_btn);
        assertEquals(day(10), text(o, R.id.tv_data));
        ViewGroup tags = (ViewGroup) o.findViewById(R.id.tag_cloud_view);
        assertEquals("11:00-12:00 13:00-14:00", text(tags.getChildAt(0)) + " " + text(tags.getChildAt(1)));
        // Two slots at 150.00 each make 300.00.
        assertEquals("300.00", text(o, R.id.tv_price));
        type(o, R.id.et_name, "李明");
        type(o, R.id.et_phone, PHONE);
        click(o, R.id.btn_commit);
        Activity pay = next(o);
        assertEquals("SparrPayActivity 300.00元", pay.getClass().getSimpleName() + " " + text(pay, R.id.tv_money));
        click(o, R.id.ll_timerPiker);
        s = slots(next(o), 10);
        // After the order, slot 4 is shown as taken while slot 3 next to it is still free. Index 1
        // of a row's texts is its state.
        assertEquals("不可预约", texts(row(s, 4)).get(1));
        assertEquals("可预约", texts(row(s, 3)).get(1));
    }

    @Test
    public void bookingChecks() throws Exception {
        Activity d = detail(true, "周婷");
        click(d, R.id.btn_person);
        Activity o = next(d);
        assertEquals("个人预约陪练", text(o, R.id.header_title));
        click(o, R.id.ll_location);
        // Choosing a venue requires a sport first, and choosing a time requires a venue.
        assertEquals("请选择运动项目", toast());
        click(o, R.id.ll_project);
        click(next(o), R.id.rl_ok);
        click(o, R.id.ll_timerPiker);
        assertEquals("请选择运动地点", toast());
        type(o, R.id.et_name, "李明");
        type(o, R.id.et_phone, PHONE);
        click(o, R.id.btn_commit);
        assertEquals("订单信息未完善,请完善！", toast());
        click(o, R.id.ll_location);
        list(next(o), R.id.lv_coach).performItemClick(null, 0, 0);
        waitFor(() -> "河西羽毛球馆".equals(text(o, R.id.tv_address)));
        click(o, R.id.ll_timerPiker);
        Activity ch = next(o);
        slots(ch, 12);
        // Confirming a date without any slot leaves the order incomplete.
        click(ch, R.id.header_right_btn);
        assertEquals(day(12), text(o, R.id.tv_data));
        click(o, R.id.btn_commit);
        assertEquals("订单信息未完善,请完善！", toast());
        click(o, R.id.ll_timerPiker);
        ch = next(o);
        row(slots(ch, 12), 0).findViewById(R.id.ll_timer).performClick();
        click(ch, R.id.header_right_btn);
        // One partner slot costs 60.00.
        assertEquals("60.00", text(o, R.id.tv_price));
        type(o, R.id.et_integer1, "" + (Integer.parseInt(text(o, R.id.et_integer)) + 1));
        click(o, R.id.btn_commit);
        assertEquals("您超出了您可使用的积分", toast());
        // At 10 points per yuan, 300 points (30.00, half of 60.00) are rejected, while 290 points
        // pass to the pay screen.
        type(o, R.id.et_integer1, "300");
        click(o, R.id.btn_commit);
        assertEquals("您的积分超过使用额度", toast());
        assertNull(nextName(o));
        type(o, R.id.et_integer1, "290");
        click(o, R.id.btn_commit);
        assertEquals("SparrPayActivity", nextName(o));
        expire();
        click(d, R.id.btn_person);
        assertEquals("LoginActivity", nextName(next(d)));
    }

    @Test
    public void bookingWithoutNetwork() throws Exception {
        Activity d = detail(true, "周婷");
        click(d, R.id.btn_person);
        // Opened offline, the points field stays empty.
        Activity o = nextOffline(d);
        assertEquals("", text(o, R.id.et_integer));
        click(o, R.id.ll_project);
        Activity types = nextOffline(o);
        // Confirming the sport picker when it could not load closes it and leaves no sport chosen.
        click(types, R.id.rl_ok);
        assertTrue(types.isFinishing());
        assertEquals("", text(o, R.id.tv_cate));
        click(o, R.id.ll_project);
        click(next(o), R.id.rl_ok);
        click(o, R.id.ll_location);
        list(next(o), R.id.lv_coach).performItemClick(null, 0, 0);
        waitFor(() -> "河西羽毛球馆".equals(text(o, R.id.tv_address)));
        click(o, R.id.ll_timerPiker);
        Activity ch = nextOffline(o);
        // Likewise, a time picker that could not load closes on confirm without setting a date.
        click(ch, R.id.header_right_btn);
        assertTrue(ch.isFinishing());
        assertEquals("", text(o, R.id.tv_data));
        click(o, R.id.ll_timerPiker);
        ch = next(o);
        row(slots(ch, 13), 0).findViewById(R.id.ll_timer).performClick();
        click(ch, R.id.header_right_btn);
        assertEquals("60.00", text(o, R.id.tv_price));
        type(o, R.id.et_name, "李明");
        type(o, R.id.et_phone, PHONE);
        type(o, R.id.et_integer1, "10");
        click(o, R.id.btn_commit);
        // Without a points reply, no points can be spent.
        assertEquals("您超出了您可使用的积分", toast());
        assertNull(nextName(o));
    }

    // J4 coach, group and partner orders from My orders: detail, refund apply, confirm
    @Test
    public void ordersShowDetailRefundAndConfirm() throws Exception {
        // Books one coach slot directly, with times 13| and a venue. The order screen shows that
        // slot as 21:00-22:00 at 150.00.
        String coach = paidOrder(UrlConstants.COACHORPARORDER, "userSprotId", "1011", "date", day(15), "times", "13|",
                "venueName", "南开体育馆", "name", "李明", "mobile", PHONE);
        Activity o = order(coach, R.id.tv_wait);
        assertTrue(screen(o).containsAll(Arrays.asList("王磊", "篮球", "南开体育馆", day(15), "21:00-22:00", "￥150.00", coach)));
        click(o, R.id.btn_cancle);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dlg.findViewById(R.id.edt_desc)).setText("临时有事");
        dlg.findViewById(R.id.tv_sure).performClick();
        settle();
        assertTrue(o.isFinishing());
        // After a refund request the order is listed as refunding.
        assertTrue(orderRow(coach).contains("退款中(10个工作日内完成)"));

        // A group order for group 5011. Confirming it moves it to evaluation.
        String gp = paidOrder(UrlConstants.DOGP, "gpId", "5011", "name", "李明", "mobile", PHONE);
        o = order(gp, R.id.tv_wait);
        assertTrue(screen(o).containsAll(Arrays.asList("王磊", "09:00-10:00", "10:00-11:00", "10人", "￥200.00元", gp)));
        confirm(o);
        assertTrue(orderRow(gp).contains("待评价"));

        // The partner order has no venue name. It is also confirmed and then waits for evaluation.
        String partner = paidOrder(UrlConstants.COACHORPARORDER, "userSprotId", "2011", "date", day(15), "times", "13|",
                "name", "李明", "mobile", PHONE);
        o = order(partner, R.id.tv_wait);
        assertTrue(screen(o).containsAll(Arrays.asList("周婷", "女", "21:00-22:00", "￥60.00", partner)));
        confirm(o);
        assertTrue(orderRow(partner).contains("待评价"));
    }

    @Test
    public void orderChecks() throws Exception {
        String id = paidOrder(UrlConstants.COACHORPARORDER, "userSprotId", "2011", "date", day(16), "times", "1|",
                "name", "李明", "mobile", PHONE);
        // Opened from the row (id 0), the detail hides its action bar.
        assertEquals(View.GONE, order(id, 0).findViewById(R.id.ll_btm).getVisibility());
        Activity o = order(id, R.id.tv_wait);
        click(o, R.id.btn_cancle);
        // Trying to refund without a reason is refused with a toast.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入退款理由！", toast());
        expire();
        // Confirming with an expired session still closes the screen but opens login.
        confirm(o);
        assertEquals("LoginActivity", nextName(o));
    }

    @Test
    public void ordersWithoutTimesShowTheRest() throws Exception {
        String coach = paidOrder(UrlConstants.COACHORPARORDER, "userSprotId", "1011", "date", day(17), "times", "2|",
                "venueName", "南开体育馆", "name", "李明", "mobile", PHONE);
        String partner = paidOrder(UrlConstants.COACHORPARORDER, "userSprotId", "2011", "date", day(17), "times", "2|",
                "name", "李明", "mobile", PHONE);
        String gp = paidOrder(UrlConstants.DOGP, "gpId", "5011", "name", "李明", "mobile", PHONE);
        // Looks up the backend's records for the two orders and the group's record (element 1 of
        // the part reply), so their times can be blanked.
        Object[] records = {server("find", "orders", "orderId", coach), server("find", "orders", "orderId", partner),
                ((Object[]) server("part", "gps", "gpId", "5011", ""))[1]};
        String[] was = new String[records.length];
        // set() returns the previous value, which is kept so the finally block can put every
        // record back for other tests.
        for (int i = 0; i < records.length; i++) was[i] = set(records[i], "times", "");
        try {
            Activity o = order(coach, R.id.tv_wait);
            assertTrue(screen(o).containsAll(Arrays.asList("王磊", "南开体育馆", day(17), "￥150.00", coach)));
            // With no times, each order screen still shows its other fields but an empty tag
            // cloud.
            assertEquals(0, ((ViewGroup) o.findViewById(R.id.tag_cloud_view)).getChildCount());
            o = order(partner, R.id.tv_wait);
            assertTrue(screen(o).containsAll(Arrays.asList("周婷", "女", day(17), "￥60.00", partner)));
            assertEquals(0, ((ViewGroup) o.findViewById(R.id.tag_cloud_view)).getChildCount());
            o = order(gp, R.id.tv_wait);
            assertTrue(screen(o).containsAll(Arrays.asList("王磊", "10人", "￥200.00元", gp)));
            assertEquals(0, ((ViewGroup) o.findViewById(R.id.tag_cloud_view)).getChildCount());
            Activity d = detail(false, "王磊");
            click(d, R.id.btn_team);
            Activity t = next(d);
            assertEquals("南开体育馆", text(t, R.id.tv_location));
            // The group screen then shows the venue and an empty time line.
            assertEquals("", text(t, R.id.tv_createtime));
        } finally {
            for (int i = 0; i < records.length; i++) set(records[i], "times", was[i]);
        }
    }

    // J5 search by name; a row opens the details
    @Test
    public void searchFindsCoachAndOpensDetails() throws Exception {
        Activity s = search(false, "王");
        AbsListView l = list(s, R.id.lv_store);
        // The first result row shows the coach's name, sex, age, years coaching and price.
        assertTrue(texts(row(l, 0)).containsAll(Arrays.asList("王磊", "男", "32岁", "执教8年", "120.00")));
        clickRow(l, "王磊", R.id.ll_anxia);
        Activity d = next(s);
        assertEquals("教练详情", text(d, R.id.tv_title));
        assertEquals("王磊", texts(row(list(d, R.id.can_content_view), 0)).get(0));
    }

    @Test
    public void searchChecksEmptyInputAndPartnerType() throws Exception {
        // An entry of only a space counts as empty.
        Activity s = search(true, " ");
        assertEquals("请输入内容", toast());
        type(s, R.id.edt_name, "王");
        click(s, R.id.tv_search);
        // In partner mode the same name finds nothing, since 王磊 is a coach.
        assertEquals(0, list(s, R.id.lv_store).getAdapter().getCount());
        offline(() -> click(s, R.id.tv_search));
        assertEquals("访问网络失败", toast());
        // A failed search shows the network message and leaves no loading dialog open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(s, R.id.edt_name, "吴");
        click(s, R.id.tv_search);
        clickRow(list(s, R.id.lv_store), "吴杰", R.id.ll_anxia);
        Activity d = next(s);
        assertEquals("陪练详情", text(d, R.id.tv_title));
        // Partner details have no group-purchase button, and a partner with no intro shows the
        // placeholder text.
        assertEquals(View.GONE, d.findViewById(R.id.btn_team).getVisibility());
        assertTrue(texts(row(list(d, R.id.can_content_view), 0)).containsAll(Arrays.asList("吴杰", "陪练风采", "这个老师很懒，什么都没留下！")));
    }
}
