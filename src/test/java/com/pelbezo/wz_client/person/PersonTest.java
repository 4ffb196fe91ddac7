/*
 * Drives the person-related screens of the app end to end under Robolectric: phone and third-party
 * sign-in, registration, password reset, profile completion and editing, points, orders,
 * favourites and settings. Data a test needs is seeded by posting forms straight to the backend
 * through api and account. The test then logs in through the UI and checks toasts, list rows and
 * stored preferences. go and after follow each newly started activity, screen keeps an
 * ActivityController so a screen can be paused and resumed to reload, and back hands a child
 * screen's result to its parent. Most tests build accounts on fresh phone numbers, so the orders
 * and favourites they seed stay apart from the fixed PHONE account.
 */
package com.pelbezo.wz_client.person;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.pelbezo.wz_client.AppTest;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.MD5;
import com.pelbezo.wz_client.ui.activity.game.RegistrationvsActivity;
import com.pelbezo.wz_client.ui.activity.person.*;
import com.pelbezo.wz_client.view.CustomProgress;
import com.tandong.sa.tools.AssistTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.*;

import okhttp3.*;
import server.StubServer;

/** Accounts, profile, points, orders, favourites and settings, as a user runs them. */
public class PersonTest extends AppTest {
    /**
     * Unseeded, so phone numbers and order dates differ from run to run.
     */
    static final Random RND = new Random();

    /**
     * Builds an 11-digit number from "139" and a zero-padded value below 10^8. For example,
     * nextInt giving 4521 yields "13900004521". A clash with an existing account is possible but
     * unlikely.
     */
    static String fresh() {
        return "139" + String.format("%08d", RND.nextInt(100000000));
    }

    /** A form POST straight to the backend, to set up data a test needs. */
    static JSONObject api(String url, String sid, String... kv) throws Exception {
        // kv holds alternating name and value entries, so it must have an even length.
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        // A null session is sent as an empty sessionId header rather than being left out.
        Request r = new Request.Builder().url(url).header("sessionId", sid == null ? "" : sid).post(b.build()).build();
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            String body = res.body().string();
            // Only a body starting with "{" is parsed. Anything else returns null, so callers that
            // chain getJSONObject on the result assume the backend answered with JSON.
            return body.startsWith("{") ? new JSONObject(body) : null;
        }
    }

    /** A new account with PASSWORD and the given name (null: none yet); returns its session. */
    static String account(String phone, String name) throws Exception {
        // A code of type 0 is requested first, so that StubServer.lastCode has one to hand to the
        // registration call. The password is sent as its MD5 digest.
        api(UrlConstants.GETCODE, null, "mobile", phone, "type", "0");
        String sid = api(UrlConstants.REGISTER, null, "mobile", phone, "password", MD5.encrypt(PASSWORD),
                "code", StubServer.lastCode(phone)).getJSONObject("data").getString("sessionId");
        // The name is set only when one is given. With null, a later login lands on the
        // profile-completion screen, as completeProfileAfterSignUp relies on.
        if (name != null) api(UrlConstants.updateInfo, sid, "name", name);
        return sid;
    }

    /**
     * Returns whichever activity the app starts after the tap. For a full account this is
     * MainActivity; for one without a name it is the completion screen.
     */
    static Activity login(String phone, String psd) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_psd, psd);
        click(login, R.id.btn_login);
        return after(login);
    }

    static Activity after(Activity a) throws Exception {
        // Login answers asynchronously, so this polls until some activity has been started. next
        // then opens that activity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    /** Taps a side-menu row; the screen's controller lets the user come back to it. */
    static ActivityController<? extends Activity> screen(Activity main, int id) throws Exception {
        main.findViewById(id).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        // Builds the started activity class from the intent's component and passes the intent
        // itself, so its extras reach the screen. getNextStartedActivity consumes the intent, so a
        // later nextName on main will not see it.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
        settle();
        return c;
    }

    static Activity go(Activity a, int id) throws Exception {
        click(a, id);
        return next(a);
    }

    static Activity menu(Activity main, int id) throws Exception {
        // Drops the controller for callers that never need to pause and resume the screen.
        return screen(main, id).get();
    }

    static void resume(ActivityController<? extends Activity> c) {
        // Pausing and then resuming reruns onResume. Tests use this to see a screen reload its
        // data after an edit.
        c.pause().resume();
        settle();
    }

    static void is(String name, Activity a) {
        // Only the simple class name is compared, not the package.
        assertEquals(name, a.getClass().getSimpleName());
    }

    /** Types each (field id, text) pair; at each lone text taps the button and expects that toast. */
    static void checks(Activity a, int button, Object... steps) {
        // Steps mix Integer field ids, each followed by its text, with bare String toasts. For
        // example, (R.id.et_phone, PHONE, "msg") types the phone number, then taps button and
        // expects "msg". Typed fields keep their text, so each later step builds on the earlier
        // ones.
        for (int i = 0; i < steps.length; i++) {
            if (steps[i] instanceof Integer) {
                // The ++i consumes the text, so the loop never mistakes it for an expected toast.
                type(a, (Integer) steps[i], (String) steps[++i]);
            } else {
                click(a, button);
                assertEquals(steps[i], toast());
            }
        }
    }

    static String pref(String key) {
        // Reads the app's stored preferences. Tests look up sessionId, userid and the UserInfo
        // JSON.
        return new AssistTool(RuntimeEnvironment.getApplication()).getPreferenceString(key);
    }

    /** A new device id, so third-party sign-in gives an openid nothing is bound to. */
    static void device() {
        // nanoTime makes each call give a distinct id within a run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "d" + System.nanoTime());
    }

    static void back(Activity parent, Activity child) {
        // Passes the child's own intent, result code and result data to the parent, which then
        // updates fields such as the sex label from that result.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    static AbsListView list(Activity a, int id) {
        return (AbsListView) a.findViewById(id);
    }

    static View row(AbsListView l, int i) {
        // A null convertView forces a fresh row, so its texts come from the adapter data rather
        // than from what is on screen.
        return l.getAdapter().getView(i, null, l);
    }

    static void pick(AbsListView l, String text) {
        // Taps only the first matching row and passes the position as the id as well. It throws an
        // AssertionError if no row shows the text.
        for (int i = 0; i < l.getCount(); i++) {
            if (texts(row(l, i)).contains(text)) {
                l.performItemClick(row(l, i), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError(text);
    }

    /** Whether a progress dialog of the screen is still showing. */
    static boolean busy(Activity a) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            // Only CustomProgress dialogs count, so the protocol or download dialogs never make a
            // screen look busy. Tests call this after failures to check that the progress dialog
            // was closed.
            if (d instanceof CustomProgress && c == a && d.isShowing()) return true;
        }
        return false;
    }

    /** Runs a step with the session expired, so the backend answers 1008; then the session is back. */
    static void expired(Runnable step) {
        AssistTool prefs = new AssistTool(RuntimeEnvironment.getApplication());
        String sid = prefs.getPreferenceString("sessionId");
        // Stores a session the backend rejects. The finally block restores the real one even when
        // an assertion in step fails, so later steps stay logged in.
        prefs.savePreferenceString("sessionId", "expired");
        try {
            step.run();
        } finally {
            prefs.savePreferenceString("sessionId", sid);
        }
    }

    static View popup(int id) {
        // Reads from the most recent popup window, so a popup must have been shown first.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The avatar popup's camera or gallery, then the crop; the upload follows. */
    static void avatar(Activity a, int id, int choice, String action) {
        // Order matters: the crop intent is only started after the pick result arrives, and the
        // upload only follows the crop result.
        click(a, id);
        popup(choice).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(action, pick.getAction());
        // Answers the camera or gallery request with a content URI, as a picker would return it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 250x250 bitmap in its "data" extra.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
        settle();
    }

    static void address(Activity a, int row, String area, String street) throws Exception {
        // Validation runs in a fixed order: a missing area is reported first, then an empty
        // street.
        Activity fa = go(a, row);
        checks(fa, R.id.btn_ok, "请选择区域");
        // Opens the county list from the address screen; picking a row fills the screen's area
        // label.
        pick(list(go(fa, R.id.rl_county), R.id.lv_comment), area);
        assertEquals(area, text(fa, R.id.tv_address));
        checks(fa, R.id.btn_ok, "收货地址不能为空");
        type(fa, R.id.et_enter, street);
        click(fa, R.id.btn_ok);
        assertTrue(fa.isFinishing());
        // The parent shows area and street joined with no separator, for example "南开区" and
        // "鞍山西道1号" give "南开区鞍山西道1号".
        assertEquals(area + street, text(a, R.id.tv_address));
    }

    static void female(Activity a) throws Exception {
        // Picks the ll_nv option and confirms it. back then delivers the result so the parent's
        // sex label changes.
        Activity g = go(a, R.id.rl_gender);
        click(g, R.id.ll_nv);
        click(g, R.id.rl_ok);
        back(a, g);
        assertEquals("女", text(a, R.id.tv_sex));
    }

    /**
     * The toast expected after a successful request for an SMS code.
     */
    static final String SENT = "验证码已发送至你的手机，请注意查收";

    /** Changes the password on its screen, giving the old one. */
    static void changePassword(String from, String to) {
        // Opens the password screen directly, so a logged-in session must already be stored. The
        // new password is typed twice, into the second and third fields.
        checks(open(PasswordActivity.class), R.id.btn_commit, R.id.et_changeuser1, from, R.id.et_changeuser2, to,
                R.id.et_changeuser3, to, "修改密码成功");
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        Activity main = login(PHONE, PASSWORD);
        is("MainActivity", main);
        Activity orders = menu(main, R.id.ll_order);
        // The fixed account already holds at least eight orders. A null nextName shows that the
        // orders screen did not bounce the user to login.
        assertTrue(list(orders, R.id.can_content_view).getCount() >= 8);
        assertNull(nextName(orders));
    }

    @Test
    public void loginChecksAndScreensWithoutSession() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // The phone is checked first, then an empty password; only a full form reaches the
        // backend, which refuses the wrong password.
        checks(login, R.id.btn_login, "请输入正确的手机号码", R.id.et_phone, PHONE, "密码不能为空",
                R.id.et_psd, "654321", "手机号或密码错误");
        assertNull(nextName(login));
        // Without a session, the orders and favourites screens each start LoginActivity straight
        // away.
        assertEquals("LoginActivity", nextName(open(MyOrderActivity.class)));
        assertEquals("LoginActivity", nextName(open(MycollectionActivity.class)));
    }

    @Test
    public void thirdPartyLoginBindsAnAccount() throws Exception {
        String phone = fresh();
        account(phone, "王五");
        // A fresh device id makes the first WeChat sign-in open the phone-binding screen.
        device();
        Activity bind = go(open(LoginActivity.class), R.id.tv_weixin);
        checks(bind, R.id.iv_smscode, R.id.et_phone, phone, SENT);
        type(bind, R.id.et_sms, StubServer.lastCode(phone));
        click(bind, R.id.btn_registered);
        is("MainActivity", after(bind));
        assertFalse(busy(bind));
        // After binding, the stored userid must equal the guserId inside UserInfo.
        assertEquals(new JSONObject(pref("UserInfo")).getString("guserId"), pref("userid"));
        LoginActivity login = open(LoginActivity.class);
        // Same device as before, so the sign-in now skips the binding screen and opens
        // MainActivity directly.
        click(login, R.id.tv_weixin);
        is("MainActivity", after(login));
        assertEquals(phone, new JSONObject(pref("UserInfo")).getString("mobile"));
    }

    @Test
    public void thirdPartyLoginWithNewPhoneSetsPassword() throws Exception {
        String phone = fresh();
        device();
        Activity bind = go(open(LoginActivity.class), R.id.tv_qq);
        checks(bind, R.id.iv_smscode, "请输入正确手机号码", R.id.et_phone, phone, SENT);
        // The code "x" passes the local empty check but is refused by the backend. busy then
        // confirms that the progress dialog closed after the failure.
        checks(bind, R.id.btn_registered, "验证码不能为空", R.id.et_sms, "x", "验证码错误");
        assertFalse(busy(bind));
        type(bind, R.id.et_sms, StubServer.lastCode(phone));
        click(bind, R.id.btn_registered);
        Activity psd = after(bind);
        // A phone number with no account leads to a screen that asks for a new password.
        is("EnterPasswordActivity", psd);
        // "12345" has five characters, one fewer than the six required.
        checks(psd, R.id.btn_registered, "请输入密码", R.id.et_psd, "12345", "密码不得少于6位");
        type(psd, R.id.et_psd, "abcdef");
        click(psd, R.id.btn_registered);
        is("MainActivity", after(psd));
        assertFalse(busy(bind));
        assertEquals(new JSONObject(pref("UserInfo")).getString("guserId"), pref("userid"));
        changePassword("abcdef", "abcdeg");
        Activity c = login(phone, "abcdeg");
        // c is whatever screen login opened for this nameless account; its tv_jump button leads on
        // to MainActivity.
        click(c, R.id.tv_jump);
        assertEquals("MainActivity", nextName(c));
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        Activity reg = go(open(LoginActivity.class), R.id.tv_register);
        String phone = fresh();
        checks(reg, R.id.iv_smscode, R.id.et_phone, phone, SENT);
        // The code button turns into a 60-second countdown. Waiting for "59S" proves the countdown
        // ticks, and the button stays unclickable while it runs.
        assertEquals("60S", text(reg, R.id.iv_smscode));
        waitFor(() -> text(reg, R.id.iv_smscode).equals("59S"));
        assertFalse(reg.findViewById(R.id.iv_smscode).isClickable());
        // "abc123" meets the six-character minimum, so only the unticked agreement stops the
        // registration.
        checks(reg, R.id.btn_registered, R.id.et_psd, "abc123", R.id.et_sms, StubServer.lastCode(phone), "请阅读并选中用户协议选项");
        click(reg, R.id.tv_protocol);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.iv_cancle).performClick();
        assertFalse(d.isShowing());
        // After the protocol dialog is closed, the agreement box is ticked and registration goes
        // through.
        assertTrue(((CheckBox) reg.findViewById(R.id.cb_Select)).isChecked());
        checks(reg, R.id.btn_registered, "注册成功");
        // Registration leaves the app logged in, so the orders screen opens without redirecting.
        assertNull(nextName(menu(after(reg), R.id.ll_order)));
        changePassword("abc123", "abc124");
        // The account has no name yet, so logging in leads to CompletematerialActivity.
        is("CompletematerialActivity", login(phone, "abc124"));
    }

    @Test
    public void signUpAndResetCheckTheirFields() throws Exception {
        Activity reg = open(RegisterActivity.class);
        // This first tap ticks the agreement box, so the checks below reach the field validation.
        // The second tap unticks it, and the agreement toast comes back.
        click(reg, R.id.ll_check);
        checks(reg, R.id.iv_smscode, "请输入正确手机号码", R.id.et_phone, PHONE, "该手机号已注册");
        // "1380000" has only seven digits and is refused locally. After that, the password and the
        // code are each checked in turn.
        checks(reg, R.id.btn_registered, R.id.et_phone, "1380000", "请输入正确的手机号码", R.id.et_phone, PHONE, "密码不能为空",
                R.id.et_psd, "12345", "密码不得少于6位", R.id.et_psd, "123456", "验证码不能为空", R.id.et_sms, "x", "验证码错误");
        click(reg, R.id.ll_check);
        checks(reg, R.id.btn_registered, "请阅读并选中用户协议选项");
        // The reset screen refuses a number with no account; a fresh number is very likely
        // unregistered.
        checks(open(ForgetPasswordActivity.class), R.id.iv_smscode, R.id.et_phone, fresh(), "该手机号未注册");
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = fresh();
        account(phone, "赵六");
        Activity f = go(open(LoginActivity.class), R.id.tv_forget);
        checks(f, R.id.iv_smscode, R.id.et_phone, phone, SENT);
        checks(f, R.id.btn_registered, R.id.et_psd, "654321", R.id.et_sms, StubServer.lastCode(phone), "更改密码成功");
        // After a reset the app is logged in, so the orders screen opens without a redirect.
        assertNull(nextName(menu(after(f), R.id.ll_order)));
        changePassword("654321", "654320");
        is("MainActivity", login(phone, "654320"));
    }

    @Test
    public void completeProfileAfterSignUp() throws Exception {
        String phone = fresh();
        account(phone, null);
        Activity c = login(phone, PASSWORD);
        checks(c, R.id.btn_commit, "姓名不能为空");
        Activity n = go(c, R.id.ll_comename);
        // One character is too short and ten are too long against the eight-character limit.
        checks(n, R.id.rl_ok, "请输入修改昵称", R.id.et_name, "王", "最少两个字哦！",
                R.id.et_name, "一二三四五六七八九十", "最多不能超过8个字哦~！");
        type(n, R.id.et_name, "小明");
        click(n, R.id.rl_ok);
        back(c, n);
        checks(c, R.id.btn_commit, "地址不能为空");
        female(c);
        address(c, R.id.rl_address, "南开区", "鞍山西道1号");
        // Each failure below must end with the progress dialog closed, which busy checks.
        offline(() -> click(c, R.id.btn_commit));
        assertTrue(toast().startsWith("请求失败"));
        assertFalse(busy(c));
        expired(() -> checks(c, R.id.btn_commit, "登录已失效，请重新登录"));
        assertFalse(busy(c));
        // The avatar flows here run with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        offline(() -> avatar(c, R.id.fl_head, R.id.tv_personal_phone, Intent.ACTION_PICK));
        assertTrue(toast().startsWith("上传失败"));
        assertFalse(busy(c));
        expired(() -> avatar(c, R.id.fl_head, R.id.tv_personal_phone, Intent.ACTION_PICK));
        assertEquals("登录已失效，请重新登录", toast());
        // With an expired session, the avatar upload also starts LoginActivity, yet this screen
        // stays open for the steps that follow.
        assertEquals("LoginActivity", nextName(c));
        assertFalse(busy(c));
        avatar(c, R.id.fl_head, R.id.tv_personal_photograph, MediaStore.ACTION_IMAGE_CAPTURE);
        assertEquals("上传头像成功", toast());
        checks(c, R.id.btn_commit, "保存成功");
        assertEquals("MainActivity", nextName(c));
        JSONObject u = new JSONObject(pref("UserInfo"));
        // Choosing female is stored as sex "0". The address is stored as area and street joined.
        assertEquals(List.of("小明", "0", "南开区鞍山西道1号"), List.of(u.getString("name"), u.getString("sex"), u.getString("detailAddr")));
        assertTrue(u.getString("avatar").startsWith("upload/avatar"));
    }

    @Test
    public void editProfileShowsOnReturn() throws Exception {
        String phone = fresh();
        account(phone, "小红");
        ActivityController<? extends Activity> ctl = screen(login(phone, PASSWORD), R.id.ll_user);
        Activity info = ctl.get();
        assertEquals(List.of("小红", phone), List.of(text(info, R.id.tv_name), text(info, R.id.tv_phone)));
        Activity edit = go(info, R.id.header_right_btn);
        click(edit, R.id.rl_age);
        // The age dialog's content holds a box whose first child is the NumberPicker and whose
        // second child is the confirm view.
        ViewGroup box = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) box.getChildAt(0)).setValue(70);
        box.getChildAt(1).performClick();
        // The int difference is turned into a decimal string by the + "". The picker at value 70
        // is expected to show the current year minus 2000.
        String age = Calendar.getInstance().get(Calendar.YEAR) - 2000 + "";
        assertEquals(age, text(edit, R.id.tv_age));
        Activity g = go(edit, R.id.rl_gender);
        // ll_left is chosen first and female then chooses again, so the last choice is the one
        // kept.
        click(g, R.id.ll_left);
        back(edit, g);
        female(edit);
        Activity fa = go(edit, R.id.rl_city);
        click(fa, R.id.rl_county);
        // A one-element array lets the lambda hand out the activity it opens inside offline.
        Activity[] county = {null};
        // Opens the county list from the intent fa started. Its data load fails, and the list must
        // show the toast and close its progress dialog.
        offline(() -> county[0] = open(CountyActivity.class, shadowOf(fa).getNextStartedActivity()));
        assertEquals("网络访问失败", toast());
        assertFalse(busy(county[0]));
        address(edit, R.id.rl_city, "河西区", "友谊路2号");
        Activity h = go(edit, R.id.rl_hobby);
        // Grid rows 0 and 5 become the hobbies later shown comma-joined as "篮球,游泳".
        row(list(h, R.id.gv_proj), 0).performClick();
        row(list(h, R.id.gv_proj), 5).performClick();
        click(h, R.id.rl_ok);
        offline(() -> avatar(edit, R.id.rl_head, R.id.tv_personal_phone, Intent.ACTION_PICK));
        assertTrue(toast().startsWith("上传失败"));
        assertFalse(busy(edit));
        avatar(edit, R.id.rl_head, R.id.tv_personal_phone, Intent.ACTION_PICK);
        offline(() -> click(edit, R.id.btn_ok));
        assertTrue(toast().startsWith("请求失败"));
        assertFalse(busy(edit));
        expired(() -> checks(edit, R.id.btn_ok, "登录已失效，请重新登录"));
        assertFalse(busy(edit));
        checks(edit, R.id.btn_ok, "编辑资料修改成功");
        assertTrue(edit.isFinishing());
        // The info screen reloads on resume and shows the saved sex, age, address and hobbies.
        resume(ctl);
        assertEquals(List.of("女", age + "岁", "河西区友谊路2号", "篮球,游泳"), List.of(text(info, R.id.tv_sex),
                text(info, R.id.tv_age), text(info, R.id.tv_address), text(info, R.id.tv_hobby)));
        JSONObject u = new JSONObject(pref("UserInfo"));
        // The stored UserInfo carries the area id of the chosen district.
        assertEquals("12010300", u.getString("areaId"));
        assertTrue(u.getString("avatar").startsWith("upload/avatar"));
        // saving again without opening the gender screen keeps 女
        checks(go(info, R.id.header_right_btn), R.id.btn_ok, "编辑资料修改成功");
        resume(ctl);
        assertEquals("女", text(info, R.id.tv_sex));
    }

    @Test
    public void myPointsAddUp() throws Exception {
        // Each row's second text looks like "+500分". Stripping '+' and '分' keeps any '-' sign, so
        // "+500分" gives 500 and "-30分" gives -30. The header total must equal the sum of all rows.
        Activity s = menu(login(PHONE, PASSWORD), R.id.ll_scores);
        AbsListView l = list(s, R.id.lv_comment);
        int sum = 0;
        boolean gift = false;
        for (int i = 0; i < l.getCount(); i++) {
            List<String> r = texts(row(l, i));
            sum += Integer.parseInt(r.get(1).replaceAll("[+分]", ""));
            gift |= r.equals(List.of("注册赠送", "+500分"));
        }
        assertTrue(gift);
        assertEquals(sum + "分", text(s, R.id.tv_scores));
        assertEquals("关于积分", text(go(s, R.id.ll_btn_right), R.id.header_title));
        Activity[] off = {null};
        // The activity is opened while offline, so its first load fails. The array keeps it for
        // the busy check that follows.
        offline(() -> off[0] = open(MyscoresActivity.class));
        assertTrue(toast().startsWith("请求失败"));
        assertFalse(busy(off[0]));
    }

    static void started(Activity a, String screen, String specType, String orderId) {
        // getNextStartedActivity consumes the intent. The short class name is cut down to its
        // simple name before it is compared with the expected specType and orderId extras.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(List.of(screen, specType, orderId), List.of(i.getComponent().getShortClassName().replaceAll(".*\\.", ""),
                i.getStringExtra("specType"), i.getStringExtra("orderId")));
    }

    @Test
    public void myOrdersListFilterAndOpen() throws Exception {
        String phone = fresh(), sid = account(phone, "订单用户");
        // Eleven card orders plus one coach order make twelve orders, which fill a first page of
        // ten and a second page of two.
        for (int i = 0; i < 11; i++) api(UrlConstants.doCardOrderCreate, sid, "cardId", "3101");
        // The booking date falls on month 01 to 09 and day 10 to 19 of a far-future year, so
        // repeated runs rarely collide on a slot.
        String id = api(UrlConstants.COACHORPARORDER, sid, "userSprotId", "1011", "times", "1",
                "date", "2099-0" + (1 + RND.nextInt(9)) + "-1" + RND.nextInt(10))
                .getJSONObject("data").getJSONObject("result").getJSONObject("order").getString("orderId");
        pay(id);
        ActivityController<? extends Activity> ctl = screen(login(phone, PASSWORD), R.id.ll_order);
        MyOrderActivity o = (MyOrderActivity) ctl.get();
        AbsListView l = list(o, R.id.can_content_view);
        assertEquals(10, l.getCount());
        // The newest order, the coach booking, comes first, shown as awaiting completion at
        // 150.00.
        assertTrue(texts(row(l, 0)).containsAll(List.of("待完成", id, "教练预约", "150.00元")));
        // Row 1 is drawn into row 0's view, so a status text left over from row 0 would fail this
        // check.
        assertFalse(texts(l.getAdapter().getView(1, row(l, 0), l)).contains("待完成"));
        o.onLoadMore();
        // The sleep lets the asynchronous page load finish before settle runs its callbacks.
        SystemClock.sleep(1100);
        settle();
        assertEquals(12, l.getCount());
        // a filter after paging: load-more goes on from the first page
        click(o, R.id.ll_filter);
        // Choosing a filter reloads from page one, so the list drops back to ten rows.
        popup(R.id.tv_o).performClick();
        settle();
        assertEquals(10, l.getCount());
        o.onLoadMore();
        SystemClock.sleep(1100);
        settle();
        assertEquals(12, l.getCount());
        click(o, R.id.ll_filter);
        // This filter leaves only the coach order.
        popup(R.id.tv_one).performClick();
        settle();
        assertEquals(1, l.getCount());
        l.performItemClick(row(l, 0), 0, 0);
        // Tapping the row opens the refund screen with specType "0". The row's tv_wait button
        // opens the same screen with specType "coach".
        started(o, "CoachRefundOrderActivity", "0", id);
        row(l, 0).findViewById(R.id.tv_wait).performClick();
        started(o, "CoachRefundOrderActivity", "coach", id);
        resume(ctl);
        // Resuming keeps the filter, so only one row remains.
        assertEquals(1, l.getCount());
        // Confirming the order on the backend changes its status. After a refresh, tv_wait opens
        // the review screen instead of the refund screen.
        api(UrlConstants.doOrderConfirm, sid, "orderId", id);
        o.onRefresh();
        SystemClock.sleep(1100);
        settle();
        assertTrue(texts(row(l, 0)).contains("待评价"));
        row(l, 0).findViewById(R.id.tv_wait).performClick();
        started(o, "ArenaevActivity", "coach", id);
        // The sleep stays inside offline, so the refresh fails before the network comes back.
        offline(() -> {
            o.onRefresh();
            SystemClock.sleep(1100);
        });
        assertTrue(toast().startsWith("请求失败"));
        assertFalse(busy(o));
    }

    @Test
    public void myFavouritesOpenCoachAndVenue() throws Exception {
        String phone = fresh(), sid = account(phone, "收藏用户");
        api(UrlConstants.collect, sid, "id", "102", "type", "coach");
        api(UrlConstants.collect, sid, "id", "303", "type", "venue");
        Activity fav = menu(login(phone, PASSWORD), R.id.ll_collect);
        AbsListView l = list(fav, R.id.can_content_view);
        // Only the coach tab is shown at first, so the collected venue is not counted.
        assertEquals(1, l.getCount());
        assertTrue(texts(row(l, 0)).containsAll(List.of("刘芳", "女", "27岁", "执教5年", "100.00")));
        row(l, 0).performClick();
        settle();
        assertEquals("102", shadowOf(fav).peekNextStartedActivity().getStringExtra("userid"));
        assertEquals("CoachDetailActivity", nextName(fav));
        // With the coach's list answered empty, tapping the row is expected to start no screen.
        answering("commUser.findListByCoachUser", data -> data.put("recordList", new JSONArray()), () -> {
            row(list(fav, R.id.can_content_view), 0).performClick();
            settle();
        });
        assertNull(nextName(fav));
        // Switching to the venue tab rebuilds the list, so the list view is looked up again.
        click(fav, R.id.btn_arena);
        l = list(fav, R.id.can_content_view);
        assertEquals(1, l.getCount());
        assertTrue(texts(row(l, 0)).containsAll(List.of("和平游泳馆", "和平区南京路200号", "30.00")));
        row(l, 0).performClick();
        assertEquals("303", shadowOf(fav).peekNextStartedActivity().getStringExtra("id"));
        assertEquals("VenuedetailsActivity", nextName(fav));
    }

    @Test
    public void favouritesKeepTheirRowsAtAnEmptyOrFailedPage() throws Exception {
        String phone = fresh(), sid = account(phone, "收藏翻页");
        // Eleven favourites of each kind make a first page of ten and a one-item second page.
        for (int i = 1; i <= 11; i++) {
            api(UrlConstants.collect, sid, "id", String.valueOf(100 + i), "type", "coach");
            api(UrlConstants.collect, sid, "id", String.valueOf(300 + i), "type", "venue");
        }
        Activity fav = menu(login(phone, PASSWORD), R.id.ll_collect);
        String[][] tabs = {{"coach", "101"}, {"venue", "301"}};
        for (String[] t : tabs) {
            if (t[0].equals("venue")) click(fav, R.id.btn_arena);
            Fragment f = ((FragmentActivity) fav).getSupportFragmentManager().findFragmentById(R.id.fl_content);
            // Triggers the fragment's load-more, waits for the asynchronous reply, then lets its
            // callbacks run.
            Step more = () -> {
                ((CanRefreshLayout.OnLoadMoreListener) f).onLoadMore();
                SystemClock.sleep(1100);
                settle();
            };
            AbsListView l = list(fav, R.id.can_content_view);
            assertEquals(10, l.getCount());
            // Removing the first favourite leaves ten on the backend, so page two comes back
            // empty. The list must stay visible with its ten rows.
            api(UrlConstants.canclecollect, sid, "favtype", t[0], "favSpecid", t[1]);
            more.run();
            assertEquals(View.VISIBLE, l.getVisibility());
            assertEquals(10, l.getCount());
            api(UrlConstants.collect, sid, "id", t[1], "type", t[0]);
            ((CanRefreshLayout.OnRefreshListener) f).onRefresh();
            SystemClock.sleep(1100);
            settle();
            // The load-more fails while offline. The next attempt must still fetch page two,
            // bringing the list to eleven rows.
            offline(more);
            more.run();
            assertEquals(11, l.getCount());
        }
    }

    @Test
    public void settingsPasswordFeedbackAndLogOut() throws Exception {
        String phone = fresh();
        account(phone, "设置用户");
        Activity setup = menu(login(phone, PASSWORD), R.id.ll_setup);
        // The update check is expected to report that the app is already up to date.
        checks(setup, R.id.ll_update, "当前已是最高版本");
        assertEquals("关于我们", text(go(setup, R.id.ll_aboutus), R.id.header_title));
        Activity fb = go(setup, R.id.ll_feedback);
        checks(fb, R.id.btn_commit, R.id.et_enter, "希望增加夜间场次", "您的意见已提交，感谢您的反馈");
        assertTrue(fb.isFinishing());
        Activity pw = go(setup, R.id.ll_password);
        checks(pw, R.id.btn_commit, R.id.et_changeuser1, PASSWORD, R.id.et_changeuser2, "654321", R.id.et_changeuser3, "654321", "修改密码成功");
        assertTrue(pw.isFinishing());
        // A second change starts from the first new password, so the next login must use "765432".
        checks(go(setup, R.id.ll_password), R.id.btn_commit, R.id.et_changeuser1, "654321", R.id.et_changeuser2, "765432", R.id.et_changeuser3, "765432", "修改密码成功");
        String sid = pref("sessionId");
        checks(setup, R.id.btn_ok, "退出成功");
        assertEquals("LoginActivity", nextName(setup));
        // Logging out clears both the session and the stored user info.
        assertEquals("", pref("sessionId"));
        assertEquals("", pref("UserInfo"));
        // The old session is now rejected by the backend with errCode 1008.
        assertEquals("1008", api(UrlConstants.ORDER, sid).getString("errCode"));
        is("MainActivity", login(phone, "765432"));
    }

    @Test
    public void passwordAndFeedbackChecks() throws Exception {
        login(PHONE, PASSWORD);
        // The old password is checked before the new one, then the repeat is required and must
        // match. Length is checked last, once both new fields hold "12345".
        checks(open(PasswordActivity.class), R.id.btn_commit, "请输入原始密码", R.id.et_changeuser1, "111111", "输入的原密码不正确",
                R.id.et_changeuser1, PASSWORD, "请输入新密码", R.id.et_changeuser2, "654321", "请再次输入新密码",
                R.id.et_changeuser3, "654320", "两次输入密码不一样,请重新输入",
                R.id.et_changeuser2, "12345", R.id.et_changeuser3, "12345", "密码不得少于6位");
        checks(open(FeedbackActivity.class), R.id.btn_commit, "反馈内容不能为空");
    }

    @Test
    public void chooseSexForSignUp() throws Exception {
        Activity sign = open(RegistrationvsActivity.class);
        Activity g = go(sign, R.id.ll_sex);
        click(g, R.id.ll_nv);
        click(g, R.id.rl_ok);
        // Unlike the profile screens, this sign-up screen's sex chooser needs no result hand-off
        // in the test; the label is already set once the chooser finishes.
        assertTrue(g.isFinishing());
        assertEquals("女", text(sign, R.id.tv_sex));
    }
}
