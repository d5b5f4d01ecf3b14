/*
 * Checks ShopProcessor's coin and diamond payments, its record of bought items and its reading of
 * store products. Each test counts successful payments in paid, which the success callback
 * increments and setUp resets.
 */
package com.telvifen.myanimegirl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopProcessorTest {
    private LocalData data;
    private int paid;

    @Before
    public void setUp() {
        data = Host.data();
        paid = 0;
    }

    @Test
    public void coinsPayTheExactBalanceAndRefuseAShortOne() {
        data.setMoney(10);
        // A balance equal to the price is enough: 10 − 10 = 0, and the callback runs once.
        ShopProcessor.buyForCoins(10f, () -> paid++);
        assertEquals(1, paid);
        assertEquals(0f, data.getMoney(), 0);

        data.setMoney(9);
        // One coin short, the callback is skipped, money stays 9 and a toast is shown.
        ShopProcessor.buyForCoins(10f, () -> paid++);
        assertEquals(1, paid);
        assertEquals(9f, data.getMoney(), 0);
        assertEquals("Not enough money!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void diamondsPayTheExactBalanceAndRefuseAShortOne() {
        data.setMoney(500);
        data.setDiamonds(2);
        ShopProcessor.buyForDiamonds(2f, () -> paid++);
        assertEquals(1, paid);
        assertEquals(0f, data.getDiamonds(), 0);

        data.setDiamonds(1);
        ShopProcessor.buyForDiamonds(2f, () -> paid++);
        assertEquals(1, paid);
        assertEquals(1f, data.getDiamonds(), 0);
        // A refused diamond purchase leaves coins untouched and shows the same toast text as a
        // refused coin purchase.
        assertEquals(500f, data.getMoney(), 0);
        assertEquals("Not enough money!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boughtItemsAreRememberedByName() {
        // Both keys are cleared first because stored values can outlive a test; isItemBought reads
        // the ItemBought. key of the name.
        data.setActive("ItemBought.Pajamas2", false);
        data.setActive("ItemBought.Pajamas3", false);
        ShopProcessor.makeItemBought("Pajamas2");
        assertTrue(ShopProcessor.isItemBought("Pajamas2"));
        assertFalse(ShopProcessor.isItemBought("Pajamas3"));
    }

    @Test
    public void storeProductsReadUnpaidWithoutAStore() {
        // With billing set up on a plain activity, each product, VIP and support read as not
        // bought, and the product id labels any failing product.
        MyBillingProcess.instance().init(Robolectric.buildActivity(Activity.class).setup().get());
        for (ShopProcessor.Purchases purchase : ShopProcessor.Purchases.values()) {
            assertFalse(purchase.mProductId, ShopProcessor.isBought(purchase));
        }
        assertFalse(ShopProcessor.isVip());
        assertFalse(ShopProcessor.isSupported());
    }
}
