/*
 * Seeds the ad-block store with blocked events for two hosts, then drives the ad-block switches
 * screen and the blocked-host list screen through Robolectric. The test turns both switches off
 * and follows the intent started by the list row into the list screen. There it checks that each
 * host row shows its event count, then deletes one host in select mode and later all hosts,
 * checking the DAO, the bottom bar and the empty view after each step.
 */
package com.miterix.browser.activity.settings;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.bean.AdBlockItem;
import com.miterix.browser.bean.AdListItem;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.db.AdBlockDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad block screens (Tools menu): the switches, and the list of blocked hosts. */
@RunWith(RobolectricTestRunner.class)
public class AdBlockListTest {

    @Before
    public void setUp() {
        // JUnit runs this before every test method; the counts asserted below assume the store
        // holds only the rows this test adds.
        TestEnv.freshDatabase();
    }

    /**
     * Adds `times` separate AdBlockItem rows for one host, so blocked("ads.one.example", 3) stores
     * three events that the list shows as one row with count "3"; a times of zero adds nothing.
     */
    private static void blocked(String host, int times) {
        for (int i = 0; i < times; i++) {
            AdBlockItem item = new AdBlockItem();
            item.setHostName(host);
            item.setEventName("https://" + host + "/ad" + i);
            item.setTime(System.currentTimeMillis());
            AdBlockDao.getInstance().addItem(item);
        }
    }

    /**
     * Reads a TextView's text inside a row view; a ClassCastException follows if the id names a
     * view of another type.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachHostWithItsCountAndDeletingAHostRemovesItsRows() throws Exception {
        blocked("ads.one.example", 3);
        blocked("ads.two.example", 1);

        // setup() runs create, start and resume, so the views exist before the taps.
        ActivityController<AdBlockActivity> switches = Robolectric.buildActivity(AdBlockActivity.class).setup();
        // Each switch tap is checked against AppSettings straight after it, so the tap must have
        // written the setting by the time it returns.
        Ui.tap(switches.get(), R.id.siv_ad_block);
        assertFalse(AppSettings.isAdBlockEnabled());
        Ui.tap(switches.get(), R.id.siv_ad_block_tips);
        assertFalse(AppSettings.isAdBlockTipsEnabled());
        Ui.tap(switches.get(), R.id.siv_ad_block_list);
        // The list screen is built from the intent the switches screen started, so it receives
        // whatever extras that tap put on it.
        ActivityController<AdBlockListActivity> controller =
                Robolectric.buildActivity(AdBlockListActivity.class, shadowOf(switches.get()).getNextStartedActivity()).setup();
        final AdBlockListActivity screen = controller.get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_ad_block);
        // Exactly two rows are expected, one per host, not four, one per event.
        TestEnv.idleUntil(() -> list.getAdapter().getCount() == 2);
        // A null convertView makes the adapter build a fresh row each call; position 0 is expected
        // to hold the first seeded host.
        View one = list.getAdapter().getView(0, null, list);
        View two = list.getAdapter().getView(1, null, list);
        assertEquals("ads.one.example", text(one, R.id.tv_ad_block_host));
        assertEquals("3", text(one, R.id.tv_ad_block_count));
        assertEquals("ads.two.example", text(two, R.id.tv_ad_block_host));
        assertEquals("1", text(two, R.id.tv_ad_block_count));

        // Select mode: the right button, then the first host, then delete and confirm.
        Ui.tap(screen, R.id.ie);
        // Delete starts disabled in select mode and is enabled only once a row is picked.
        assertFalse(screen.findViewById(R.id.tv_ad_block_delete).isEnabled());
        // The tap goes to the row view's own listeners; this view was never attached to the
        // ListView.
        Ui.tap(list.getAdapter().getView(0, null, list));
        assertTrue(screen.findViewById(R.id.tv_ad_block_delete).isEnabled());
        Ui.tap(screen, R.id.tv_ad_block_delete);
        Ui.confirm(screen);
        TestEnv.idleUntil(() -> list.getAdapter().getCount() == 1);
        List<AdListItem> left = AdBlockDao.getInstance().queryAdList();
        assertEquals(1, left.size());
        assertEquals("ads.two.example", left.get(0).getAdHostName());
        // One event left in the whole store shows that deleting the host removed all three of its
        // events, not only its list row.
        assertEquals(1, AdBlockDao.getInstance().getAll().size());
        // The bottom bar is gone, so select mode has ended after the confirmed delete.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_ad_block_bottom_bar).getVisibility());

        // Select all from the back icon, delete: the list is empty.
        Ui.tap(screen, R.id.ie);
        // With every row picked, the delete below empties the store.
        Ui.tap(screen, R.id.gx);
        Ui.tap(screen, R.id.tv_ad_block_delete);
        Ui.confirm(screen);
        TestEnv.idleUntil(() -> list.getAdapter().getCount() == 0);
        assertTrue(AdBlockDao.getInstance().getAll().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_ad_block_empty).getVisibility());
        // Both screens are torn down, the list screen first, since this test starts no per-class
        // teardown.
        controller.pause().stop().destroy();
        switches.pause().stop().destroy();
    }
}
