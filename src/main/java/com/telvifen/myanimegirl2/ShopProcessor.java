package com.telvifen.myanimegirl2;

import android.widget.Toast;

import java.util.ArrayList;

/**
 * Pays with coins and diamonds from LocalData, and buys real-money products through
 * MyBillingProcess. Nothing reads as bought unless billing says so.
 */
public class ShopProcessor {

    public enum Purchases {
        Support("support", 1.99f),
        Vip("vip", 4.99f),
        Coins500("coins_500", 0.99f),
        Diamonds2("diamonds_2", 0.99f),
        Diamonds5("diamonds_5", 1.99f);

        /**
         * Product id in the store, and the price shown until the store tells the local one.
         */
        public final String mProductId;
        public final Float mDefaultPrice;

        Purchases(String productId, Float defaultPrice) {
            mProductId = productId;
            mDefaultPrice = defaultPrice;
        }
    }

    private static final String ItemBoughtPrefix = "ItemBought.";

    public static boolean isBought(Purchases purchase) {
        return MyBillingProcess.instance().isPurchased(purchase.mProductId);
    }

    public static boolean isSupported() {
        return isBought(Purchases.Support);
    }

    public static boolean isVip() {
        return isBought(Purchases.Vip);
    }

    /**
     * onBought runs when billing reports the purchase.
     */
    public static void buy(Purchases purchase, Tools.Lambda onBought) {
        MyBillingProcess.instance().purchase(purchase.mProductId, (productId) -> onBought.call());
    }

    public static void consumePurchase(Purchases purchase) {
        MyBillingProcess.instance().consumePurchase(purchase.mProductId);
    }

    public static String getPriceInLocal(Purchases purchase) {
        return MyBillingProcess.instance().getPriceInLocalCurrencyString(purchase.mProductId,
                purchase.mDefaultPrice);
    }

    public static ArrayList<String> getPurchasesIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Purchases purchase : Purchases.values()) {
            ids.add(purchase.mProductId);
        }
        return ids;
    }

    /**
     * Takes the price and runs onBought when the coins cover it. Otherwise shows "not enough
     * money" and changes nothing.
     */
    public static void buyForCoins(Float price, Tools.Lambda onBought) {
        if (LocalData.instance().getMoney() >= price) {
            LocalData.instance().addMoney(-price);
            onBought.call();
        } else {
            showNotEnoughMoney();
        }
    }

    public static void buyForDiamonds(Float price, Tools.Lambda onBought) {
        if (LocalData.instance().getDiamonds() >= price) {
            LocalData.instance().addDiamonds(-price);
            onBought.call();
        } else {
            showNotEnoughMoney();
        }
    }

    public static void addMoney(int money) {
        LocalData.instance().addMoney(money);
    }

    public static void addDiamonds(int diamonds) {
        LocalData.instance().addDiamonds(diamonds);
    }

    public static void makeItemBought(String item) {
        LocalData.instance().setActive(ItemBoughtPrefix + item, true);
    }

    public static boolean isItemBought(String item) {
        return LocalData.instance().getActive(ItemBoughtPrefix + item);
    }

    private static void showNotEnoughMoney() {
        Tools.showToastInUi(Defs.GlobalContext, R.string.not_enough_money, Toast.LENGTH_SHORT);
    }
}
