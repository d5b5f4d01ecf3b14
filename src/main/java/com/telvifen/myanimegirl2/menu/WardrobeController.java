/*
 * Manages outfits: a fixed Clothes table, applying and saving the chosen outfit for each clothes
 * type, and building the wardrobe menu with buy or set entries. The chosen index is stored in
 * LocalData as a float under the type's name, and SetDefaultClothes reads it back to dress the
 * model. generateMenuItems must run before buyClothesAndPutOn, which maps a clicked row to a
 * Clothes index through the item's ClothesIndex property. An available outfit is put on at once;
 * otherwise a coin or diamond purchase runs, and its callback marks the outfit bought, puts it on
 * and calls the wardrobe update callback.
 */
package com.telvifen.myanimegirl2.menu;

import android.app.Activity;
import android.util.Log;

import com.telvifen.myanimegirl2.Defs;
import com.telvifen.myanimegirl2.Defs.TypePurchase;
import com.telvifen.myanimegirl2.JniBridgeJava;
import com.telvifen.myanimegirl2.LocalData;
import com.telvifen.myanimegirl2.MenuController;
import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.ShopProcessor;
import com.telvifen.myanimegirl2.Tools;
import com.telvifen.myanimegirl2.instruments.ProcessEventReceiver;

import java.util.ArrayList;

public class WardrobeController extends MenuIconController
{
    /**
     * One outfit: the type it belongs to, the filename passed to the native side and used as the
     * bought-item key, its icon, its price, and whether that price is in diamonds rather than
     * coins.
     */
    public static class ClothesItem
    {
        ClothesItem(Defs.ClothesType type, String filename, int iconId, Float price, boolean buyForDiamonds)
        {
            this.type = type;
            this.filename = filename;
            this.iconId = iconId;
            this.price = price;
            this.buyForDiamonds = buyForDiamonds;
        }
        public Defs.ClothesType type;
        public String filename;
        public int iconId;
        public Float price;
        public boolean buyForDiamonds;
    }
    /**
     * Positions in this array are the ids saved in LocalData and carried in menu items, so
     * reordering entries changes which outfit a saved id points to. Entries 0 and 1 are the free
     * defaults for Casual and Pajamas.
     */
    public static ClothesItem[] Clothes = new ClothesItem[]
    {
            new ClothesItem(Defs.ClothesType.Casual, "CasualDefault",  R.drawable.casual_def_icon, 0.0f, false),
            new ClothesItem(Defs.ClothesType.Pajamas, "PajamasDefault", R.drawable.pajamas_def_icon, 0.0f, false),
            new ClothesItem(Defs.ClothesType.Pajamas, "Pajamas2", R.drawable.pajamas_2_icon, 200.0f, false),
            new ClothesItem(Defs.ClothesType.Pajamas, "Pajamas3", R.drawable.pajamas_3_icon, 3.0f, true),
            new ClothesItem(Defs.ClothesType.Casual, "Clothes2", R.drawable.clothes_2_icon, 200.0f, false),
            new ClothesItem(Defs.ClothesType.Casual, "Clothes3", R.drawable.clothes_3_icon, 0.0f, true),
            new ClothesItem(Defs.ClothesType.Casual, "Clothes4", R.drawable.swimsuit, 0.0f, true),
            new ClothesItem(Defs.ClothesType.Casual, "Clothes5", R.drawable.clothes_5_icon, 2.0f, true),
            new ClothesItem(Defs.ClothesType.Casual, "Clothes6", R.drawable.clothes_6_icon, 2.0f, true),
            new ClothesItem(Defs.ClothesType.Casual, "Clothes7", R.drawable.clothes_7_icon, 3.0f, true),
            new ClothesItem(Defs.ClothesType.Casual, "Clothes8", R.drawable.clothes_8_icon, 2.0f, true),
    };

    public WardrobeController(Activity activity, MenuController menuController)
    {
        super(activity, menuController);
    }

    /**
     * Broadcasts OnClothesChanged with the Clothes index under the "index" extra.
     */
    public static void sendClothesChangedEvent(int index)
    {
        Log.d("WardrobeController", "sendBroadcast");
        ProcessEventReceiver event = new ProcessEventReceiver(Defs.GlobalContext, Defs.Events.OnClothesChanged);
        event.getIntent().putExtra("index", index);
        event.sendEvent();
    }

    /**
     * Applies the outfit, saves its index under its type name, for example 2.0 under "Pajamas" for
     * Pajamas2, and then broadcasts the change.
     */
    public static void ChangeDefaultClothes(int clothesId)
    {
        ClothesItem chosenClothes = Clothes[clothesId];
        JniBridgeJava.setClothes(chosenClothes.filename, chosenClothes.type);
        LocalData.instance().setVariableFloat(chosenClothes.type.name(), clothesId);
        sendClothesChangedEvent(clothesId);
    }


    /**
     * Same as ChangeDefaultClothes but without the broadcast.
     */
    public static void ChangeDefaultClothesSilent(int clothesId)
    {
        ClothesItem chosenClothes = Clothes[clothesId];
        JniBridgeJava.setClothes(chosenClothes.filename, chosenClothes.type);
        LocalData.instance().setVariableFloat(chosenClothes.type.name(), clothesId);
    }

    public static void SetDefaultClothes(Defs.ClothesType clothesType)
    {
        // -1 means that no outfit has been saved for this type.
        Float defaultClothes = LocalData.instance().getVariableFloat(clothesType.name(), -1.0f);

        // The fallback indexes by the type's ordinal, so the first Clothes entries must follow the
        // ClothesType order; a saved 3.0 for Pajamas instead picks Clothes[3], Pajamas3.
        ClothesItem chosenClothes = Clothes[clothesType.ordinal()];

        if (defaultClothes != -1.0f)
        {
            chosenClothes = Clothes[defaultClothes.intValue()];
        }

        JniBridgeJava.setClothes(chosenClothes.filename, chosenClothes.type);
    }

    public void generateMenuItems(Defs.ClothesType clothesType)
    {
        // Cached here as the price text for available outfits.
        mSetString = mActivity.getString(R.string.set);
        mMenuItems = new ArrayList<MenuUiFiller.MenuUiFillerItem>();

        // Pajamas lists indexes 1 to 3. Other types list 0 and 4, then 6 only when supported and 5
        // only for VIP, then 7 to 10, so row positions depend on those flags.
        if (clothesType == Defs.ClothesType.Pajamas)
        {
            mMenuItems.add(generateDefaultClothes(1));
            mMenuItems.add(generateClothes(2));
            mMenuItems.add(generateClothes(3));

        }
        else
        {
            mMenuItems.add(generateDefaultClothes(0));

            mMenuItems.add(generateClothes(4));
            if (ShopProcessor.isSupported())
            {
                mMenuItems.add(generateClothes(6));
            }
            if (ShopProcessor.isVip())
            {
                mMenuItems.add(generateClothes(5));
            }

            mMenuItems.add(generateClothes(7));
            mMenuItems.add(generateClothes(8));
            mMenuItems.add(generateClothes(9));
            mMenuItems.add(generateClothes(10));
        }
    }

    public void buyClothesAndPutOn(int itemIndex, Tools.Lambda wardrobeUpdate)
    {
        // itemIndex is the row position; the actual Clothes index comes from the property set in
        // generateClothes.
        int clothesIndex = mMenuItems.get(itemIndex).getInt(ClothesIndexPropName);
        // Stored for the purchase callback to refresh the menu; the path for an available outfit
        // does not call it.
        mWardrobeUpdate = wardrobeUpdate;

        if (isClothesAvailable(clothesIndex))
        {
            ChangeDefaultClothes(clothesIndex);
        }
        else
        {
            showBuyDialog(clothesIndex);
        }
    }

    private void changeClothesAndUpdateMenu(int clothesIndex)
    {
        ChangeDefaultClothes(clothesIndex);
        mWardrobeUpdate.call();
    }

    private void makeBuyClothesAndPutOn(int clothesIndex)
    {
        // Marks the filename as bought before putting the outfit on, so isClothesBought is true
        // when the menu is rebuilt.
        ShopProcessor.makeItemBought(Clothes[clothesIndex].filename);
        changeClothesAndUpdateMenu(clothesIndex);
    }

    private void showBuyDialog(int clothesIndex)
    {
        Tools.Lambda buyClothesAndPutOn = ()->{
            makeBuyClothesAndPutOn(clothesIndex);
        };

        // The price is charged in diamonds or in coins depending on buyForDiamonds, with
        // makeBuyClothesAndPutOn passed as the callback.
        if (Clothes[clothesIndex].buyForDiamonds)
        {
            ShopProcessor.buyForDiamonds(Clothes[clothesIndex].price, buyClothesAndPutOn);
        }
        else
        {
            ShopProcessor.buyForCoins(Clothes[clothesIndex].price, buyClothesAndPutOn);
        }
    }

    private boolean isClothesBought(int clothesIndex)
    {
        return ShopProcessor.isItemBought(Clothes[clothesIndex].filename);
    }

    private boolean isSupportedClothes(Integer clothesIndex)
    {
        // Index 6 is Clothes4, the outfit unlocked by support.
        return clothesIndex.intValue() == 6;
    }


    private boolean isClothesAvailable(Integer clothesIndex)
    {

        // An outfit is available when it is bought, is a default, the user is VIP, or it is the
        // support outfit and support is active. For example, index 2 for a non-VIP user who never
        // bought it is unavailable and costs 200 coins.
        boolean availableBySupport = ShopProcessor.isSupported() && isSupportedClothes(clothesIndex);

        return isClothesBought(clothesIndex) || checkIfDefaultClothes(clothesIndex) ||
                ShopProcessor.isVip() || availableBySupport;
    }

    /**
     * Available outfits show the set label; others show their price, so 200.0f becomes "200.0".
     */
    private String makePriceText(Integer clothesIndex)
    {
        if (isClothesAvailable(clothesIndex))
            return mSetString;
        else
            return Clothes[clothesIndex].price.toString();
    }

    /**
     * None gives an available outfit no currency icon.
     */
    private TypePurchase getTypePurchase(Integer clothesIndex)
    {
        if (isClothesAvailable(clothesIndex))
            return TypePurchase.None;
        else if (Clothes[clothesIndex].buyForDiamonds)
            return TypePurchase.Diamonds;
        else
            return TypePurchase.Coins;
    }

    /**
     * Passes 0 as the name id and stores the Clothes index as an Integer, which is the type getInt
     * casts to.
     */
    private MenuUiFiller.MenuUiFillerItem generateClothes(Integer clothesIndex)
    {
        MenuUiFiller.MenuUiFillerItem clothesItem = new MenuUiFiller.MenuUiFillerItem(
                getTypePurchase(clothesIndex), 0,
                Clothes[clothesIndex].iconId, makePriceText(clothesIndex)
        );

        clothesItem.put(ClothesIndexPropName, clothesIndex);
        return clothesItem;
    }

    /**
     * Forces the set label and no currency type for a default outfit, whatever its availability.
     */
    private MenuUiFiller.MenuUiFillerItem generateDefaultClothes(int clothesIndex)
    {
        MenuUiFiller.MenuUiFillerItem clothesItem = generateClothes(clothesIndex);
        clothesItem.mPrice = mSetString;
        clothesItem.mTypePurchase = TypePurchase.None;
        return clothesItem;
    }

    /**
     * 0 and 1 are the default Casual and Pajamas entries of Clothes.
     */
    private boolean checkIfDefaultClothes(int index)
    {
        return index == 0 || index == 1;
    }

    private static String ClothesIndexPropName = "ClothesIndex";

    private String mSetString;

    private Tools.Lambda mWardrobeUpdate = null;
}
