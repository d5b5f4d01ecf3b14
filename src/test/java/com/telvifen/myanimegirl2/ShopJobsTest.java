/*
 * Checks the shop, the support offer and the proposal button on the home screen. The slots are the
 * eight menu_item views, and the offer dialog shows some of them with a price on
 * R.id.support_button. The tests expect the offer and the proposal button to change with the
 * number passed to Host.home and Host.launch.
 */
package com.telvifen.myanimegirl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    private static final int[] SLOTS = {R.id.menu_item_1, R.id.menu_item_2, R.id.menu_item_3,
            R.id.menu_item_4, R.id.menu_item_5, R.id.menu_item_6, R.id.menu_item_7, R.id.menu_item_8};

    /**
     * Counts only VISIBLE slots, so INVISIBLE and GONE both count as hidden.
     */
    private static int shownSlots(View menu) {
        int shown = 0;
        for (int slot : SLOTS) {
            shown += menu.findViewById(slot).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String price(AlertDialog offer) {
        return ((TextView) offer.findViewById(R.id.support_button)).getText().toString();
    }

    @Test
    public void shopOpensVipAndSellsThroughBillingOrForDiamonds() throws Exception {
        MainActivity activity = Host.home(3);
        LocalData data = LocalData.instance();
        data.setMoney(0);
        data.setDiamonds(1);

        activity.findViewById(R.id.shop_button).performClick();
        View vip = activity.findViewById(R.id.menu_item_1);
        assertEquals("VIP", text(vip, R.id.nameItem));
        // VIP opens the offer dialog without its tabs, at 4.99$.
        vip.performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals(View.GONE, offer.findViewById(R.id.tab_menu).getVisibility());
        assertEquals("4.99$", price(offer));

        // With no coins and one diamond, these three slots leave both balances as they were.
        activity.findViewById(R.id.menu_item_2).performClick();
        activity.findViewById(R.id.menu_item_4).performClick();
        activity.findViewById(R.id.menu_item_5).performClick();
        assertEquals(0f, data.getMoney(), 0);
        assertEquals(1f, data.getDiamonds(), 0);

        activity.findViewById(R.id.menu_item_2).performClick();
        // Tapping slot 2 starts a store purchase, and only the billing callback for coins_500 adds
        // the 500 coins.
        MyBillingProcess.instance().onProductPurchased("coins_500", null);
        assertEquals(500f, data.getMoney(), 0);

        // Slot 3 trades the one diamond for 200 coins: money 500 → 700, diamonds 1 → 0.
        activity.findViewById(R.id.menu_item_3).performClick();
        assertEquals(700f, data.getMoney(), 0);
        assertEquals(0f, data.getDiamonds(), 0);
    }

    @Test
    public void supportOfferShowsOnSecondLaunchWithTwoTabs() throws Exception {
        MainActivity activity = Host.home(2);

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        View menu = offer.findViewById(R.id.support_menu);
        // The first tab shows 3 slots at 1.99$, and the second shows 6 at 4.99$.
        assertEquals(3, shownSlots(menu));
        assertEquals("1.99$", price(offer));

        ((TabLayout) offer.findViewById(R.id.tab_menu)).getTabAt(1).view.performClick();
        assertEquals(6, shownSlots(menu));
        assertEquals("4.99$", price(offer));

        activity.findViewById(R.id.proposal_button).performClick();
        // The proposal button opens another offer dialog, not the one already shown.
        assertNotSame(offer, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void offerAndProposalButtonFollowTheLaunchCount() throws Exception {
        ActivityController<MainActivity> third = Host.launch(3);
        Host.openHome(third.get());
        // With 3, no offer shows and the proposal button is visible; with 4, the offer shows and
        // the button is gone.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, third.get().findViewById(R.id.proposal_button).getVisibility());
        // The third activity is taken down before the fourth is built.
        third.pause().stop().destroy();

        MainActivity fourth = Host.home(4);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(View.GONE, fourth.findViewById(R.id.proposal_button).getVisibility());
    }
}
