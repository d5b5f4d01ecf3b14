/*
 * Turns a list or array of menu entries into MenuUi.ItemContent rows and hands them to the MenuUi
 * given at construction. It keeps the source entries so a clicked position can be mapped back with
 * getItem. MenuUiFillerItem carries a purchase type, string and drawable ids, an active flag, a
 * display price and an optional key/value map where callers attach their own data, such as a
 * clothes index. Callers build the items and then call setItems; getItem only returns entries from
 * the most recent setItems call.
 */
package com.telvifen.myanimegirl2.menu;

import com.telvifen.myanimegirl2.Defs.TypePurchase;
import com.telvifen.myanimegirl2.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuUiFiller
{
    /**
     * One menu entry; new items start active, and the price string is the text MenuUi displays.
     */
    public static class MenuUiFillerItem
    {
        MenuUiFillerItem()
        {

        }

        public MenuUiFillerItem(TypePurchase typePurchase, int nameId, int iconId, String price)
        {
            this();
            mTypePurchase = typePurchase;
            mNameId = nameId;
            mIconId = iconId;
            mActive = true;
            mPrice = price;
        }

        /**
         * Keeps both the float and its text form, so 3.0f is shown as "3.0".
         */
        public MenuUiFillerItem(TypePurchase typePurchase, int nameId, int iconId, Float price)
        {
            this(typePurchase, nameId, iconId, price.toString());
            mPriceFloat = price;
        }

        /**
         * A plain entry with no purchase type and an empty price, which getImageCurrencyId maps to
         * no currency icon.
         */
        public MenuUiFillerItem(int nameId, int iconId)
        {
            this(TypePurchase.None, nameId, iconId, "");
        }

        /**
         * Creates the property map on first use and returns this, so calls can be chained onto the
         * constructor.
         */
        public MenuUiFillerItem put(String key, Object value)
        {
            if (mCustomProperties == null)
                mCustomProperties = new HashMap<String, Object>();

            mCustomProperties.put(key, value);
            return this;
        }

        /**
         * The map exists only after a put, and the cast expects the stored value to be an Integer.
         */
        public Integer getInt(String key)
        {
            return (Integer)mCustomProperties.get(key);
        }

        public Object get(String key)
        {
            return mCustomProperties.get(key);
        }

        public TypePurchase mTypePurchase = TypePurchase.None;
        public int mNameId = 0;
        public int mIconId = 0;
        public boolean mActive = true;
        public String mPrice = "";
        public Float mPriceFloat = 0.0f;
        public HashMap<String, Object> mCustomProperties;
    }



    public MenuUiFiller(MenuUi menuUi)
    {
        mMenuUi = menuUi;
    }

    public void setItems(ArrayList<MenuUiFillerItem> menuItems, MenuUi.MenuUiItemCallback callback)
    {
        MenuUiFillerItem[] menu = new MenuUiFillerItem[menuItems.size()];
        menuItems.toArray(menu);

        setItems(menu, callback);
    }

    public void setItems(MenuUiFillerItem[] menuItems, MenuUi.MenuUiItemCallback callback)
    {
        // Kept so that getItem indexes entries in the same order the rows are shown.
        mItems = menuItems;

        ArrayList<MenuUi.ItemContent> menuUiItems = new ArrayList<MenuUi.ItemContent>();

        for (int i = 0; i < menuItems.length; ++i)
        {
            MenuUi.ItemContent item = new MenuUi.ItemContent();
            item.mNameId = menuItems[i].mNameId;
            item.mImageId = menuItems[i].mIconId;
            item.mImageCurrencyId = getImageCurrencyId(menuItems[i].mTypePurchase);
            item.mPrice = getPrice(menuItems[i]);
            item.mActive = menuItems[i].mActive;
            menuUiItems.add(item);
        }

        mMenuUi.setMenuItems(menuUiItems, callback);
    }

    public MenuUiFillerItem getItem(int index)
    {
        // Returns null before any setItems call or when index is past the end.
        if (mItems == null || mItems.length <= index)
            return null;

        return mItems[index];
    }

    private String getPrice(MenuUiFillerItem itemInfo)
    {
        return itemInfo.mPrice;
    }

    /**
     * Coins and Diamonds get their drawable; every other type yields 0, meaning no currency image.
     */
    private int getImageCurrencyId(TypePurchase typePurchase)
    {
        if (typePurchase == TypePurchase.Coins)
            return R.drawable.coin;
        else if (typePurchase == TypePurchase.Diamonds)
            return R.drawable.diamond;
        else
            return 0;
    }

    private MenuUi mMenuUi;
    private MenuUiFillerItem[] mItems;
}
