/*
 * Drives the delivery-address screens under Robolectric against the backend stub, and checks what
 * the list shows against the addresses the backend holds for the logged-in phone. Each screen a
 * tap opens is built from the Intent its opener recorded, which started() takes and checks. Picker
 * answers are handed back to the form with receiveResult. save fills the form and taps each area
 * level through tap. agreed polls until the rendered rows, written as name, area and street plus
 * "*" for the default, equal the backend's rows. addresses reads those rows under the store's
 * lock.
 */
package com.garrovia.demo.wisdomsource;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrovia.demo.wisdomsource.app.UrlPath;
import com.garrovia.demo.wisdomsource.ui.AddGetProductAddressActivity;
import com.garrovia.demo.wisdomsource.ui.AreaSelectActivity;
import com.garrovia.demo.wisdomsource.ui.GetProductAddressActivity;
import com.garrovia.demo.wisdomsource.ui.LoginActivity;
import com.garrovia.demo.wisdomsource.ui.MainActivity;
import com.garrovia.demo.wisdomsource.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Delivery addresses: Me → GetProductAddressActivity, the form and the area picker. */
public class AddressJobTest extends AppTest {

    @Test
    public void addEditMakeDefaultAndDelete() throws Exception {
        // A freshly registered phone means the list starts empty, and addresses() looks rows up by
        // this same phone.
        String phone = loggedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        // Under Robolectric the tap only records an Intent, so the list screen is built from that
        // Intent to receive whatever MainActivity put in it.
        main.findViewById(R.id.rl_result_address).performClick();
        GetProductAddressActivity list = Robolectric.buildActivity(GetProductAddressActivity.class,
                started(main, GetProductAddressActivity.class)).setup().get();
        ListView lv = list.findViewById(R.id.list_address);
        // The first address saved comes back as the default, as the "*" on 张三 in the expected
        // strings shows.
        save(list, "张三", "广东省", "清远市", "英德市");
        save(list, "李四", "广西壮族自治区", "南宁市", "青秀区");
        waitFor(() -> lv.getChildCount() == 2);
        // agreed returns the backend rows as a sorted TreeSet string; 张 (U+5F20) sorts before 李
        // (U+674E) and 王 (U+738B), which fixes the order written here.
        assertEquals("[张三广东省清远市英德市一号路*, 李四广西壮族自治区南宁市青秀区一号路]", agreed(lv, phone));

        // The edit form opens with the row's data; only the name changes, so the area and street
        // must survive the save.
        row(lv, "李四").findViewById(R.id.ll_edit).performClick();
        AddGetProductAddressActivity form = Robolectric.buildActivity(AddGetProductAddressActivity.class,
                started(list, AddGetProductAddressActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.edit_name)).setText("王五");
        form.findViewById(R.id.btn_add).performClick();
        // The list reloads after the form closes, so this waits for the new name to be drawn
        // before comparing.
        waitFor(() -> shownText(list).contains("王五"));
        assertEquals("[张三广东省清远市英德市一号路*, 王五广西壮族自治区南宁市青秀区一号路]", agreed(lv, phone));

        // Making 王五 the default must also clear the mark on 张三; the backend check comes first,
        // then agreed confirms the list shows both changes.
        row(lv, "王五").findViewById(R.id.ll_default).performClick();
        waitFor(() -> addresses(phone).contains("王五广西壮族自治区南宁市青秀区一号路*"));
        assertEquals("[张三广东省清远市英德市一号路, 王五广西壮族自治区南宁市青秀区一号路*]", agreed(lv, phone));

        // Delete asks first in a popup, and its tv_save button confirms.
        row(lv, "王五").findViewById(R.id.ll_delete).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_save).performClick();
        waitFor(() -> addresses(phone).size() == 1);
        assertEquals("[张三广东省清远市英德市一号路]", agreed(lv, phone));
    }

    @Test
    public void formRefusesMissingFieldsAndShowsTheAnswersMsg() throws Exception {
        String phone = loggedInUser();
        // Built with no Intent, the form is in add mode.
        AddGetProductAddressActivity form = Robolectric.buildActivity(AddGetProductAddressActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edit_address)).setText("一号路");
        // The area is checked before the receiver fields, so this toast comes even though name and
        // phone are still empty.
        form.findViewById(R.id.btn_add).performClick();
        waitForToast("请选择收获区域");
        // Mirrors the result AreaSelectActivity returns: tag 2, province and city ids, and the
        // readable area text.
        Intent area = new Intent().putExtra("tag", 2).putExtra("provId", "44").putExtra("cityId", "4401").putExtra("address", "广东省广州市");
        form.findViewById(R.id.rl_choose_address).performClick();
        // receiveResult needs the Intent the form launched; started() takes it and checks that it
        // targets the picker.
        shadowOf(form).receiveResult(started(form, AreaSelectActivity.class), Activity.RESULT_OK, area);
        form.findViewById(R.id.btn_add).performClick();
        waitForToast("请填写收获人信息");
        ((EditText) form.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) form.findViewById(R.id.edit_phone)).setText("1380013800");
        form.findViewById(R.id.btn_add).performClick();
        waitForToast("请填写正确的手机号");
        assertEquals(0, addresses(phone).size());

        String token = SharedPreferencesHelper.getInstance().getString("token");
        // The address is made straight through the backend endpoint, which answers with the new id
        // in data.
        String id = call(UrlPath.Add_ADDRESS + "?token=" + token + "&userName=Z&userPhone=" + phone
                + "&provinceId=44&cityId=4418&userAddress=R").getString("data");
        GetProductAddressActivity list = Robolectric.buildActivity(GetProductAddressActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.list_address);
        waitFor(() -> lv.getChildCount() == 1);
        lv.getChildAt(0).findViewById(R.id.ll_edit).performClick();
        AddGetProductAddressActivity edit = Robolectric.buildActivity(AddGetProductAddressActivity.class,
                started(list, AddGetProductAddressActivity.class)).setup().get();
        // Deleting on the backend after the edit form has opened makes the save fail on the
        // backend side; the form then shows the backend's message as a toast.
        call(UrlPath.DELETE_ADDRESS + "?token=" + token + "&userAddressId=" + id);
        edit.findViewById(R.id.btn_add).performClick();
        waitForToast("地址不存在");
    }

    @Test
    public void anAreaEndingAtACityIsSavedAndAnUnknownTokenOpensTheLoginScreen() throws Exception {
        String phone = loggedInUser();
        // cityOnly's form finishing means the save succeeded; the head address holds only province
        // and city.
        waitFor(cityOnly()::isFinishing);
        assertEquals("[张三广东省广州市一号路*]", addresses(phone).toString());
        // With an unknown token, the same save must send the user to LoginActivity.
        SharedPreferencesHelper.getInstance().putString("token", "unknown");
        AddGetProductAddressActivity form = cityOnly();
        // peek leaves the Intent queued, so started() can then take it and check its class.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        started(form, LoginActivity.class);
        // After the redirect, the most recent dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A new address saved with an area that the picker ends at a city with no districts. */
    private static AddGetProductAddressActivity cityOnly() {
        AddGetProductAddressActivity form = Robolectric.buildActivity(AddGetProductAddressActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) form.findViewById(R.id.edit_phone)).setText("13800138000");
        ((EditText) form.findViewById(R.id.edit_address)).setText("一号路");
        form.findViewById(R.id.rl_choose_address).performClick();
        // areaId is passed empty: the area ends at the city.
        shadowOf(form).receiveResult(started(form, AreaSelectActivity.class), Activity.RESULT_OK, new Intent().putExtra("tag", 2)
                .putExtra("provId", "44").putExtra("cityId", "4401").putExtra("areaId", "").putExtra("address", "广东省广州市"));
        // The caller decides what to wait for; this only taps save.
        form.findViewById(R.id.btn_add).performClick();
        return form;
    }

    @Test
    public void areaPickerTakesADoubleTapOnceAndAnAnswerThatComesWhileAway() {
        ActivityController<AreaSelectActivity> c = Robolectric.buildActivity(AreaSelectActivity.class).setup();
        View screen = c.get().getWindow().getDecorView();
        // Both taps sit in one condition: the second runs only after the first found the province
        // row. The single province in the result below shows the double tap counted once.
        waitFor(() -> tap(screen, "广东省") && tap(screen, "广东省"));
        c.pause().stop(); // the user leaves before the answers come
        // More than one fragment means the next level's screen was added while the picker was
        // stopped.
        waitFor(() -> c.get().getSupportFragmentManager().getFragments().size() > 1);
        c.start().resume();
        for (String level : new String[]{"清远市", "英德市"}) waitFor(() -> tap(screen, level));
        waitFor(c.get()::isFinishing);
        // The result text joins the three level names in tap order.
        assertEquals("广东省清远市英德市", shadowOf(c.get()).getResultIntent().getStringExtra("address"));
    }

    /** Adds an address through the form, its area tapped level by level in AreaSelectActivity. */
    private void save(GetProductAddressActivity list, String name, String... area) {
        // The list's add button opens the form with no address to edit.
        list.findViewById(R.id.btn_add).performClick();
        AddGetProductAddressActivity form = Robolectric.buildActivity(AddGetProductAddressActivity.class,
                started(list, AddGetProductAddressActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.edit_name)).setText(name);
        ((EditText) form.findViewById(R.id.edit_phone)).setText("13800138000");
        ((EditText) form.findViewById(R.id.edit_address)).setText("一号路");
        form.findViewById(R.id.rl_choose_address).performClick();
        // This call takes the picker Intent off the queue; passing the same Intent to
        // receiveResult lets the form match the answer to its own request.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        AreaSelectActivity select = Robolectric.buildActivity(AreaSelectActivity.class, pick).setup().get();
        for (String level : area) {
            // Each level's rows load only after the previous tap is answered, so tap is retried
            // until that name is listed.
            waitFor(() -> tap(select.getWindow().getDecorView(), level));
        }
        waitFor(select::isFinishing);
        // The picker's own result code and Intent are passed on unchanged.
        shadowOf(form).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        form.findViewById(R.id.btn_add).performClick();
        // The form finishes only once the save is answered as a success.
        waitFor(form::isFinishing);
    }

    /** Taps the row with this name in a shown area list; false while none shows it. */
    private static boolean tap(View v, String name) {
        // Hidden subtrees are skipped, so a list of an earlier level that is no longer shown is
        // never tapped.
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof ListView) {
            ListView lv = (ListView) v;
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                // Adapter items are compared with equals, so only an item equal to this String
                // counts.
                if (name.equals(lv.getAdapter().getItem(i))) {
                    // No row view is passed; position and id are both the index.
                    lv.performItemClick(null, i, i);
                    return true;
                }
            }
        } else if (v instanceof ViewGroup) {
            // Depth-first; the first matching row found wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tap(((ViewGroup) v).getChildAt(i), name)) return true;
        }
        return false;
    }

    private static View row(ListView lv, String name) {
        // Matches on a substring of the row's text, so the first row containing the name is
        // returned; no match fails the test.
        for (int i = 0; i < lv.getChildCount(); i++) if (shownText(lv.getChildAt(i)).contains(name)) return lv.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    /** The rows the list shows (name, area, "*" on the default mark), once the stand-in holds the same. */
    private static String agreed(ListView lv, String phone) {
        waitFor(() -> {
            TreeSet<String> shown = new TreeSet<>();
            for (int i = 0; i < lv.getChildCount(); i++) {
                View r = lv.getChildAt(i);
                // The label prefix is stripped so a row reads like the backend's name, area and
                // street.
                shown.add(((TextView) r.findViewById(R.id.tv_name)).getText().toString().replace("收货人：", "")
                        + ((TextView) r.findViewById(R.id.tv_address)).getText() + (r.findViewById(R.id.iv_default).isSelected() ? "*" : ""));
            }
            // Comparing sets ignores row order, so the list may show its rows in any order.
            return shown.equals(new TreeSet<>(addresses(phone)));
        });
        return new TreeSet<>(addresses(phone)).toString();
    }

    private static List<String> addresses(String phone) {
        // The same lock AppTest takes, since the server's threads change the store.
        synchronized (server.store()) {
            List<String> l = new ArrayList<>();
            for (Store.Address a : server.store().addressesOf(server.store().userByPhone(phone))) {
                // isDefault "1" is the only value marked with "*".
                l.add(a.userName + a.headAddress + a.userAddress + ("1".equals(a.isDefault) ? "*" : ""));
            }
            return l;
        }
    }
}
