package com.pelbezo.wz_client.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.pelbezo.wz_client.AppTest;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.MD5;
import com.pelbezo.wz_client.ui.activity.game.RegistrationvsActivity;
import com.pelbezo.wz_client.ui.activity.person.LoginActivity;
import com.pelbezo.wz_client.ui.activity.person.MyOrderActivity;
import com.pelbezo.wz_client.ui.activity.person.MycollectionActivity;
import com.pelbezo.wz_client.ui.activity.person.PasswordActivity;
import com.pelbezo.wz_client.ui.activity.person.RegisterActivity;
import com.tandong.sa.tools.AssistTool;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.StubServer;

/** Accounts, profile, points, orders, favourites and settings, as a user runs them. */
public class PersonTest extends AppTest {
    static final Random RND = new Random();

    static String fresh() {
        return "139" + String.format("%08d", RND.nextInt(100000000));
    }

    /** A form POST straight to the backend, to set up data the test needs. */
    static JSONObject api(String url, String sid, String... kv) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        Request r = new Request.Builder().url(url).header("sessionId", sid == null ? "" : sid).post(b.build()).build();
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            String body = res.body().string();
            return body.startsWith("{") ? new JSONObject(body) : null;
        }
    }

    /** A new account with password PASSWORD and the given name (null: none yet); returns its session. */
    static String account(String phone, String name) throws Exception {
        api(UrlConstants.GETCODE, null, "mobile", phone, "type", "0");
        String sid = api(UrlConstants.REGISTER, null, "mobile", phone, "password", MD5.encrypt(PASSWORD),
                "code", StubServer.lastCode(phone)).getJSONObject("data").getString("sessionId");
        if (name != null) api(UrlConstants.updateInfo, sid, "name", name);
        return sid;
    }

    /** Logs in through the login screen and opens the screen it leads to. */
    static Activity login(String phone, String psd) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_psd, psd);
        click(login, R.id.btn_login);
        return after(login);
    }

    /** Waits for the screen to ask for the next one, then opens it. */
    static Activity after(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    static Activity menu(Activity main, int id) throws Exception {
        main.findViewById(id).performClick();
        return next(main);
    }

    static String pref(String key) {
        return new AssistTool(RuntimeEnvironment.getApplication()).getPreferenceString(key);
    }

    /** A new device id, so third-party sign-in gives an openid nothing is bound to. */
    static void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "d" + System.nanoTime());
    }

    /** Hands the result the child screen set back to the screen that started it. */
    static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** Like menu(), keeping the screen's controller so the user can come back to it. */
    static ActivityController<? extends Activity> screen(Activity main, int id) throws Exception {
        main.findViewById(id).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
        settle();
        return c;
    }

    static void resume(ActivityController<? extends Activity> c) {
        c.pause().resume();
        settle();
    }

    static AbsListView list(Activity a, int id) {
        return (AbsListView) a.findViewById(id);
    }

    static View row(AbsListView l, int i) {
        return l.getAdapter().getView(i, null, l);
    }

    static void pick(AbsListView l, String text) {
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (texts(row(l, i)).contains(text)) {
                l.performItemClick(row(l, i), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError(text + " not in list");
    }

    /** Gallery through the avatar popup, then the crop; the upload follows. */
    static void avatar(Activity a, int id) {
        click(a, id);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_personal_phone).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
        settle();
    }

    static void checks(Activity a, int button, String... toasts) {
        for (String t : toasts) {
            click(a, button);
            assertEquals(t, toast());
        }
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        Activity main = login(PHONE, PASSWORD);
        assertEquals("MainActivity", main.getClass().getSimpleName());
        Activity orders = menu(main, R.id.ll_order);
        assertTrue(list(orders, R.id.can_content_view).getCount() >= 8);
        assertNull(nextName(orders));
    }

    @Test
    public void loginChecksAndScreensWithoutSession() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        checks(login, R.id.btn_login, "请输入正确的手机号码");
        type(login, R.id.et_phone, PHONE);
        checks(login, R.id.btn_login, "密码不能为空");
        type(login, R.id.et_psd, "654321");
        checks(login, R.id.btn_login, "手机号或密码错误");
        assertNull(nextName(login));
        assertEquals("LoginActivity", nextName(open(MyOrderActivity.class)));
        assertEquals("LoginActivity", nextName(open(MycollectionActivity.class)));
    }

    @Test
    public void thirdPartyLoginBindsAnAccount() throws Exception {
        String phone = fresh();
        account(phone, "王五");
        device();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_weixin);
        Activity bind = next(login);
        assertEquals("weixin", bind.getIntent().getStringExtra("type"));
        type(bind, R.id.et_phone, phone);
        checks(bind, R.id.iv_smscode, "验证码已发送至你的手机，请注意查收");
        type(bind, R.id.et_sms, StubServer.lastCode(phone));
        click(bind, R.id.btn_registered);
        assertEquals("MainActivity", after(bind).getClass().getSimpleName());
        login = open(LoginActivity.class);
        click(login, R.id.tv_weixin);
        assertEquals("MainActivity", after(login).getClass().getSimpleName());
        assertEquals(phone, new JSONObject(pref("UserInfo")).getString("mobile"));
    }

    @Test
    public void thirdPartyLoginWithNewPhoneSetsPassword() throws Exception {
        String phone = fresh();
        device();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_qq);
        Activity bind = next(login);
        checks(bind, R.id.iv_smscode, "请输入正确手机号码");
        type(bind, R.id.et_phone, phone);
        checks(bind, R.id.btn_registered, "验证码不能为空");
        click(bind, R.id.iv_smscode);
        type(bind, R.id.et_sms, "x");
        checks(bind, R.id.btn_registered, "验证码错误");
        type(bind, R.id.et_sms, StubServer.lastCode(phone));
        click(bind, R.id.btn_registered);
        Activity psd = after(bind);
        assertEquals("EnterPasswordActivity", psd.getClass().getSimpleName());
        checks(psd, R.id.btn_registered, "请输入密码");
        type(psd, R.id.et_psd, "12345");
        checks(psd, R.id.btn_registered, "密码不得少于6位");
        type(psd, R.id.et_psd, "abcdef");
        click(psd, R.id.btn_registered);
        assertEquals("MainActivity", after(psd).getClass().getSimpleName());
        assertEquals("CompletematerialActivity", login(phone, "abcdef").getClass().getSimpleName());
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_register);
        Activity reg = next(login);
        String phone = fresh();
        type(reg, R.id.et_phone, phone);
        checks(reg, R.id.iv_smscode, "验证码已发送至你的手机，请注意查收");
        assertEquals("60S", text(reg, R.id.iv_smscode));
        waitFor(() -> text(reg, R.id.iv_smscode).equals("59S"));
        assertFalse(reg.findViewById(R.id.iv_smscode).isClickable());
        type(reg, R.id.et_psd, "abc123");
        type(reg, R.id.et_sms, StubServer.lastCode(phone));
        checks(reg, R.id.btn_registered, "请阅读并选中用户协议选项");
        click(reg, R.id.tv_protocol);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.iv_cancle).performClick();
        assertFalse(d.isShowing());
        assertTrue(((CheckBox) reg.findViewById(R.id.cb_Select)).isChecked());
        checks(reg, R.id.btn_registered, "注册成功");
        Activity orders = menu(after(reg), R.id.ll_order);
        assertNull(nextName(orders));
        assertEquals("CompletematerialActivity", login(phone, "abc123").getClass().getSimpleName());
    }

    @Test
    public void signUpAndResetCheckTheirFields() throws Exception {
        Activity reg = open(RegisterActivity.class);
        click(reg, R.id.ll_check);
        checks(reg, R.id.iv_smscode, "请输入正确手机号码");
        checks(reg, R.id.btn_registered, "请输入正确的手机号码");
        type(reg, R.id.et_phone, PHONE);
        checks(reg, R.id.iv_smscode, "该手机号已注册");
        checks(reg, R.id.btn_registered, "密码不能为空");
        type(reg, R.id.et_psd, "12345");
        checks(reg, R.id.btn_registered, "密码不得少于6位");
        type(reg, R.id.et_psd, "123456");
        checks(reg, R.id.btn_registered, "验证码不能为空");
        type(reg, R.id.et_sms, "x");
        checks(reg, R.id.btn_registered, "验证码错误");
        click(reg, R.id.ll_check);
        checks(reg, R.id.btn_registered, "请阅读并选中用户协议选项");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_forget);
        Activity f = next(login);
        type(f, R.id.et_phone, fresh());
        checks(f, R.id.iv_smscode, "该手机号未注册");
        type(f, R.id.et_phone, PHONE);
        type(f, R.id.et_psd, "654321");
        type(f, R.id.et_sms, "x");
        checks(f, R.id.btn_registered, "验证码错误");
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = fresh();
        account(phone, "赵六");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_forget);
        Activity f = next(login);
        type(f, R.id.et_phone, phone);
        checks(f, R.id.iv_smscode, "验证码已发送至你的手机，请注意查收");
        type(f, R.id.et_psd, "654321");
        type(f, R.id.et_sms, StubServer.lastCode(phone));
        checks(f, R.id.btn_registered, "更改密码成功");
        assertNull(nextName(menu(after(f), R.id.ll_order)));
        assertEquals("MainActivity", login(phone, "654321").getClass().getSimpleName());
    }

    @Test
    public void completeProfileAfterSignUp() throws Exception {
        String phone = fresh();
        account(phone, null);
        Activity c = login(phone, PASSWORD);
        checks(c, R.id.btn_commit, "姓名不能为空");
        click(c, R.id.ll_comename);
        Activity n = next(c);
        checks(n, R.id.rl_ok, "请输入修改昵称");
        type(n, R.id.et_name, "王");
        checks(n, R.id.rl_ok, "最少两个字哦！");
        type(n, R.id.et_name, "一二三四五六七八九十");
        checks(n, R.id.rl_ok, "最多不能超过8个字哦~！");
        type(n, R.id.et_name, "小明");
        click(n, R.id.rl_ok);
        back(c, n);
        checks(c, R.id.btn_commit, "地址不能为空");
        click(c, R.id.rl_gender);
        Activity g = next(c);
        click(g, R.id.ll_nv);
        click(g, R.id.rl_ok);
        back(c, g);
        assertEquals("女", text(c, R.id.tv_sex));
        click(c, R.id.rl_address);
        Activity fa = next(c);
        checks(fa, R.id.btn_ok, "请选择区域");
        click(fa, R.id.rl_county);
        pick(list(next(fa), R.id.lv_comment), "南开区");
        assertEquals("南开区", text(fa, R.id.tv_address));
        checks(fa, R.id.btn_ok, "收货地址不能为空");
        type(fa, R.id.et_enter, "鞍山西道1号");
        click(fa, R.id.btn_ok);
        assertEquals("南开区鞍山西道1号", text(c, R.id.tv_address));
        avatar(c, R.id.fl_head);
        assertEquals("上传头像成功", toast());
        checks(c, R.id.btn_commit, "保存成功");
        assertEquals("MainActivity", nextName(c));
        JSONObject u = new JSONObject(pref("UserInfo"));
        assertEquals(List.of("小明", "0", "南开区鞍山西道1号"), List.of(u.getString("name"), u.getString("sex"), u.getString("detailAddr")));
        assertTrue(u.getString("avatar").startsWith("upload/avatar"));
    }

    @Test
    public void skipCompletingProfile() throws Exception {
        String phone = fresh();
        account(phone, null);
        Activity c = login(phone, PASSWORD);
        click(c, R.id.tv_jump);
        assertEquals("MainActivity", nextName(c));
    }

    @Test
    public void editProfileShowsOnReturn() throws Exception {
        String phone = fresh();
        account(phone, "小红");
        ActivityController<? extends Activity> ctl = screen(login(phone, PASSWORD), R.id.ll_user);
        Activity info = ctl.get();
        assertEquals(List.of("小红", phone), List.of(text(info, R.id.tv_name), text(info, R.id.tv_phone)));
        click(info, R.id.header_right_btn);
        Activity edit = next(info);
        click(edit, R.id.rl_age);
        ViewGroup box = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) box.getChildAt(0)).setValue(70);
        box.getChildAt(1).performClick();
        int age = Calendar.getInstance().get(Calendar.YEAR) - 2000;
        assertEquals(age + "", text(edit, R.id.tv_age));
        click(edit, R.id.rl_gender);
        Activity g = next(edit);
        click(g, R.id.ll_left);
        back(edit, g);
        click(edit, R.id.rl_gender);
        g = next(edit);
        click(g, R.id.ll_nv);
        click(g, R.id.rl_ok);
        back(edit, g);
        click(edit, R.id.rl_city);
        Activity fa = next(edit);
        click(fa, R.id.rl_county);
        pick(list(next(fa), R.id.lv_comment), "河西区");
        type(fa, R.id.et_enter, "友谊路2号");
        click(fa, R.id.btn_ok);
        click(edit, R.id.rl_hobby);
        Activity h = next(edit);
        AbsListView grid = list(h, R.id.gv_proj);
        row(grid, 0).performClick();
        row(grid, 5).performClick();
        click(h, R.id.rl_ok);
        assertEquals("篮球,游泳", text(edit, R.id.tv_fav));
        avatar(edit, R.id.rl_head);
        checks(edit, R.id.btn_ok, "编辑资料修改成功");
        assertTrue(edit.isFinishing());
        resume(ctl);
        assertEquals(List.of("女", age + "岁", "河西区友谊路2号", "篮球,游泳"), List.of(text(info, R.id.tv_sex),
                text(info, R.id.tv_age), text(info, R.id.tv_address), text(info, R.id.tv_hobby)));
        JSONObject u = new JSONObject(pref("UserInfo"));
        assertEquals("12010300", u.getString("areaId"));
        assertTrue(u.getString("avatar").startsWith("upload/avatar"));
        click(info, R.id.header_right_btn);
        checks(next(info), R.id.btn_ok, "编辑资料修改成功");
        resume(ctl);
        assertEquals("女", text(info, R.id.tv_sex));
    }

    @Test
    public void myPointsAddUp() throws Exception {
        Activity s = menu(login(PHONE, PASSWORD), R.id.ll_scores);
        AbsListView l = list(s, R.id.lv_comment);
        int sum = 0;
        boolean gift = false;
        for (int i = 0; i < l.getCount(); i++) {
            List<String> r = texts(row(l, i));
            sum += Integer.parseInt(r.get(1).replace("分", "").replace("+", ""));
            gift |= r.equals(List.of("注册赠送", "+500分"));
        }
        assertTrue(gift);
        assertEquals(sum + "分", text(s, R.id.tv_scores));
        click(s, R.id.ll_btn_right);
        assertEquals("关于积分", text(next(s), R.id.header_title));
    }

    @Test
    public void myOrdersListFilterAndOpen() throws Exception {
        String phone = fresh(), sid = account(phone, "订单用户");
        for (int i = 0; i < 11; i++) api(UrlConstants.doCardOrderCreate, sid, "cardId", "3101");
        String id = api(UrlConstants.COACHORPARORDER, sid, "userSprotId", "1011", "times", "1",
                "date", "2099-0" + (1 + RND.nextInt(9)) + "-1" + RND.nextInt(10))
                .getJSONObject("data").getJSONObject("result").getJSONObject("order").getString("orderId");
        api(UrlConstants.notify_url1, null, "out_trade_no", id);
        ActivityController<? extends Activity> ctl = screen(login(phone, PASSWORD), R.id.ll_order);
        MyOrderActivity o = (MyOrderActivity) ctl.get();
        AbsListView l = list(o, R.id.can_content_view);
        assertEquals(10, l.getCount());
        assertTrue(texts(row(l, 0)).containsAll(List.of("待完成", id, "教练预约", "150.00元")));
        o.onLoadMore();
        SystemClock.sleep(1100);
        settle();
        assertEquals(12, l.getCount());
        click(o, R.id.ll_filter);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_one).performClick();
        settle();
        assertEquals(1, l.getCount());
        l.performItemClick(row(l, 0), 0, 0);
        Intent i = shadowOf(o).getNextStartedActivity();
        assertEquals(List.of("CoachRefundOrderActivity", "0", id), List.of(i.getComponent().getShortClassName().replaceAll(".*\\.", ""),
                i.getStringExtra("specType"), i.getStringExtra("orderId")));
        row(l, 0).findViewById(R.id.tv_wait).performClick();
        i = shadowOf(o).getNextStartedActivity();
        assertEquals(List.of("CoachRefundOrderActivity", "coach", "101"), List.of(i.getComponent().getShortClassName().replaceAll(".*\\.", ""),
                i.getStringExtra("specType"), i.getStringExtra("cuserId")));
        resume(ctl);
        assertEquals(1, l.getCount());
        api(UrlConstants.doOrderConfirm, sid, "orderId", id);
        o.onRefresh();
        SystemClock.sleep(1100);
        settle();
        assertTrue(texts(row(l, 0)).contains("待评价"));
        row(l, 0).findViewById(R.id.tv_wait).performClick();
        assertEquals("ArenaevActivity", nextName(o));
    }

    @Test
    public void myFavouritesOpenCoachAndVenue() throws Exception {
        String phone = fresh(), sid = account(phone, "收藏用户");
        api(UrlConstants.collect, sid, "id", "102", "type", "coach");
        api(UrlConstants.collect, sid, "id", "303", "type", "venue");
        Activity fav = menu(login(phone, PASSWORD), R.id.ll_collect);
        AbsListView l = list(fav, R.id.can_content_view);
        assertEquals(1, l.getCount());
        assertTrue(texts(row(l, 0)).containsAll(List.of("刘芳", "女", "27岁", "执教5年")));
        row(l, 0).performClick();
        settle();
        assertEquals("102", shadowOf(fav).peekNextStartedActivity().getStringExtra("userid"));
        assertEquals("CoachDetailActivity", nextName(fav));
        click(fav, R.id.btn_arena);
        l = list(fav, R.id.can_content_view);
        assertEquals(1, l.getCount());
        assertTrue(texts(row(l, 0)).containsAll(List.of("和平游泳馆", "和平区南京路200号")));
        row(l, 0).performClick();
        assertEquals("303", shadowOf(fav).peekNextStartedActivity().getStringExtra("id"));
        assertEquals("VenuedetailsActivity", nextName(fav));
    }

    @Test
    public void settingsPasswordFeedbackAndLogOut() throws Exception {
        String phone = fresh();
        account(phone, "设置用户");
        Activity setup = menu(login(phone, PASSWORD), R.id.ll_setup);
        checks(setup, R.id.ll_update, "当前已是最高版本");
        click(setup, R.id.ll_aboutus);
        assertEquals("关于我们", text(next(setup), R.id.header_title));
        click(setup, R.id.ll_feedback);
        Activity fb = next(setup);
        type(fb, R.id.et_enter, "希望增加夜间场次");
        checks(fb, R.id.btn_commit, "您的意见已提交，感谢您的反馈");
        assertTrue(fb.isFinishing());
        click(setup, R.id.ll_password);
        Activity pw = next(setup);
        type(pw, R.id.et_changeuser1, PASSWORD);
        type(pw, R.id.et_changeuser2, "654321");
        type(pw, R.id.et_changeuser3, "654321");
        checks(pw, R.id.btn_commit, "修改密码成功");
        assertTrue(pw.isFinishing());
        String sid = pref("sessionId");
        checks(setup, R.id.btn_ok, "退出成功");
        assertEquals("LoginActivity", nextName(setup));
        assertEquals("", pref("sessionId"));
        assertEquals("1008", api(UrlConstants.ORDER, sid).getString("errCode"));
        assertEquals("MainActivity", login(phone, "654321").getClass().getSimpleName());
    }

    @Test
    public void passwordAndFeedbackChecks() throws Exception {
        login(PHONE, PASSWORD);
        Activity pw = open(PasswordActivity.class);
        String[][] cases = {{"", "", "", "请输入原始密码"}, {"111111", "", "", "输入的原密码不正确"}, {PASSWORD, "", "", "请输入新密码"},
                {PASSWORD, "654321", "", "请再次输入新密码"}, {PASSWORD, "654321", "654320", "两次输入密码不一样,请重新输入"},
                {PASSWORD, "12345", "12345", "密码不得少于6位"}};
        for (String[] c : cases) {
            type(pw, R.id.et_changeuser1, c[0]);
            type(pw, R.id.et_changeuser2, c[1]);
            type(pw, R.id.et_changeuser3, c[2]);
            checks(pw, R.id.btn_commit, c[3]);
        }
        Activity fb = open(com.pelbezo.wz_client.ui.activity.person.FeedbackActivity.class);
        checks(fb, R.id.btn_commit, "反馈内容不能为空");
    }

    @Test
    public void chooseSexForSignUp() throws Exception {
        Activity sign = open(RegistrationvsActivity.class);
        click(sign, R.id.ll_sex);
        Activity g = next(sign);
        click(g, R.id.ll_nv);
        click(g, R.id.rl_ok);
        assertTrue(g.isFinishing());
        assertEquals("女", text(sign, R.id.tv_sex));
    }
}
