package com.pelbezo.wz_client.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.pelbezo.wz_client.AppTest;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.ui.activity.Indiana.SnatchDetailsActivity;
import com.pelbezo.wz_client.ui.activity.main.MainActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.List;

import pay.PayService;

/** One-yuan snatch: item details, buying shares, purchase history. */
public class SnatchTest extends AppTest {
    Activity main;

    @Before
    public void logIn() throws Exception {
        PayService.answerPaid(false);
        Activity login = open(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_psd, PASSWORD);
        click(login, R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = next(login);
        click(main, R.id.tv_snatch);
    }

    static View row(AbsListView l, int i) {
        return l.getAdapter().getView(i, null, l);
    }

    static AbsListView list(View v) {
        return v.findViewById(R.id.can_content_view);
    }

    /** Taps a view inside the snatch card of the named issue: ll_one details, btn_indiana buy. */
    Activity card(String name, int id) throws Exception {
        AbsListView grid = list(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab3").getView());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View card = row(grid, i);
            if (texts(card).contains(name)) {
                card.findViewById(id).performClick();
                return next(main);
            }
        }
        throw new AssertionError(name);
    }

    static Activity tapIn(Activity a, View v, int id) throws Exception {
        v.findViewById(id).performClick();
        settle();
        return next(a);
    }

    /** The details header once its reply is in. */
    static View header(Activity d) {
        View h = row(list(d.getWindow().getDecorView()), 0);
        settle();
        return h;
    }

    @Test
    public void itemDetailsParticipantsPagesAndLinks() throws Exception {
        Activity d = card("第203期 运动手环", R.id.ll_one);
        ListView lv = d.findViewById(R.id.can_content_view);
        assertEquals(11, lv.getAdapter().getCount());
        ((SnatchDetailsActivity) d).onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(13, lv.getAdapter().getCount());
        assertTrue(texts(row(lv, 12)).toString(), texts(row(lv, 12)).contains("夺宝1人次"));
        View h = header(d);
        List<String> shown = texts(h);
        assertTrue(shown.toString(), shown.contains("第203期 运动手环") && shown.contains("心率监测，防水50米。") && shown.contains("88"));
        Activity past = tapIn(d, h, R.id.ll_announce);
        assertEquals("往期揭晓", text(past, R.id.header_title));
        ListView pl = past.findViewById(R.id.can_content_view);
        assertEquals(2, pl.getAdapter().getCount());
        assertTrue(texts(row(pl, 0)).containsAll(List.of("第198期 运动手环", "李明")));
        assertTrue(texts(row(pl, 1)).containsAll(List.of("第199期 运动手环", "赵敏")));
        assertEquals("PhotodetailsActivity", tapIn(d, h, R.id.ll_detail).getClass().getSimpleName());
        click(d, R.id.ll_btn_right);
        assertEquals("计算详情", text(next(d), R.id.header_title));
        click(d, R.id.btn_commit);
        Activity pay = next(d);
        assertEquals("第203期 运动手环 88", text(pay, R.id.tv_issueName) + " " + text(pay, R.id.tv_shengyu));
    }

    static int mine(String issueId) throws Exception {
        return (Integer) GameTest.server("bought", issueId, "1");
    }

    @Test
    public void buySharesByWeChatAndAlipay() throws Exception {
        Activity pay = card("第202期 羽毛球拍", R.id.btn_indiana);
        int left = Integer.parseInt(text(pay, R.id.tv_shengyu)), had = mine("202");
        assertEquals("202 100", text(pay, R.id.tv_qishu) + " " + text(pay, R.id.tv_person));
        ((CheckBox) pay.findViewById(R.id.check_read)).setChecked(true);
        click(pay, R.id.iv_jia);
        click(pay, R.id.iv_jia);
        assertEquals("2", text(pay, R.id.tv_goumai));
        click(pay, R.id.btn_ok);
        assertEquals("支付失败", toast());
        assertEquals(had + 2, mine("202"));
        PayService.answerPaid(true);
        click(pay, R.id.ll_zhifubao);
        click(pay, R.id.iv_jian);
        click(pay, R.id.btn_ok);
        assertEquals("支付成功", toast());
        assertEquals(had + 3, mine("202"));
        assertEquals(left, Integer.parseInt(text(pay, R.id.tv_shengyu)));
    }

    @Test
    public void shareCountChecks() throws Exception {
        Activity pay = card("第201期 斯伯丁篮球", R.id.btn_indiana);
        click(pay, R.id.btn_ok);
        assertEquals("请阅读并选中免责申明协议选项", toast());
        ((CheckBox) pay.findViewById(R.id.check_read)).setChecked(true);
        click(pay, R.id.btn_ok);
        assertEquals("请增加购买的数量", toast());
        click(pay, R.id.iv_jian);
        assertEquals("不能再减了", toast());
        click(pay, R.id.tv_baowei);
        assertEquals(text(pay, R.id.tv_shengyu), text(pay, R.id.tv_goumai));
        click(pay, R.id.iv_jia);
        assertEquals("已达到最大购买数", toast());
    }

    /** The fragment shown in the purchase history. */
    static View shown(Activity h) {
        return ((FragmentActivity) h).getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
    }

    static View rowOf(AbsListView l, String name) {
        for (int i = 0; i < l.getAdapter().getCount(); i++) if (texts(row(l, i)).contains(name)) return row(l, i);
        throw new AssertionError(name);
    }

    @Test
    public void purchaseHistoryInProgressAndAnnounced() throws Exception {
        ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(R.id.header_right_btn).performClick();
        Activity h = next(main);
        View r = rowOf(list(shown(h)), "第201期 斯伯丁篮球");
        assertTrue(texts(r).containsAll(List.of("50人次", mine("201") + "人次")));
        Activity codes = tapIn(h, r, R.id.btn_view);
        assertTrue(texts(codes.findViewById(R.id.ll_content)).contains("【10000001】  【10000002】  【10000003】  "));
        r.performClick();
        Activity d = next(h);
        click(d, R.id.btn_commit);
        assertEquals("第201期 斯伯丁篮球", text(next(d), R.id.tv_issueName));

        click(h, R.id.btn_anounaced);
        AbsListView done = list(shown(h));
        View won = rowOf(done, "第198期 运动手环"), lost = rowOf(done, "第200期 斯伯丁篮球");
        assertEquals(View.VISIBLE, won.findViewById(R.id.tv_checked).getVisibility());
        assertEquals(View.INVISIBLE, lost.findViewById(R.id.tv_checked).getVisibility());
        assertTrue(texts(lost).containsAll(List.of("张伟", "【10000001】", "5人次")));
        lost.performClick();
        Activity s = next(h);
        View head = header(s);
        assertTrue(texts(head).toString(), texts(head).containsAll(List.of("第200期 斯伯丁篮球", "10000001", "张伟")));
        click(s, R.id.btn_immediately);
        Activity again = next(s);
        assertEquals(4, ((ListView) again.findViewById(R.id.can_content_view)).getAdapter().getCount());
    }
}
