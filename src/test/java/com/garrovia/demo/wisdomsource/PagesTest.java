/*
 * Checks the market quotes list, the area picker's result and several text-only pages. Each page
 * is opened the way a user reaches it: a click on one screen, then an activity built from the
 * intent that screen started. The open helper does that last step and hands back the page's shown
 * text for the assertions.
 */
package com.garrovia.demo.wisdomsource;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garrovia.demo.wisdomsource.ui.AboutWeActivity;
import com.garrovia.demo.wisdomsource.ui.BuyNotesActvity;
import com.garrovia.demo.wisdomsource.ui.ChooseAddressActivity;
import com.garrovia.demo.wisdomsource.ui.HelpActivity;
import com.garrovia.demo.wisdomsource.ui.MainActivity;
import com.garrovia.demo.wisdomsource.ui.MarketActivity;
import com.garrovia.demo.wisdomsource.ui.ProductDetailActivity;
import com.garrovia.demo.wisdomsource.ui.RegisterActivity;
import com.ywp.addresspickerlib.AddressPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Market quotes, choosing a delivery area, and the static pages. */
public class PagesTest extends AppTest {

    private static String open(Activity from, Class<? extends Activity> screen) {
        // Builds the screen from the intent that from started, runs it through setup and returns
        // everything it shows as text.
        Activity page = Robolectric.buildActivity(screen, started(from, screen)).setup().get();
        return shownText(page);
    }

    @Test
    public void marketTileListsTheQuotes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_market).performClick();
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class, started(main, MarketActivity.class)).setup().get();
        ListView list = market.findViewById(R.id.lv_list);
        waitFor(() -> list.getChildCount() > 0);
        // Each quote shows its name, date and price on separate lines, and the next product
        // follows.
        assertTrue(shownText(list).startsWith("机制砂 0-5mm\n2024-05-20\n58.00\n花岗岩碎石 10-20mm"));
        // getCount counts adapter items, not laid-out children, so it checks all four quotes.
        assertEquals(4, list.getCount());
    }

    @Test
    public void chooseAddressReturnsThePickedAreaAsAddressName() {
        ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        AddressPickerView picker = choose.findViewById(R.id.apvAddress);
        // Child 1 of the picker is its list; rows 0, 0 and 1 pick a province, a city and then a
        // district, each click refilling the list. Child 2 confirms, finishing with the joined
        // names as addressName.
        ListView list = (ListView) picker.getChildAt(1);
        for (int row : new int[]{0, 0, 1}) list.performItemClick(null, row, row);
        picker.getChildAt(2).performClick();
        assertTrue(choose.isFinishing());
        assertEquals("广东省广州市天河区", shadowOf(choose).getResultIntent().getStringExtra("addressName"));
        ChooseAddressActivity cancelled = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        // Backing out without a pick still sets a result intent, with an empty addressName.
        cancelled.findViewById(R.id.ll_back).performClick();
        assertEquals("", shadowOf(cancelled).getResultIntent().getStringExtra("addressName"));
    }

    @Test
    public void staticPagesShowTheirText() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_flow).performClick();
        assertTrue(open(main, BuyNotesActvity.class).contains("购买流程"));
        main.findViewById(R.id.ll_about_we).performClick();
        assertTrue(open(main, AboutWeActivity.class).contains("本平台"));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.tv_agreement).performClick();
        String agreement = open(register, HelpActivity.class);
        assertTrue(agreement.contains("用户注册协议") && agreement.contains("注册即表示您同意以下条款"));
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("productId", "1")).setup().get();
        detail.findViewById(R.id.ll_image).performClick();
        // The image area opens a popup menu whose help item leads to HelpActivity.
        PopupWindow menu = latestPopup();
        menu.getContentView().findViewById(R.id.ll_popmenu_help).performClick();
        String help = open(detail, HelpActivity.class);
        assertTrue(help.contains("帮助中心") && help.contains("1. 浏览商品"));
    }
}
