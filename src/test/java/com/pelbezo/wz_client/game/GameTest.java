/*
 * Robolectric tests that drive the event and one-yuan snatch screens against a stub server and
 * check what they show, send and store. Before each test, logIn sets payments to answer unpaid,
 * signs in through LoginActivity and keeps the intent that login started, so tab() can reopen
 * MainActivity as a signed-in user. The helpers chain: tab leads to details, then form, fill and
 * paidOrder for events; card and tapIn do the same for snatch issues; fromMyOrders finds an order
 * again. Some tests change server records through reflection and put the old values back in
 * finally blocks, so later steps and tests see the original data.
 */
package com.pelbezo.wz_client.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pelbezo.wz_client.AppTest;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.model.Order;
import com.pelbezo.wz_client.ui.activity.Indiana.PastannouncedActivity;
import com.pelbezo.wz_client.ui.activity.Indiana.PurchistoryActivity;
import com.pelbezo.wz_client.ui.activity.Indiana.SnatchDetailsActivity;
import com.pelbezo.wz_client.ui.activity.game.ContactItemInterface;
import com.pelbezo.wz_client.ui.activity.game.PrefundActivity;
import com.pelbezo.wz_client.ui.activity.main.MainActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.activity.person.MyOrderActivity;
import com.pelbezo.wz_client.ui.fragment.AnnouncedFragment;
import com.tandong.sa.tools.AssistTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import pay.PayService;
import server.StubServer;

/** Events (details, sign-up and pay, event orders) and the one-yuan snatch (details, buying, purchase history). */
public class GameTest extends AppTest {
    /**
     * HEXI and NANKAI are the event names that rows are matched by, and ID is an 18-character ID
     * number the form accepts; signUpChecksAndPointsRule drops its last character to get one the
     * form rejects.
     */
    static final String HEXI = "河西区羽毛球公开赛", NANKAI = "天津市业余篮球联赛", ID = "120104199001011234";
    /**
     * Kept after logIn so a test can read the sessionId that login stored in preferences.
     */
    Activity login;
    /**
     * The intent the login screen started; tab() opens MainActivity with it.
     */
    Intent main;

    @Before
    public void logIn() throws Exception {
        // Every payment reports failure until a test calls answerPaid(true), which is why the
        // first pay attempt in audienceAndPlayerSignUpAndPay fails.
        PayService.answerPaid(false);
        login = open(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_psd, PASSWORD);
        click(login, R.id.btn_login);
        // The login reply comes back asynchronously, so this waits until a started activity is
        // queued; peek leaves it in place for getNext on the next line to take.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = shadowOf(login).getNextStartedActivity();
    }

    /**
     * Builds a fresh row with no convertView, so it works without the list being laid out; each
     * call builds a new view, and the snatch test builds row 0 twice on purpose.
     */
    static View row(AbsListView l, int i) {
        return l.getAdapter().getView(i, null, l);
    }

    /**
     * The app's lists share this id, so it works on an activity's decor view as well as on a
     * fragment's view.
     */
    static AbsListView list(View v) {
        return v.findViewById(R.id.can_content_view);
    }

    static View rowOf(AbsListView l, String text) {
        // Matches the first row with an exact text among its texts, and builds that row again to
        // return it; with no match the AssertionError carries the missing text, so the failure
        // names it.
        for (int i = 0; i < l.getAdapter().getCount(); i++) if (texts(row(l, i)).contains(text)) return row(l, i);
        throw new AssertionError(text);
    }

    /**
     * Settles after the tap so the click's work is done before next() reads the activity it
     * started.
     */
    static Activity tapIn(Activity a, View v, int id) throws Exception {
        v.findViewById(id).performClick();
        settle();
        return next(a);
    }

    /** The main screen on a tab (2 events, 3 snatch); returns the tab's view. */
    View tab(Activity[] m, int tab) {
        // m is an out-parameter: the caller gets the tab's view as the result and the main
        // activity through m[0] to read what it starts; any tab other than 2 taps the snatch tab.
        m[0] = open(MainActivity.class, main);
        click(m[0], tab == 2 ? R.id.tv_game : R.id.tv_snatch);
        // The fragment is looked up by the tag "tab" plus the number, e.g. "tab2" for events.
        return ((FragmentActivity) m[0]).getSupportFragmentManager().findFragmentByTag("tab" + tab).getView();
    }

    /** The details of an event, tapped in the events tab. */
    Activity details(String event) throws Exception {
        Activity[] m = new Activity[1];
        rowOf(list(tab(m, 2)), event).performClick();
        return next(m[0]);
    }

    /** The sign-up form of an event: btn_card audience, btn_venue player. */
    Activity form(String event, int button) throws Exception {
        Activity d = details(event);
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

    /** Signs up for 河西 without points and pays by Alipay; returns the order id. */
    String paidOrder(int button) throws Exception {
        // Form, then pay screen: the activity that the commit in fill started is where payment
        // happens.
        Activity pay = form(HEXI, button);
        fill(pay, "王强", "13912345678", ID, "");
        pay = next(pay);
        // Paid answers stay on for the rest of the test, so a second call also pays successfully.
        PayService.answerPaid(true);
        assertEquals("支付成功", pay(pay, true));
        // The order id is read from the OrderDetail JSON the pay screen was started with, so it
        // matches what My orders lists.
        return new JSONObject(pay.getIntent().getStringExtra("OrderDetail")).getString("orderId");
    }

    @Test
    public void eventDetailsWithPicturesAndShare() throws Exception {
        Activity d = details(NANKAI);
        assertEquals("南开体育馆", text(d, R.id.tv_addr));
        ViewGroup content = d.findViewById(R.id.ll_content);
        // The NANKAI content has two parts; the second is the picture part, and tapping it opens a
        // viewer whose image_urls start with the event's photo.
        assertEquals(2, content.getChildCount());
        assertEquals("[冠军球队获得奖杯及训练装备。]", texts(content.getChildAt(1)).toString());
        content.getChildAt(1).performClick();
        assertTrue(((String[]) next(d).getIntent().getSerializableExtra("image_urls"))[0].endsWith("/userRest/img/photo1.png"));
        click(d, R.id.ll_fenxiang);
        assertEquals("SINA 分享成功啦", toast());
    }

    @Test
    public void audienceAndPlayerSignUpAndPay() throws Exception {
        Activity f = form(HEXI, R.id.btn_card);
        assertEquals("20.00元", text(f, R.id.tv_type));
        // Read before submitting so the drop made by spending 100 points can be checked below.
        int points = Integer.parseInt(text(f, R.id.tv_jifenNum));
        click(f, R.id.ll_sex);
        Activity sex = next(f);
        click(sex, R.id.ll_nv);
        click(sex, R.id.rl_ok);
        assertEquals("女", text(f, R.id.tv_sex));
        fill(f, "王芳", "13912345678", "12010419900101123X", "100");
        Activity pay = next(f);
        // With 100 points the 20.00 fee becomes 10.00, so ten points offset one yuan; half of
        // 20.00 then allows at most 100 points, and half of 50.00 at most 250.
        assertEquals("10.00", text(pay, R.id.tv_money));
        JSONObject o = new JSONObject(pay.getIntent().getStringExtra("OrderDetail"));
        // The order carries sex 0 for the choice made on the sex screen above.
        assertEquals("events_sponsor 观众报名 王芳 0", o.get("specType") + " " + o.get("orderType") + " " + o.get("name") + " " + o.get("sex"));
        // The points are already taken off on the server once the order is made, before any
        // payment has succeeded.
        assertEquals(points - 100, server("points", "1"));
        // Payments still answer unpaid from logIn, so this attempt fails and the same pay screen
        // is used again.
        assertEquals("支付失败", pay(pay, true));
        PayService.answerPaid(true);
        assertEquals("支付成功", pay(pay, true));
        assertTrue(pay.isFinishing());

        f = form(HEXI, R.id.btn_venue);
        assertEquals("50.00元", text(f, R.id.tv_type));
        fill(f, "王强", "13912345678", ID, "");
        pay = next(f);
        assertEquals("50.00", text(pay, R.id.tv_money));
        assertEquals("events_player", new JSONObject(pay.getIntent().getStringExtra("OrderDetail")).get("specType"));
    }

    @Test
    public void signUpChecksAndPointsRule() throws Exception {
        Activity f = form(HEXI, R.id.btn_card);
        fill(f, "", "13912345678", ID, "");
        assertEquals("请输入姓名", toast());
        fill(f, "王芳", "1391234567", ID, "");
        assertEquals("手机号不正确，请重新输入", toast());
        fill(f, "王芳", "13912345678", "12010419900101123", "");
        assertEquals("身份证号不正确，请重新输入", toast());
        // 110 points is over the 100-point cap for the 20.00 audience fee, and 251 below is one
        // over the 250 cap for the 50.00 player fee.
        fill(f, "王芳", "13912345678", ID, "110");
        assertEquals("积分最多只可顶一半的费用！", toast());
        f = form(HEXI, R.id.btn_venue);
        fill(f, "王强", "13912345678", ID, "251");
        assertEquals("积分最多只可顶一半的费用！", toast());
        // f is reassigned above, so the lambda needs this effectively final copy.
        Activity player = f;
        offline(() -> fill(player, "王强", "13912345678", ID, ""));
        assertTrue(toast().startsWith("请求失败"));
        // The loading dialog must be closed after a failed request and not left over the form.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cityTappedWhileTheNextSearchRuns() throws Exception {
        Activity[] m = new Activity[1];
        tab(m, 2).findViewById(R.id.ll_city).performClick();
        Activity cities = next(m[0]);
        AbsListView lv = cities.findViewById(R.id.listview);
        int all = lv.getAdapter().getCount();
        type(cities, R.id.input_search_query, "h");
        // Waits until the "h" filter has cut the list, so row 3 belongs to the filtered results.
        waitFor(() -> lv.getAdapter().getCount() < all);
        View shown = row(lv, 3);
        String city = ((ContactItemInterface) lv.getItemAtPosition(3)).getDisplayInfo();
        // the next search is still running when the shown row is tapped
        type(cities, R.id.input_search_query, "hain");
        // Gives the "hain" search time to start, so the tap lands while it may still be running.
        Thread.sleep(500);
        lv.performItemClick(shown, 3, 3);
        // The stored city must be the one on the tapped row from the "h" results, not whatever
        // sits at position 3 after the newer search.
        assertEquals(city, new AssistTool(cities).getPreferenceString("apply_city_name"));
        assertTrue(cities.isFinishing());
        // Lets the remaining search work finish so it does not run into the next test.
        settle();
    }

    @Test
    public void fullPlayerListHidesTheFormAndExpiredSessionAsksLogin() throws Exception {
        Object e = server("event", "1");
        // A copy taken before the change, since the record is edited in place and the old values
        // are needed in finally.
        JSONObject was = new JSONObject(e.toString());
        Method set = e.getClass().getMethod("addProperty", String.class, Number.class);
        // Sets the current player count to the cap, making the NANKAI player list full, e.g. 40 of
        // 40.
        set.invoke(e, "currPlayerNum", was.getInt("playerNum"));
        try {
            Activity p = form(NANKAI, R.id.btn_venue);
            assertEquals("40/40人 报名人数已满", text(p, R.id.tv_num) + " " + text(p, R.id.tv_info));
            assertEquals(View.GONE, p.findViewById(R.id.btn_commit).getVisibility());
            // Only the player form is blocked when players are full; the audience form still
            // offers commit.
            assertEquals(View.VISIBLE, form(NANKAI, R.id.btn_card).findViewById(R.id.btn_commit).getVisibility());
        } finally {
            set.invoke(e, "currPlayerNum", was.getInt("currPlayerNum"));
        }
        // sessions is static on StubServer (read with a null target), so removing the key stored
        // at login ends this user's session on the server.
        Field f = StubServer.class.getDeclaredField("sessions");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).remove(new AssistTool(login).getPreferenceString("sessionId"));
        assertEquals("LoginActivity", nextName(form(HEXI, R.id.btn_card)));
        assertEquals("登录已失效，请重新登录", toast());
    }

    /** My orders, with the row of the order tapped (or its action button). */
    static Activity fromMyOrders(String orderId, boolean action) throws Exception {
        Activity orders = open(MyOrderActivity.class);
        AbsListView lv = list(orders.getWindow().getDecorView());
        // Matches on the Order item's id, not on row text, so two orders for the same event are
        // told apart.
        for (int i = 0; i < lv.getCount(); i++) {
            if (((Order) lv.getItemAtPosition(i)).getOrderId().equals(orderId)) {
                // With action, the row's tv_wait button is tapped instead of the row itself, which
                // opens a different screen.
                if (action) return tapIn(orders, row(lv, i), R.id.tv_wait);
                lv.performItemClick(row(lv, i), i, i);
                return next(orders);
            }
        }
        throw new AssertionError(orderId);
    }

    @Test
    public void eventOrderDetailAndRefund() throws Exception {
        // Two paid HEXI orders, one as player and one as audience, so both detail screens can be
        // checked.
        String id = paidOrder(R.id.btn_venue), audience = paidOrder(R.id.btn_card);
        Activity d = fromMyOrders(audience, true);
        assertEquals("PrefundActivity 观众报名 20.00 " + audience, d.getClass().getSimpleName() + " " + text(d, R.id.tv_types) + " "
                + text(d, R.id.tv_usermoney) + " " + text(d, R.id.tv_order));
        d = fromMyOrders(id, false);
        assertEquals("GrefundActivity 选手报名订单详情 " + HEXI + " 王强 13912345678 选手报名 50.00 50.00", d.getClass().getSimpleName() + " "
                + text(d, R.id.header_title) + " " + text(d, R.id.tv_eventname) + " " + text(d, R.id.tv_name) + " " + text(d, R.id.tv_phone)
                + " " + text(d, R.id.tv_types) + " " + text(d, R.id.tv_money) + " " + text(d, R.id.tv_usermoney));
        // PrefundActivity opened with the player detail's intent shows the player amount too.
        assertEquals("50.00", text(open(PrefundActivity.class, d.getIntent()), R.id.tv_money));
        // The row tap opens a detail screen with cancel hidden; the action button on the next line
        // opens one where it can be used.
        assertEquals(View.GONE, d.findViewById(R.id.btn_cancle).getVisibility());
        d = fromMyOrders(id, true);
        click(d, R.id.btn_cancle);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.tv_sure).performClick();
        // An empty reason is refused with a toast and the dialog stays up for the second try.
        assertEquals("请输入退款理由！", toast());
        ((TextView) dialog.findViewById(R.id.edt_desc)).setText("时间冲突");
        dialog.findViewById(R.id.tv_sure).performClick();
        settle();
        assertTrue(d.isFinishing());
        JSONObject o = new JSONObject(server("find", "orders", "orderId", id).toString());
        // After the refund request the order has status 5 and keeps the reason typed in the
        // dialog.
        assertEquals("5 时间冲突", o.get("orderStatus") + " " + o.get("refundReason"));

        Object e = server("event", "2");
        Method set = e.getClass().getMethod("addProperty", String.class, Number.class);
        // Moves event record 2 to id 0, so the orders' event can no longer be found; the screens
        // must still open, with the event name left blank.
        set.invoke(e, "eventsId", 0);
        try {
            d = fromMyOrders(audience, true);
            assertEquals("PrefundActivity 王强  " + audience, d.getClass().getSimpleName() + " " + text(d, R.id.tv_name) + " "
                    + text(d, R.id.tv_eventname) + " " + text(d, R.id.tv_order));
            d = fromMyOrders(id, false);
            assertEquals("GrefundActivity 王强  50.00", d.getClass().getSimpleName() + " " + text(d, R.id.tv_name) + " "
                    + text(d, R.id.tv_eventname) + " " + text(d, R.id.tv_usermoney));
        } finally {
            // Puts the id back to 2 even if a check above fails.
            set.invoke(e, "eventsId", 2);
        }
    }

    /** Taps a view in the snatch card of the issue (ll_one details, btn_indiana buy), or in the tab if none. */
    Activity card(String name, int id) throws Exception {
        Activity[] m = new Activity[1];
        // With a null name the tab view itself is used, so ids in the tab header can be tapped.
        View v = name == null ? tab(m, 3) : rowOf(list(tab(m, 3)), name);
        return tapIn(m[0], v, id);
    }

    static int mine(String issueId) throws Exception {
        // The server's count of shares the signed-in user holds in the issue; buy tests compare it
        // before and after paying.
        return (Integer) server("bought", issueId, "1");
    }

    /** The details header once its reply is in. */
    static View header(Activity d) {
        // Building row 0 starts the details request; settle then lets the reply fill this same
        // view before it is returned.
        View h = row(list(d.getWindow().getDecorView()), 0);
        settle();
        return h;
    }

    /** Taps the first page of the header's banner; gives the toast. */
    static String banner(View header) {
        // The banner's ViewPager is the first child of cv_binner; page 0 is built through the
        // adapter and tapped directly.
        ViewPager pages = (ViewPager) ((ViewGroup) header.findViewById(R.id.cv_binner)).getChildAt(0);
        ((View) pages.getAdapter().instantiateItem(pages, 0)).performClick();
        return toast();
    }

    @Test
    public void snatchDetailsParticipantPagesAndLinks() throws Exception {
        Activity d = card("第203期 运动手环", R.id.ll_one);
        AbsListView lv = list(d.getWindow().getDecorView());
        // 11 rows before loading more, and 13 after; row 12 is a participant with one share.
        assertEquals(11, lv.getAdapter().getCount());
        ((SnatchDetailsActivity) d).onLoadMore();
        // Moves the main looper clock on by a second so delayed work posted by onLoadMore runs
        // before settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(13, lv.getAdapter().getCount());
        assertTrue(texts(row(lv, 12)).contains("夺宝1人次"));
        View h = header(d);
        assertTrue(texts(h).containsAll(List.of("第203期 运动手环", "心率监测，防水50米。", "88")));
        assertEquals("32", banner(h));
        int shown = ShadowDialog.getShownDialogs().size();
        // Building row 0 twice starts two header requests, each with its own dialog; after settle
        // all of the dialogs must be closed.
        row(lv, 0);
        row(lv, 0);
        settle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertTrue(dialogs.size() >= shown + 2);
        for (Dialog g : dialogs.subList(shown, dialogs.size())) assertFalse(g.isShowing());
        // answering changes the yyg.findYygDetial reply while the check runs: without purchasedNum
        // the header shows 100 left, and with an empty result the name is blank.
        answering("yyg.findYygDetial", data -> data.getJSONArray("result").getJSONObject(0).remove("purchasedNum"),
                () -> assertEquals("100", ((TextView) header(d).findViewById(R.id.tv_remain)).getText().toString()));
        answering("yyg.findYygDetial", data -> data.put("result", new JSONArray()),
                () -> assertEquals("", ((TextView) header(d).findViewById(R.id.tv_name)).getText().toString()));
        AbsListView past = list(tapIn(d, h, R.id.ll_announce).getWindow().getDecorView());
        assertEquals(2, past.getAdapter().getCount());
        assertTrue(texts(row(past, 0)).containsAll(List.of("第198期 运动手环", "李明")));
        assertTrue(texts(row(past, 1)).containsAll(List.of("第199期 运动手环", "赵敏")));
        Object drawn = server("issue", "199");
        // Clears the winner of issue 199; the past list must still show two rows with that issue.
        String winner = set(drawn, "wuserId", "0");
        try {
            past = list(tapIn(d, h, R.id.ll_announce).getWindow().getDecorView());
            assertEquals(2, past.getAdapter().getCount());
            assertTrue(texts(row(past, 1)).contains("第199期 运动手环"));
        } finally {
            set(drawn, "wuserId", winner);
        }
        h.findViewById(R.id.ll_announce).performClick();
        // Takes the intent for the past list so it can be opened again while offline.
        Intent toPast = shadowOf(d).getNextStartedActivity();
        offline(() -> open(PastannouncedActivity.class, toPast));
        assertTrue(toast().startsWith("请求失败"));
        // The loading dialog is closed after the failed request.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("PhotodetailsActivity", tapIn(d, h, R.id.ll_detail).getClass().getSimpleName());
        click(d, R.id.ll_btn_right);
        assertEquals("计算详情", text(next(d), R.id.header_title));
        click(d, R.id.btn_commit);
        Activity pay = next(d);
        // The pay screen is for the same issue, with the 88 left that the header showed.
        assertEquals("第203期 运动手环 88", text(pay, R.id.tv_issueName) + " " + text(pay, R.id.tv_shengyu));
    }

    @Test
    public void buySharesByWeChatAndAlipay() throws Exception {
        Activity pay = card("第202期 羽毛球拍", R.id.btn_indiana);
        // The count before buying, so the changes below are relative to it.
        int had = mine("202");
        click(pay, R.id.iv_jia);
        click(pay, R.id.iv_jia);
        assertEquals("2", text(pay, R.id.tv_goumai));
        // Per the paidOrder doc, true pays by Alipay, so false here is WeChat; payments still
        // answer unpaid, so this fails.
        assertEquals("支付失败", pay(pay, false));
        // The two shares are counted on the server even though the payment reported failure.
        assertEquals(had + 2, mine("202"));
        PayService.answerPaid(true);
        // Two minus one leaves one share, so after this paid purchase the total is had plus 3.
        click(pay, R.id.iv_jian);
        assertEquals("支付成功", pay(pay, true));
        assertEquals(had + 3, mine("202"));
    }

    @Test
    public void shareCountChecks() throws Exception {
        Activity pay = card("第201期 斯伯丁篮球", R.id.btn_indiana);
        // The disclaimer is not ticked yet, so the commit is refused with a toast.
        click(pay, R.id.btn_ok);
        assertEquals("请阅读并选中免责申明协议选项", toast());
        assertEquals("请增加购买的数量", pay(pay, false));
        // The count cannot go lower here, so it starts at its minimum.
        click(pay, R.id.iv_jian);
        assertEquals("不能再减了", toast());
        click(pay, R.id.tv_baowei);
        // tv_baowei sets the count to all remaining shares, and one more is refused below.
        assertEquals(text(pay, R.id.tv_shengyu), text(pay, R.id.tv_goumai));
        click(pay, R.id.iv_jia);
        assertEquals("已达到最大购买数", toast());
    }

    @Test
    public void announcedHistoryAsksAgainForAPageThatFailed() throws Exception {
        // Signs in as another user, whose announced history has more than one page.
        LoginActivity other = open(LoginActivity.class);
        type(other, R.id.et_phone, "13800000003");
        type(other, R.id.et_psd, PASSWORD);
        click(other, R.id.btn_login);
        waitFor(() -> shadowOf(other).peekNextStartedActivity() != null);
        Activity h = open(PurchistoryActivity.class);
        click(h, R.id.btn_anounaced);
        AnnouncedFragment f = (AnnouncedFragment) ((FragmentActivity) h).getSupportFragmentManager().findFragmentById(R.id.fl_content);
        AbsListView done = list(f.getView());
        assertEquals(10, done.getAdapter().getCount());
        // One step that loads the next page and waits for it, so the same page can be asked for
        // offline and then online.
        Step more = () -> {
            f.onLoadMore();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        };
        offline(more);
        more.run();
        // The retry adds row 10, the first item of the next page, so the failed page is asked for
        // again and not skipped.
        assertEquals(11, done.getAdapter().getCount());
        assertTrue(texts(row(done, 10)).contains("第101期 跳绳"));
    }

    @Test
    public void purchaseHistoryInProgressAndAnnounced() throws Exception {
        // The header's right button on the snatch tab opens the purchase history.
        Activity h = card(null, R.id.header_right_btn);
        View shown = ((FragmentActivity) h).getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
        View r = rowOf(list(shown), "第201期 斯伯丁篮球");
        // The row shows the issue's 50 shares and the user's own count as the server reports it.
        assertTrue(texts(r).containsAll(List.of("50人次", mine("201") + "人次")));
        Activity codes = tapIn(h, r, R.id.btn_view);
        assertTrue(texts(codes.findViewById(R.id.ll_content)).contains("【10000001】  【10000002】  【10000003】  "));
        r.performClick();
        Activity d = next(h);
        click(d, R.id.btn_commit);
        // Committing from the details of an in-progress purchase opens pay for that same issue.
        assertEquals("第201期 斯伯丁篮球", text(next(d), R.id.tv_issueName));

        click(h, R.id.btn_anounaced);
        AbsListView done = list(((FragmentActivity) h).getSupportFragmentManager().findFragmentById(R.id.fl_content).getView());
        View won = rowOf(done, "第198期 运动手环"), lost = rowOf(done, "第200期 斯伯丁篮球");
        // Only the issue the user won shows tv_checked; a lost one keeps its space but hides it.
        assertEquals(View.VISIBLE, won.findViewById(R.id.tv_checked).getVisibility());
        assertEquals(View.INVISIBLE, lost.findViewById(R.id.tv_checked).getVisibility());
        assertTrue(texts(lost).containsAll(List.of("张伟", "【10000001】", "5人次")));
        lost.performClick();
        Activity s = next(h);
        assertTrue(texts(header(s)).containsAll(List.of("第200期 斯伯丁篮球", "10000001", "张伟")));
        assertEquals("12", banner(header(s)));
        // With an empty detail reply the winner still shows, read from elsewhere, while the issue
        // name is gone.
        answering("yyg.findYygDetial", data -> data.put("result", new JSONArray()), () -> {
            List<String> t = texts(header(s));
            assertTrue(t.contains("张伟") && !t.contains("第200期 斯伯丁篮球"));
        });
        click(s, R.id.btn_immediately);
        d = next(s);
        // The issue opened with btn_immediately lists four rows in its details.
        assertEquals(4, list(d.getWindow().getDecorView()).getAdapter().getCount());
        click(d, R.id.btn_commit);
        Activity pay = next(d);
        // 0 shares are left, so adding even one share is refused below.
        assertEquals("第200期 斯伯丁篮球 0", text(pay, R.id.tv_issueName) + " " + text(pay, R.id.tv_shengyu));
        click(pay, R.id.iv_jia);
        assertEquals("已达到最大购买数", toast());
    }
}
