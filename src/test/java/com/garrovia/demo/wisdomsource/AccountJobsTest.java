/*
 * Drives the account screens end to end under Robolectric against a test server whose Store the
 * tests read and change directly. Each test builds screens, taps views and types text, follows
 * started intents into the next screen, then checks toasts, shown text and the stored user. Checks
 * the app makes by itself are asserted right after the tap, while anything awaiting a server
 * answer goes through waitFor or waitForToast. Reads of the store are synchronized on it, since
 * other threads use it too.
 */
package com.garrovia.demo.wisdomsource;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.ui.AptitudeEditActivity;
import com.garrovia.demo.wisdomsource.ui.LoginActivity;
import com.garrovia.demo.wisdomsource.ui.MainActivity;
import com.garrovia.demo.wisdomsource.ui.MySettingActivity;
import com.garrovia.demo.wisdomsource.ui.RegisterActivity;
import com.garrovia.demo.wisdomsource.ui.UpdatePassWordActivity;
import com.garrovia.demo.wisdomsource.ui.UpdatePhoneActivity;
import com.garrovia.demo.wisdomsource.ui.UpdateUserNameActivity;
import com.garrovia.demo.wisdomsource.ui.UserCenterActivity;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: register, log in and out, the Me tab, profile, phone, password, certification, cache. */
public class AccountJobsTest extends AppTest {

    // ------------------------------------------------------------------ the jobs

    @Test
    public void register() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity reg = open(login, RegisterActivity.class);
        String phone = newPhone();
        type(reg, R.id.register_phone, phone);
        reg.findViewById(R.id.get_verify).performClick();
        waitForToast("发送成功");
        // The code is read from the store rather than from any message.
        type(reg, R.id.et_message_verify, codeFor(phone));
        type(reg, R.id.et_register_psw, "abc123");
        type(reg, R.id.et_register_psw_confirm, "abc124");
        // Choosing the company row is what makes the stored user type 2 in the last check.
        reg.findViewById(R.id.ll_company).performClick();
        reg.findViewById(R.id.btn_finish).performClick();
        // Refused without a request, so the toast is already there and no wait is needed.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_register_psw_confirm, "abc123");
        reg.findViewById(R.id.btn_finish).performClick();
        waitFor(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Both values joined in one string so a failure shows them side by side.
        assertEquals("abc123 2", stored(phone).password + " " + stored(phone).userType);
    }

    @Test
    public void logInFromTheMeTab() throws Exception {
        String phone = registeredUser();
        MainActivity main = meTab();
        // Registered but not logged in, so the Me tab offers the login prompt; tv_save confirms
        // it.
        waitFor(() -> latestPopup() != null);
        latestPopup().getContentView().findViewById(R.id.tv_save).performClick();
        LoginActivity login = open(main, LoginActivity.class);
        // The wrong password is tried first on the same screen, so the right one must still work
        // after a refusal.
        tryLogIn(login, phone, "654321", "密码错误");
        tryLogIn(login, phone, "123456", "登录成功");
        waitFor(login::isFinishing);
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
        // first_login is true after a login; logOut expects it false again.
        assertTrue(sp.getBoolean("first_login"));
        // The token saved locally must be the key the server filed for this phone.
        synchronized (server.store()) {
            assertEquals(phone, server.store().tokens.get(sp.getString("token")).telephone);
        }
        // substring(7) keeps the last four of the 11 digits, shown after 用户 as the default name.
        waitFor(() -> shownText(main).contains(phone + "\n用户" + phone.substring(7)));
        main.findViewById(R.id.tab_classify).performClick();
        waitFor(() -> shownText(main).contains("1260\n￥58.00"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shownText(home).contains("￥65.00"));
    }

    @Test
    public void meTabAsksForLoginAgainOnATurnedScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_my).performClick();
        waitFor(() -> latestPopup() != null);
        PopupWindow first = latestPopup();
        main.recreate(); // the screen turned: the Me tab's view is made before the window is there
        // Compared by identity, so only the popup made for the new screen ends the wait.
        waitFor(() -> latestPopup() != first);
        // a device refuses a popup without the screen's window token
        assertNotNull(((WindowManager.LayoutParams) latestPopup().getContentView().getRootView().getLayoutParams()).token);
    }

    @Test
    public void logOut() throws Exception {
        loggedInUser();
        // Read before logging out, to check afterwards that the server dropped this very token.
        String token = SharedPreferencesHelper.getInstance().getString("token");
        MainActivity main = meTab();
        waitFor(() -> shownText(main).contains("立即认证"));
        main.findViewById(R.id.rl_photo).performClick();
        UserCenterActivity uc = open(main, UserCenterActivity.class);
        uc.findViewById(R.id.btn_exit).performClick();
        waitFor(uc::isFinishing);
        assertFalse(SharedPreferencesHelper.getInstance().getBoolean("first_login"));
        // getString gives "" for a missing key, so an empty token means it was removed.
        assertEquals("", SharedPreferencesHelper.getInstance().getString("token"));
        synchronized (server.store()) {
            assertFalse(server.store().tokens.containsKey(token));
        }
        // The still-open main screen switches to its logged-out layout and asks about logging in
        // again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_un_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_login).getVisibility());
        assertTrue(shownText(latestPopup().getContentView()).contains("是否需要登录"));
    }

    @Test
    public void myAccount() throws Exception {
        String phone = loggedInUser();
        String token = SharedPreferencesHelper.getInstance().getString("token");
        // Balance, two messages and a head picture are set before the Me tab loads, so its first
        // load shows them; 1234.5 must appear as 1234.50.
        call(server.address() + "/stub/seller/balance?telephone=" + phone + "&balance=1234.5");
        call(server.address() + "/stub/seller/message?telephone=" + phone + "&content=a");
        call(server.address() + "/stub/seller/message?telephone=" + phone + "&content=b");
        // The head path goes through the app's own update address with the saved token.
        call(UrlPath.UPDATE_USERHEAD + "?token=" + token + "&headPath=/images/p1_1.jpg");
        MainActivity main = meTab();
        TextView count = main.findViewById(R.id.tv_message_count);
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("2", count.getText().toString());
        // Taken once so either failing assertion prints the whole screen text.
        String shown = shownText(main);
        assertTrue(shown, shown.contains(phone + "\n用户" + phone.substring(7) + "\n"));
        assertTrue(shown, shown.contains("立即认证") && shown.contains("1234.50"));
        waitFor(() -> showsLoadedPicture(main.findViewById(R.id.iv_photo)));
    }

    @Test
    public void editProfile() throws Exception {
        String phone = loggedInUser();
        MainActivity main = meTab();
        waitFor(() -> shownText(main).contains("立即认证"));
        main.findViewById(R.id.rl_photo).performClick();
        UserCenterActivity uc = open(main, UserCenterActivity.class);
        uc.findViewById(R.id.ll_nick_name).performClick();
        // The name screen is built from the intent the profile screen sent; its result is then
        // handed back by hand, since separately built activities pass no results to each other.
        Intent nameIntent = started(uc, UpdateUserNameActivity.class);
        UpdateUserNameActivity name = Robolectric.buildActivity(UpdateUserNameActivity.class, nameIntent).setup().get();
        type(name, R.id.edit_username, "小李");
        name.findViewById(R.id.btn_quit).performClick();
        waitFor(name::isFinishing);
        shadowOf(uc).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        // The main screen built earlier must pick up the new name.
        waitFor(() -> shownText(main).contains(phone + "\n小李\n"));
        assertEquals("小李", stored(phone).nickName);
        ImageView photo = main.findViewById(R.id.iv_photo);
        // No head picture yet, so the later check proves the upload changed it.
        assertFalse(showsLoadedPicture(photo));
        uc.findViewById(R.id.ll_head).performClick();
        pick(uc, jpeg());
        // The server files uploads under /upload/, so the new head path shows the file arrived.
        waitFor(() -> stored(phone).headPath.startsWith("/upload/"));
        waitFor(() -> showsLoadedPicture(photo));
    }

    @Test
    public void changePhone() throws Exception {
        String phone = loggedInUser();
        MySettingActivity setting = settings();
        setting.findViewById(R.id.rl_user_phone).performClick();
        UpdatePhoneActivity up = open(setting, UpdatePhoneActivity.class);
        // The current number is filled in from the saved login.
        assertEquals(phone, ((TextView) up.findViewById(R.id.register_phone)).getText().toString());
        String newPhone = newPhone();
        type(up, R.id.register_phone_new, newPhone);
        up.findViewById(R.id.get_verify).performClick();
        up.findViewById(R.id.get_verify_new).performClick(); // before the first answer
        // Both buttons must count down in seconds, so the second request was neither blocked nor
        // lost while the first was pending.
        waitFor(() -> ((TextView) up.findViewById(R.id.get_verify)).getText().toString().endsWith("秒")
                && ((TextView) up.findViewById(R.id.get_verify_new)).getText().toString().endsWith("秒"));
        // Each box takes the code sent to its own number.
        type(up, R.id.et_message_verify, codeFor(phone));
        type(up, R.id.et_message_verify_new, codeFor(newPhone));
        up.findViewById(R.id.btn_finish).performClick();
        waitFor(up::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The old number no longer logs in; the same password works with the new one.
        tryLogIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "123456", "该手机号未注册");
        logIn(newPhone, "123456");
        // The saved telephone follows the new number.
        assertEquals(newPhone, SharedPreferencesHelper.getInstance().getString("telephone"));
    }

    @Test
    public void changePassword() throws Exception {
        String phone = loggedInUser();
        MySettingActivity setting = settings();
        setting.findViewById(R.id.rl_password).performClick();
        UpdatePassWordActivity pw = open(setting, UpdatePassWordActivity.class);
        passwords(pw, "123456", "654321", "654321");
        waitFor(pw::isFinishing);
        // The old password is refused and only the new one logs in.
        tryLogIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, "123456", "密码错误");
        logIn(phone, "654321");
    }

    @Test
    public void certifyAsPerson() throws Exception {
        String phone = loggedInUser();
        MainActivity main = meTab();
        AptitudeEditActivity apt = certification(main);
        type(apt, R.id.tv_username, "李明");
        // Stored as typed: the check below reads it back from idCardNo.
        type(apt, R.id.tv_id_number, "440101199001011234");
        apt.findViewById(R.id.ll_number1).performClick();
        pick(apt, jpeg());
        apt.findViewById(R.id.ll_number2).performClick(); // before the first upload's answer
        pick(apt, jpeg());
        // Waited on together, since each answer fills its own field whenever it arrives.
        waitFor(() -> uploaded(apt, "numberImagePath1") && uploaded(apt, "numberImagePath2"));
        apt.findViewById(R.id.btn_finish).performClick();
        waitFor(apt::isFinishing);
        assertEquals("提交成功,请等待审核", ShadowToast.getTextOfLatestToast());
        Store.User u = stored(phone);
        assertEquals("李明 440101199001011234 1", u.realName + " " + u.idCardNo + " " + u.certUserType);
        // Two uploaded paths joined by one comma, file names of word characters.
        assertTrue(u.imageString, u.imageString.matches("/upload/\\w+\\.jpg,/upload/\\w+\\.jpg"));
        waitFor(() -> shownText(main).contains("待审核"));
        // The server marks the user certified; a fresh Me tab must show it and the badge.
        call(server.address() + "/stub/seller/certify?telephone=" + phone);
        MainActivity again = meTab();
        waitFor(() -> shownText(again).contains("已认证"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_queren).getVisibility());
    }

    @Test
    public void aCameraPhotoIsCroppedShownAndUploaded() throws Exception {
        loggedInUser();
        AptitudeEditActivity apt = certification(meTab());
        // Granted first so no permission request stands between the tap and the camera intent.
        shadowOf(apt.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        apt.findViewById(R.id.ll_number1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_from_cam).performClick();
        Intent camera = shadowOf(apt).getNextStartedActivity();
        // An 8-pixel JPEG is served wherever the camera intent asked for output; the camera then
        // answers with no data.
        saves(apt, camera, 8);
        shadowOf(apt).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(apt).getNextStartedActivity();
        // The crop output is 5 pixels wide, so it differs from the camera's 8.
        saves(apt, crop, 5);
        shadowOf(apt).receiveResult(crop, Activity.RESULT_OK, new Intent()); // no data, as some crop apps answer
        ImageView shown = apt.findViewById(R.id.iv_image_number1);
        // Width 5, not 8, shows the screen displays the cropped file rather than the camera photo.
        assertEquals(5, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        waitFor(() -> uploaded(apt, "numberImagePath1"));
    }

    @Test
    public void clearCache() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.bin");
        // 3 × 1024 × 1024 = 3145728 bytes, 3.00M in units of 1024 × 1024; the pattern allows any
        // two decimals in case other cache files add to it.
        Files.write(cached.toPath(), new byte[3 * 1024 * 1024]);
        MainActivity main = meTab();
        TextView size = main.findViewById(R.id.tv_cache_num);
        assertTrue(size.getText().toString(), size.getText().toString().matches("3\\.\\d\\dM"));
        main.findViewById(R.id.rl_clear).performClick();
        PopupWindow popup = latestPopup();
        // The confirm popup repeats the current size before clearing.
        assertTrue(shownText(popup.getContentView()).contains("当前缓存3."));
        popup.getContentView().findViewById(R.id.tv_save).performClick();
        assertEquals("清理成功！", ShadowToast.getTextOfLatestToast());
        // The label updates at once, without a reload, and the file is gone.
        assertEquals("0.00M", size.getText().toString());
        assertFalse(cached.exists());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void registerAndLogInRefuseBadInput() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        reg.findViewById(R.id.get_verify).performClick();
        // Each local check is asserted straight after the tap, with no request sent.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits fail the 11-digit pattern.
        type(reg, R.id.register_phone, "1234567");
        reg.findViewById(R.id.get_verify).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        reg.findViewById(R.id.btn_finish).performClick();
        assertEquals("请输入注册信息", ShadowToast.getTextOfLatestToast());
        // A number already registered is refused by the server when a code is asked for.
        type(reg, R.id.register_phone, registeredUser());
        reg.findViewById(R.id.get_verify).performClick();
        waitForToast("该手机号已注册");
        String phone = newPhone();
        type(reg, R.id.register_phone, phone);
        type(reg, R.id.et_message_verify, "000000"); // codes run from 100000
        type(reg, R.id.et_register_psw, "abc123");
        type(reg, R.id.et_register_psw_confirm, "abc123");
        reg.findViewById(R.id.btn_finish).performClick(); // no code asked for yet
        waitForToast("验证码错误");
        reg.findViewById(R.id.get_verify).performClick();
        waitForToast("发送成功");
        // A code has now been sent, yet the typed one still doesn't match it.
        reg.findViewById(R.id.btn_finish).performClick();
        waitForToast("验证码错误");
        // Neither attempt created the user.
        assertNull(stored(phone));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, phone);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsRefuseBadInput() throws Exception {
        String phone = loggedInUser();
        UpdatePassWordActivity pw = Robolectric.buildActivity(UpdatePassWordActivity.class).setup().get();
        passwords(pw, "123456", "", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        passwords(pw, "123456", "654321", "654322");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        passwords(pw, "111111", "654321", "654321");
        waitForToast("原密码错误");
        // The server refuses the wrong old password and keeps the stored one.
        assertEquals("123456", stored(phone).password);

        UpdatePhoneActivity up = Robolectric.buildActivity(UpdatePhoneActivity.class).setup().get();
        up.findViewById(R.id.btn_finish).performClick();
        assertEquals("请填写修改信息", ShadowToast.getTextOfLatestToast());
        type(up, R.id.register_phone_new, "2345");
        up.findViewById(R.id.get_verify_new).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        String newPhone = newPhone();
        type(up, R.id.register_phone_new, newPhone);
        type(up, R.id.et_message_verify, "000000");
        type(up, R.id.et_message_verify_new, "000000");
        up.findViewById(R.id.btn_finish).performClick(); // no codes asked for yet
        waitForToast("验证码错误");
        codes(up, phone, newPhone);
        // Codes for both numbers are now real and only the new number's is spoiled, so the server
        // must check each one.
        type(up, R.id.et_message_verify_new, "000000");
        up.findViewById(R.id.btn_finish).performClick();
        waitForToast("验证码错误");
        // The number is still the old one after both refusals.
        assertEquals(phone, stored(phone).telephone);

        UpdateUserNameActivity name = Robolectric.buildActivity(UpdateUserNameActivity.class).setup().get();
        name.findViewById(R.id.btn_quit).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownTokenOpensTheLoginScreen() throws Exception {
        String phone = registeredUser();
        String newPhone = newPhone();
        // A saved login flag with a token the server never issued.
        SharedPreferencesHelper.getInstance().putBoolean("first_login", true);
        SharedPreferencesHelper.getInstance().putString("token", "unknown");
        MainActivity main = meTab();
        waitForToast("请重新登录");
        started(main, LoginActivity.class);

        UpdatePassWordActivity pw = Robolectric.buildActivity(UpdatePassWordActivity.class).setup().get();
        passwords(pw, "123456", "654321", "654321");
        // Each screen answers the unknown token by starting the login screen; peek waits without
        // taking the intent, so started can still check it.
        waitFor(() -> shadowOf(pw).peekNextStartedActivity() != null);
        started(pw, LoginActivity.class);

        UpdatePhoneActivity up = Robolectric.buildActivity(UpdatePhoneActivity.class).setup().get();
        codes(up, phone, newPhone);
        up.findViewById(R.id.btn_finish).performClick();
        waitFor(() -> shadowOf(up).peekNextStartedActivity() != null);
        started(up, LoginActivity.class);
        // Neither request changed the password or the number.
        assertEquals("123456 " + phone, stored(phone).password + " " + stored(phone).telephone);
    }

    @Test
    public void certificationRules() throws Exception {
        String phone = loggedInUser();
        AptitudeEditActivity apt = certification(meTab());
        type(apt, R.id.tv_username, "李明");
        type(apt, R.id.tv_id_number, "440101199001011234");
        // Name and number without photos are refused before any request.
        apt.findViewById(R.id.btn_finish).performClick();
        assertEquals("请填写审核信息", ShadowToast.getTextOfLatestToast());
        apt.findViewById(R.id.ll_company).performClick();
        // Choosing the company row hides the personal panel.
        assertEquals(View.GONE, apt.findViewById(R.id.ll_mine).getVisibility());
        type(apt, R.id.tv_conpany_name, "广州石材有限公司");
        type(apt, R.id.tv_conpany_number, "91440101MA5CXXXX1X");
        apt.findViewById(R.id.btn_finish).performClick();
        assertEquals("请填写审核信息", ShadowToast.getTextOfLatestToast());
        apt.findViewById(R.id.ll_add_company).performClick();
        pick(apt, jpeg());
        waitFor(() -> uploaded(apt, "companyImagePath"));
        apt.findViewById(R.id.btn_finish).performClick();
        waitFor(apt::isFinishing);
        Store.User u = stored(phone);
        // A company's name and registration number are filed in the same fields as a person's,
        // with type 2 and a single photo path.
        assertEquals("广州石材有限公司 91440101MA5CXXXX1X 2", u.realName + " " + u.idCardNo + " " + u.certUserType);
        assertTrue(u.imageString, u.imageString.matches("/upload/\\w+\\.jpg"));

        MainActivity pending = meTab();
        waitFor(() -> shownText(pending).contains("待审核"));
        pending.findViewById(R.id.ll_zizhi).performClick();
        // While pending, tapping the certification row starts nothing.
        assertNull(shadowOf(pending).getNextStartedActivity());
        // pass=0 rejects the application, after which the row must open the certification screen
        // again.
        call(server.address() + "/stub/seller/certify?telephone=" + phone + "&pass=0&reason=x");
        certification(meTab());
    }

    // ------------------------------------------------------------------ helpers

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The screen that this activity just started, created from its intent. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Built from the started intent so its extras reach the new screen.
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    private static MainActivity meTab() {
        // A fresh main screen on each call, with the Me tab tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        return main;
    }

    private static MySettingActivity settings() {
        MainActivity main = meTab();
        main.findViewById(R.id.iv_set).performClick();
        return open(main, MySettingActivity.class);
    }

    /** The certification screen, opened from the Me tab once it shows the user's details. */
    private static AptitudeEditActivity certification(MainActivity main) {
        // The balance row's text means the user's details have loaded.
        waitFor(() -> shownText(main).contains("余额\n0.00"));
        main.findViewById(R.id.ll_zizhi).performClick();
        AptitudeEditActivity apt = open(main, AptitudeEditActivity.class);
        // Granted on the application, so later permission checks on this screen pass.
        shadowOf(apt.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return apt;
    }

    /** Types a phone number and password on the login screen, taps log in and waits for this toast. */
    private static void tryLogIn(LoginActivity login, String phone, String password, String toast) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        // Reset so an older toast with the same text can't end the wait early.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        waitForToast(toast);
    }

    private static void passwords(UpdatePassWordActivity pw, String old, String now, String again) {
        type(pw, R.id.et_psw, old);
        type(pw, R.id.et_psw_new, now);
        type(pw, R.id.et_register_psw_confirm, again);
        // No wait here; each caller checks the outcome it expects.
        pw.findViewById(R.id.btn_finish).performClick();
    }

    /** Asks for the codes to the old and the new number and types them in. */
    private static void codes(UpdatePhoneActivity up, String phone, String newPhone) {
        type(up, R.id.register_phone, phone);
        type(up, R.id.register_phone_new, newPhone);
        // Both requests answer with the same toast, so it is reset before each.
        ShadowToast.reset();
        up.findViewById(R.id.get_verify).performClick();
        waitForToast("发送成功");
        type(up, R.id.et_message_verify, codeFor(phone));
        ShadowToast.reset();
        up.findViewById(R.id.get_verify_new).performClick();
        waitForToast("发送成功");
        type(up, R.id.et_message_verify_new, codeFor(newPhone));
    }

    /** The code the stand-in "sent" last to this phone. */
    private static String codeFor(String phone) {
        synchronized (server.store()) {
            String code = null;
            // The last match in the map's iteration order wins; null if this phone has none.
            for (Store.Code c : server.store().codes.values()) if (c.telephone.equals(phone)) code = c.code;
            return code;
        }
    }

    private static Store.User stored(String phone) {
        synchronized (server.store()) {
            // null when no user has this phone.
            return server.store().users.get(phone);
        }
    }

    /** A small JPEG in the app's files dir. */
    private static Uri jpeg() throws Exception {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // nanoTime gives each call a new file name.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(f);
    }

    /** What the camera or crop app saves where the intent tells it to: a square JPEG of this size. */
    private static void saves(Activity a, Intent app, int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        // When the app reads the uri named as EXTRA_OUTPUT it gets these bytes.
        shadowOf(a.getContentResolver()).registerInputStream(app.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new ByteArrayInputStream(out.toByteArray()));
    }

    /** Taps "from the album" in the app's photo dialog and hands back this photo. */
    private static void pick(Activity a, Uri photo) {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_from_pic).performClick();
        Intent album = shadowOf(a).getNextStartedActivity();
        // The album is reached through a pick intent; the result carries the photo as its data
        // uri.
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /** Whether the upload answer for a photo has been filed; the screen shows nothing of it. */
    private static boolean uploaded(AptitudeEditActivity apt, String pathField) throws Exception {
        // The field is private, so it is opened by reflection; null or empty means no answer yet.
        Field f = AptitudeEditActivity.class.getDeclaredField(pathField);
        f.setAccessible(true);
        return !TextUtils.isEmpty((String) f.get(apt));
    }

    /** Whether the view shows a picture Glide loaded (not its placeholder or error image). */
    private static boolean showsLoadedPicture(ImageView view) {
        Drawable d = view.getDrawable();
        // A crossfade holds the loaded image as layer 1 of a TransitionDrawable; getCurrent then
        // unwraps state-based drawables.
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
        return d != null && d.getCurrent() instanceof GlideBitmapDrawable;
    }
}
