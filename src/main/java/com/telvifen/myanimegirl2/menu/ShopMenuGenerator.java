/*
 * Builds the shop menu and performs the purchase behind a clicked entry. generateMenuItems fills
 * mMenuItems, inherited from MenuIconController, and records each entry's Purchases kind in
 * mPurchases through putMenuItem. buyItem later maps the clicked index back through both
 * collections. Real-money items go through ShopProcessor.buy and are consumed after the reward is
 * granted, while in-game exchanges use buyForDiamonds or buyForCoins with a callback that credits
 * LocalData. generateMenuItems must run before buyItem, since buyItem reads both collections.
 */
package com.telvifen.myanimegirl2.menu;

import android.app.Activity;

import com.telvifen.myanimegirl2.Defs.TypePurchase;
import com.telvifen.myanimegirl2.LocalData;
import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.ShopProcessor;
import com.telvifen.myanimegirl2.SupportOffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopMenuGenerator extends MenuIconController
{
    public ShopMenuGenerator(Activity activity)
    {
        super(activity, null);
    }

    @Override
    public void generateMenuItems()
    {
        // Both collections are rebuilt on each call, so indexes from an earlier menu no longer
        // apply.
        mPurchases = new HashMap<MenuUiFiller.MenuUiFillerItem, Purchases>();
        mMenuItems = new ArrayList<MenuUiFiller.MenuUiFillerItem>();

        // The VIP entry appears only for non-VIP users, which shifts every later entry's index by
        // one.
        if (!ShopProcessor.isVip())
        {
            putMenuItem(
                    new MenuUiFiller.MenuUiFillerItem(TypePurchase.RealMoney,
                            R.string.vip, R.drawable.vip,
                            ShopProcessor.getPriceInLocal(ShopProcessor.Purchases.Vip)),
                    Purchases.Vip);
        }

        putMenuItem(
                new MenuUiFiller.MenuUiFillerItem(TypePurchase.RealMoney,
                        R.string.coins500, R.drawable.coin,
                        ShopProcessor.getPriceInLocal(ShopProcessor.Purchases.Coins500)),
                Purchases.Coins500);

        // An exchange entry priced at one diamond and shown with the diamond currency icon;
        // buyItem credits AmountsOfCoinsForDiamond coins for it.
        putMenuItem(
                new MenuUiFiller.MenuUiFillerItem(TypePurchase.Diamonds,
                        R.string.coins200, R.drawable.coin,
                        "1"),
                Purchases.CoinsForDiamond);


        putMenuItem(
                new MenuUiFiller.MenuUiFillerItem(TypePurchase.RealMoney,
                        R.string.diamonds2, R.drawable.diamond,
                        ShopProcessor.getPriceInLocal(ShopProcessor.Purchases.Diamonds2)),
                Purchases.Diamonds2);

        putMenuItem(
                new MenuUiFiller.MenuUiFillerItem(TypePurchase.RealMoney,
                        R.string.diamonds5, R.drawable.diamond,
                        ShopProcessor.getPriceInLocal(ShopProcessor.Purchases.Diamonds5)),
                Purchases.Diamonds5);
    }

    /**
     * Adding to both collections in the same call keeps each list position paired with its
     * purchase kind for buyItem.
     */
    private void putMenuItem(MenuUiFiller.MenuUiFillerItem menuItem, Purchases purchase)
    {
        mPurchases.put(menuItem, purchase);
        mMenuItems.add(menuItem);
    }

    public void buyItem(int itemIndex)
    {
        // itemIndex is a position in mMenuItems; the item object found there is then looked up in
        // mPurchases.
        Purchases purchase = mPurchases.get(mMenuItems.get(itemIndex));

        if (purchase == Purchases.Vip)
        {
            new SupportOffer(mActivity).showVip();
        }
        else if (purchase == Purchases.Coins500)
        {
            // Inside the callback the coins are added first and the purchase is consumed
            // afterwards.
            ShopProcessor.buy(ShopProcessor.Purchases.Coins500, ()-> {
                LocalData.instance().addMoney(500.0f);
                ShopProcessor.consumePurchase(ShopProcessor.Purchases.Coins500);
            });
        }
        else if (purchase == Purchases.CoinsForDiamond)
        {
            ShopProcessor.buyForDiamonds(1.0f,
                    () -> {
                        LocalData.instance().addMoney(AmountsOfCoinsForDiamond);
            });
        }
        else if (purchase == Purchases.Diamonds2)
        {
            ShopProcessor.buy(ShopProcessor.Purchases.Diamonds2, ()-> {
                LocalData.instance().addDiamonds(2.0f);
                ShopProcessor.consumePurchase(ShopProcessor.Purchases.Diamonds2);
            });
        }
        else if (purchase == Purchases.Diamonds5)
        {
            ShopProcessor.buy(ShopProcessor.Purchases.Diamonds5, ()-> {
                LocalData.instance().addDiamonds(5.0f);
                ShopProcessor.consumePurchase(ShopProcessor.Purchases.Diamonds5);
            });
        }
        else if (purchase == Purchases.DiamondForCoins)
        {
            ShopProcessor.buyForCoins(AmountsOfDiamondForCoins, ()->{
                LocalData.instance().addDiamonds(1.0f);
            });
        }
    }

    private enum Purchases { Vip, Coins500, DiamondForCoins, CoinsForDiamond, Diamonds2, Diamonds5};

    private Map<MenuUiFiller.MenuUiFillerItem, Purchases> mPurchases;

    /**
     * Coin cost of one diamond in the DiamondForCoins exchange.
     */
    private static final Float AmountsOfDiamondForCoins = 400.0f;
    /**
     * Coins granted for one diamond, matching the coins200 string id on that entry.
     */
    private static final Integer AmountsOfCoinsForDiamond = 200;
}
