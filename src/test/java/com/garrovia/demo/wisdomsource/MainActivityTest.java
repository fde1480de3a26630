/*
 * Launches MainActivity under Robolectric against the test server and checks its first screen and
 * each of its four tabs while no user is logged in.
 */
package com.garrovia.demo.wisdomsource;

import android.widget.PopupWindow;

import com.garrovia.demo.wisdomsource.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start: the launcher opens on Home with the stand-in's data; each tab opens while logged out. */
public class MainActivityTest extends AppTest {

    @Test
    public void startsOnHomeWithTheBackendsData() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Waits until the first product in the server's store appears, which shows that the home
        // data came from the server.
        waitFor(() -> shownText(activity).contains(server.store().products.get(0).productName));
        System.out.println("First screen (" + server.address() + "):\n" + shownText(activity));
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());
    }

    @Test
    public void everyTabOpensLoggedOut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_classify).performClick();
        waitFor(() -> shownText(activity).contains("材料"));
        activity.findViewById(R.id.tab_order).performClick();
        // The Order tab shows its login hint at once, while the Classify tab's content has to be
        // waited for.
        assertTrue(shownText(activity).contains("登录后查看订单"));
        activity.findViewById(R.id.tab_my).performClick();
        // The My tab opens a login prompt popup instead of its content.
        waitFor(() -> latestPopup() != null);
        PopupWindow prompt = latestPopup();
        assertTrue(shownText(prompt.getContentView()).contains("是否需要登录"));
        activity.findViewById(R.id.tab_home).performClick();
        assertNotNull(activity.findViewById(R.id.banner));
        assertEquals(false, activity.isFinishing());
    }
}
