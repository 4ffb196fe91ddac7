/*
 * Runs the main screen after a real login: the home coach list, the venue list, the events list,
 * the snatch grid, the side menu and the reaction to connectivity broadcasts. Each test starts
 * from login, which signs in the fixed account and keeps the MainActivity controller so tests can
 * pause and resume it. Helpers find a tab's fragment view by its "tab" plus index tag, draw rows
 * through the adapter, and drive pull-to-refresh and drop-down filters with synthetic touches and
 * clicks, running the main looper before each assertion. networkBack resets the static
 * NetStateReceiver.IS_ENABLE to true after each test, so a value left false does not carry over.
 */
package com.pelbezo.wz_client.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelbezo.wz_client.AppTest;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.receiver.NetStateReceiver;
import com.pelbezo.wz_client.ui.activity.main.MainActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.tandong.sa.tools.AssistTool;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;

/** The four tabs of the main screen, the side menu and the network notice, as a logged-in user runs them. */
public class TabsTest extends AppTest {
    /**
     * The controller lets tests pause and resume MainActivity to see what each tab reloads.
     */
    ActivityController<MainActivity> ctl;
    MainActivity main;

    @Before
    public void login() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_psd, PASSWORD);
        click(login, R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // MainActivity is built from the intent the login screen started, so it gets the same
        // extras a real launch would.
        ctl = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        main = ctl.get();
        settle();
    }

    @After
    public void networkBack() { NetStateReceiver.IS_ENABLE = true; }

    /**
     * Fragments are tagged "tab0" to "tab3". Tabs 1 to 3 are only looked up after their bottom
     * button has been clicked.
     */
    View tab(int i) { return main.getSupportFragmentManager().findFragmentByTag("tab" + i).getView(); }

    static AbsListView list(View v) { return (AbsListView) v.findViewById(R.id.can_content_view); }

    /**
     * The count includes the banner header at position 0, so eleven means the header plus a page
     * of ten, and twelve means one more item loaded.
     */
    static int count(View v) { return list(v).getAdapter().getCount(); }

    /** Row i as the list draws it. */
    static View rowView(AdapterView<?> l, int i) { return l.getAdapter().getView(i, null, (ViewGroup) l); }

    static List<String> row(View v, int i) { return texts(rowView(list(v), i)); }

    /** Taps the first row of a list that shows the text. */
    static void pick(AdapterView<?> l, String text) {
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View r = rowView(l, i);
            if (texts(r).contains(text)) {
                // Unlike row-based picking elsewhere, this passes the adapter's own item id.
                l.performItemClick(r, i, l.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError(text + " not in list");
    }

    /** The first visible view under root showing the text. */
    static View find(View root, String text) {
        // The search is depth-first, needs an exact text match, and does not check visibility.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View f = find(((ViewGroup) root).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Drags the list's pull layout: up at the list's end (load more) or down at its top (refresh). */
    static void pull(View tab, boolean up) {
        AbsListView l = list(tab);
        // Scrolling to the last or first item lets the pull layout accept a drag in that
        // direction.
        l.setSelection(up ? l.getAdapter().getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        View r = tab.findViewById(R.id.refresh);
        // The drag runs between 80% and 20% of the layout height. For a height of 1000, pulling up
        // goes from 800 to 200, and pulling down goes from 200 to 800.
        float a = r.getHeight() * 0.8f, b = r.getHeight() * 0.2f;
        long t = SystemClock.uptimeMillis();
        r.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, up ? a : b, 0));
        r.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, up ? b : a, 0));
        // Advances the main looper by 1100 ms so the tasks posted by the drag run before settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settle();
    }

    /** Opens a drop-down of the list header (a CheckBox) and taps the named choice in the popup. */
    static void filter(View tab, int box, String choice) {
        AbsListView l = list(tab);
        // Scrolling to the top makes the header row child 0, which holds the filter boxes.
        l.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        l.getChildAt(0).findViewById(box).performClick();
        settle();
        // The drop-down opens in a window of its own; the last window view is the newest one.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        pick((AdapterView<?>) windows.get(windows.size() - 1).findViewById(R.id.lv_cate), choice);
    }

    static int banners(View header) {
        // The banner ViewPager is the first child of the cv_binner container, and its adapter
        // count is the number of banners.
        return ((ViewPager) ((ViewGroup) header.findViewById(R.id.cv_binner)).getChildAt(0)).getAdapter().getCount();
    }

    static List<String> screen(Activity a) { return texts(a.getWindow().getDecorView()); }

    static String label(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /**
     * peek leaves the intent in place, so next(main) can still open it afterwards.
     */
    Intent started() { return shadowOf(main).peekNextStartedActivity(); }

    @Test
    public void homeListShowsCoachesAndOpensThem() throws Exception {
        View home = tab(0);
        assertEquals(11, count(home));
        assertEquals(2, banners(list(home).getChildAt(0)));
        assertTrue(row(home, 1).containsAll(List.of("孙浩", "足球教练", "男", "30岁", "执教6年", "160.00")));
        assertTrue(row(home, 3).contains("南开区"));
        // Row 1 is drawn into row 3's view, so an area text left over from row 3 would fail this
        // check.
        assertFalse(texts(list(home).getAdapter().getView(1, rowView(list(home), 3), list(home))).contains("南开区"));
        rowView(list(home), 1).findViewById(R.id.ll_anxia).performClick();
        Intent i = started();
        assertEquals("104", i.getStringExtra("userid"));
        assertEquals("coach", i.getStringExtra("cuserType"));
        Activity detail = next(main);
        assertEquals("CoachDetailActivity", detail.getClass().getSimpleName());
        // Tapping a coach stores that coach's data under the "coach_item" preference.
        assertTrue(new AssistTool(main).getPreferenceString("coach_item").contains("孙浩"));
        assertTrue(screen(detail).contains("孙浩"));

        home.findViewById(R.id.ll_search).performClick();
        i = started();
        assertEquals("SearchActivity", i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("coach", i.getStringExtra("cusertype"));
        // With the banner list removed from the reply, a freshly built header shows no banners.
        answering("banner.getList", data -> data.remove("list"), () -> {
            View header = rowView(list(home), 0);
            settle();
            assertEquals(0, banners(header));
        });
    }

    @Test
    public void homePagesSwitchesAndFiltersFromPageOne() {
        View home = tab(0);
        pull(home, true);
        assertEquals(12, count(home));
        assertTrue(row(home, 11).contains("梁宇"));
        // tv_sparr switches the home list to its other kind, which shows the header plus two rows.
        home.findViewById(R.id.tv_sparr).performClick();
        settle();
        assertEquals(3, count(home));
        assertTrue(row(home, 1).contains("周婷"));
        home.findViewById(R.id.tv_coach).performClick();
        settle();
        pull(home, true);
        // Filtering after paging reloads from page one: the header plus one match.
        filter(home, R.id.tv_one, "河西区");
        assertEquals(2, count(home));
        assertTrue(row(home, 1).contains("刘芳"));
        filter(home, R.id.tv_one, "全部");
        filter(home, R.id.tv_three, "由低到高");
        assertEquals(11, count(home));
        assertTrue(row(home, 1).contains("梁宇"));
        filter(home, R.id.tv_two, "游泳");
        assertEquals(2, count(home));
        assertTrue(row(home, 1).contains("陈强"));
        // Refreshing keeps the active filters, so the row count is unchanged.
        pull(home, false);
        assertEquals(2, count(home));
    }

    @Test
    public void sideMenuShowsUserAndOpensItsItems() throws Exception {
        tab(0).findViewById(R.id.ll_menu).performClick();
        settle();
        // The menu is the first child of the content's first child.
        View menu = ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The points label and the user name must match what the server holds for user 1.
        assertEquals(String.valueOf(server("points", "1")), label(menu, R.id.tv_integral));
        Object user = server("find", "users", "guserId", "1");
        assertEquals(server("s", user, "name"), label(menu, R.id.tv_name));
        int[] ids = {R.id.ll_user, R.id.ll_order, R.id.ll_collect, R.id.ll_scores, R.id.ll_setup};
        String[] screens = {"UserInfoActivity", "MyOrderActivity", "MycollectionActivity", "MyscoresActivity", "SetupActivity"};
        for (int k = 0; k < ids.length; k++) {
            menu.findViewById(ids[k]).performClick();
            assertEquals(screens[k], nextName(main));
        }

        menu.findViewById(R.id.ll_application).performClick();
        Dialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(download.getWindow().getDecorView()).contains("应用下载"));
        download.findViewById(R.id.tv_sure).performClick();
        assertFalse(download.isShowing());

        // A matching dialer is registered so that ACTION_CALL resolves. The dialog shows the
        // number with a dash, while the intent dials the digits only.
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01055501234"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(call, dialer);
        menu.findViewById(R.id.ll_kefu).performClick();
        Dialog hotline = ShadowDialog.getLatestDialog();
        View root = hotline.getWindow().getDecorView();
        assertTrue(texts(root).contains("010-55501234"));
        find(root, "拨打").performClick();
        assertFalse(hotline.isShowing());
        Intent dial = started();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:01055501234", dial.getDataString());
    }

    @Test
    public void pointsWithAnExpiredSessionLeadToLogin() {
        // With a rejected session, opening the menu leads to LoginActivity with the expired-login
        // toast.
        new AssistTool(main).savePreferenceString("sessionId", "expired");
        tab(0).findViewById(R.id.ll_menu).performClick();
        settle();
        assertEquals("LoginActivity", nextName(main));
        assertEquals("登录已失效，请重新登录", toast());
    }

    @Test
    public void venueListPagesFiltersAndOpensAVenue() throws Exception {
        click(main, R.id.tv_arena);
        View venues = tab(1);
        assertEquals(11, count(venues));
        assertEquals(2, banners(list(venues).getChildAt(0)));
        assertTrue(row(venues, 1).containsAll(List.of("和平游泳馆", "30.00", "游泳", "和平区南京路200号")));
        pull(venues, true);
        assertEquals(12, count(venues));
        assertTrue(row(venues, 11).contains("武清健身房7店"));
        // Re-sorting reloads from page one; the venue that paging had added last now leads the
        // list.
        filter(venues, R.id.tv_two, "由高到低");
        assertEquals(11, count(venues));
        assertTrue(row(venues, 1).contains("武清健身房7店"));
        filter(venues, R.id.tv_one, "河西区");
        assertEquals(2, count(venues));
        assertTrue(row(venues, 1).contains("天津网球中心"));
        filter(venues, R.id.tv_one, "全城");

        venues.findViewById(R.id.ll_menu).performClick();
        Activity choose = next(main);
        pick((AdapterView<?>) choose.findViewById(R.id.gv_project), "游泳");
        click(choose, R.id.rl_ok);
        assertTrue(choose.isFinishing());
        assertEquals("游泳", label(venues, R.id.tv_sportname));
        assertEquals(2, count(venues));
        rowView(list(venues), 1).findViewById(R.id.btn_detail).performClick();
        Intent i = started();
        assertEquals("303", i.getStringExtra("id"));
        // The money extra is "3000" for a venue whose row shows 30.00.
        assertEquals("3000", i.getStringExtra("money"));
        Activity detail = next(main);
        assertEquals("VenuedetailsActivity", detail.getClass().getSimpleName());
        assertTrue(screen(detail).contains("和平游泳馆"));
    }

    @Test
    public void venueSearchByName() throws Exception {
        click(main, R.id.tv_arena);
        tab(1).findViewById(R.id.ll_search).performClick();
        Activity search = next(main);
        click(search, R.id.tv_search);
        // An empty search is refused locally with the prompt toast.
        assertEquals("请输入内容", toast());
        type(search, R.id.edt_name, "网球");
        click(search, R.id.tv_search);
        AdapterView<?> found = (AdapterView<?>) search.findViewById(R.id.lv_store);
        assertEquals(1, found.getAdapter().getCount());
        rowView(found, 0).findViewById(R.id.btn_detail).performClick();
        Intent i = shadowOf(search).getNextStartedActivity();
        assertEquals("VenuedetailsActivity", i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("302", i.getStringExtra("id"));
        assertEquals("天津网球中心", i.getStringExtra("name"));
        type(search, R.id.edt_name, "健身房");
        click(search, R.id.tv_search);
        // The second result is drawn into the first result's view, so its texts and button target
        // must be updated.
        View reused = found.getAdapter().getView(1, rowView(found, 0), found);
        assertTrue(texts(reused).containsAll(List.of("武清健身房2店", "310.00")));
        reused.findViewById(R.id.btn_detail).performClick();
        assertEquals("306", shadowOf(search).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void eventsPagesByCategoryAreaAndCity() throws Exception {
        click(main, R.id.tv_game);
        View events = tab(2);
        assertEquals(11, count(events));
        assertEquals(2, banners(list(events).getChildAt(0)));
        pull(events, true);
        assertEquals(12, count(events));
        assertTrue(row(events, 1).contains("天津市业余篮球联赛"));
        assertTrue(row(events, 11).contains("武清健身挑战赛第9站"));
        // Pausing and resuming with no filter reloads page one, so the list drops from twelve rows
        // back to eleven.
        ctl.pause().resume();
        settle();
        assertEquals(11, count(events));
        ViewGroup menu = (ViewGroup) events.findViewById(R.id.dropDownMenu);
        // The drop-down's second child holds the popup lists: child 1 for category and child 2 for
        // area.
        ViewGroup popups = (ViewGroup) menu.getChildAt(1);
        find(menu, "赛事类别").performClick();
        pick((AdapterView<?>) popups.getChildAt(1), "羽毛球");
        assertEquals(2, count(events));
        assertTrue(row(events, 1).contains("河西区羽毛球公开赛"));
        find(menu, "羽毛球").performClick();
        pick((AdapterView<?>) popups.getChildAt(1), "全部");
        find(menu, "赛事地区").performClick();
        pick((AdapterView<?>) popups.getChildAt(2), "南开区");
        assertEquals(2, count(events));
        assertTrue(row(events, 1).contains("天津市业余篮球联赛"));
        // Resuming with a filter active keeps the filtered result.
        ctl.pause().resume();
        settle();
        assertEquals(2, count(events));

        events.findViewById(R.id.ll_city).performClick();
        Activity cities = next(main);
        type(cities, R.id.input_search_query, "beij");
        AdapterView<?> cityList = (AdapterView<?>) cities.findViewById(R.id.listview);
        // The city list filters asynchronously, so this polls until only one match is left.
        waitFor(() -> cityList.getAdapter().getCount() == 1);
        pick(cityList, "北京");
        assertTrue(cities.isFinishing());
        ctl.pause().resume();
        settle();
        assertEquals("北京", label(events, R.id.tv_city));
        assertEquals(2, count(events));
        assertTrue(row(events, 1).contains("朝阳足球邀请赛"));
        rowView(list(events), 1).performClick();
        // The events screen passes its id as an int extra, not a string.
        assertEquals(3, started().getIntExtra("eventsId", 0));
        Activity detail = next(main);
        assertEquals("EventDetailsActivity", detail.getClass().getSimpleName());
        assertTrue(screen(detail).contains("朝阳足球公园"));
    }

    @Test
    public void listsAskAgainForAPageThatFailedToLoad() throws Exception {
        View home = tab(0);
        // After the failed page, the next pull must ask for the same page again and reach twelve
        // rows.
        offline(() -> pull(home, true));
        assertEquals("请求失败", toast());
        pull(home, true);
        assertEquals(12, count(home));
        assertTrue(row(home, 11).contains("梁宇"));
        click(main, R.id.tv_arena);
        View venues = tab(1);
        offline(() -> pull(venues, true));
        pull(venues, true);
        assertEquals(12, count(venues));
        assertTrue(row(venues, 11).contains("武清健身房7店"));
        click(main, R.id.tv_game);
        View events = tab(2);
        offline(() -> pull(events, true));
        pull(events, true);
        assertEquals(12, count(events));
        assertTrue(row(events, 11).contains("武清健身挑战赛第9站"));
    }

    @Test
    public void snatchCardsShowProgressAndOpenDetailsAndPayment() throws Exception {
        click(main, R.id.tv_snatch);
        View snatch = tab(3);
        // Dropping purchasedNum from issue 203 makes its card count as unsold, so its surplus
        // shows the full 100.
        answering("yyg.findYygList", data -> {
            JSONArray l = data.getJSONArray("recordList");
            for (int k = 0; k < l.length(); k++) if (l.getJSONObject(k).getString("issueId").equals("203")) l.getJSONObject(k).remove("purchasedNum");
        }, () -> pull(snatch, false));
        AbsListView grid = list(snatch);
        View card = null, unsold = null;
        for (int k = 0; k < grid.getAdapter().getCount(); k++) {
            if (texts(rowView(grid, k)).contains("第202期 羽毛球拍")) card = rowView(grid, k);
            if (texts(rowView(grid, k)).contains("第203期 运动手环")) unsold = rowView(grid, k);
        }
        assertEquals("100", label(unsold, R.id.tv_surplus));
        card.findViewById(R.id.ll_one).performClick();
        Intent i = started();
        int bought = Integer.parseInt(i.getStringExtra("purchasedNum"));
        assertEquals(String.valueOf(server("bought", "202", null)), i.getStringExtra("purchasedNum"));
        assertEquals("100", label(card, R.id.tv_purchaseNum));
        // Surplus is 100 minus the number bought, and the progress bar equals the number bought.
        // For example, 37 bought shows 63 left.
        assertEquals(String.valueOf(100 - bought), label(card, R.id.tv_surplus));
        assertEquals(bought, ((ProgressBar) card.findViewById(R.id.pb_progress)).getProgress());
        assertEquals("SnatchDetailsActivity", next(main).getClass().getSimpleName());
        card.findViewById(R.id.btn_indiana).performClick();
        Activity pay = next(main);
        assertEquals("SnatchPaymentActivity", pay.getClass().getSimpleName());
        assertTrue(screen(pay).contains("第202期 羽毛球拍"));
        // The header's right button opens the purchase history.
        snatch.findViewById(R.id.header_right_btn).performClick();
        assertEquals("PurchistoryActivity", nextName(main));
    }

    @Test
    public void networkDropRefusesRequestsUntilItIsBack() {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        setNetwork(cm, false);
        // Both network types are reported down before the broadcast, so the receiver shows the
        // disconnect toast.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals("网络已断开！", toast());
        View home = tab(0);
        home.findViewById(R.id.tv_sparr).performClick();
        settle();
        assertEquals("网络连接失败，无法执行请求操作！", toast());
        // The refused request leaves the list empty, without even the header row.
        assertEquals(0, count(home));
        setNetwork(cm, true);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        home.findViewById(R.id.tv_sparr).performClick();
        settle();
        assertEquals(3, count(home));
    }

    static void setNetwork(ConnectivityManager cm, boolean up) {
        // Mobile and Wi-Fi are set together, so each of them reports the same connected or
        // disconnected state.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }
}
