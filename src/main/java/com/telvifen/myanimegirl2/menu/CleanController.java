/*
 * Runs the bath scene: it sets the idle emotion, bath model and background, then handles taps on
 * the four bath menu slots. Soap and shampoo are paid for in coins and add foam, the shower rinses
 * the foam to wet hair, and the towel dries it. Each step writes a hair-state parameter, adds the
 * slot's cleanliness bonus to saved data and enables or disables slots, so the order foam, shower,
 * towel is enforced.
 */
package com.telvifen.myanimegirl2.menu;

import android.app.Activity;
import android.view.View;

import com.telvifen.myanimegirl2.Defs;
import com.telvifen.myanimegirl2.JniBridgeJava;
import com.telvifen.myanimegirl2.LocalData;
import com.telvifen.myanimegirl2.MenuController;
import com.telvifen.myanimegirl2.ShopProcessor;

public class CleanController extends MenuIconController {

    public CleanController(Activity context, MenuController menuController) {
        super(context, menuController);
    }

    public void prepareStage() {
        JniBridgeJava.setDefaultEmotion(Defs.Emotions.Idle);
        JniBridgeJava.setEmotionInstant(Defs.Emotions.Idle);
        JniBridgeJava.setModel(Defs.Models.bath_model);
        JniBridgeJava.setBackground(Defs.Backgrounds.Bath);
    }

    public void prepareMenu() {
        // Shower (slot 2) and towel (slot 3) start disabled, and MenuUi ignores taps on inactive
        // slots until a later step enables them.
        mMenuController.mMenuUi.setItemActive(false, 2);
        mMenuController.mMenuUi.setItemActive(false, 3);
        mMenuController.mWardrobeIcon.setVisibility(View.GONE);
    }

    public void buyItem(int id) {
        // id indexes MenuDefs.CleanMenu.mItems, so it must be 0 to 3; a larger id throws before
        // any branch runs.
        MenuUiFiller.MenuUiFillerItem item = MenuDefs.CleanMenu.mItems[id];

        if (id == 0) {
            // buySoap is passed as a callback together with the item's price (10 coins), so the
            // foam and bonus take effect only when ShopProcessor invokes it.
            ShopProcessor.buyForCoins(item.mPriceFloat, ()->buySoap(item));
        } else if (id == 1) {
            ShopProcessor.buyForCoins(item.mPriceFloat, ()->buyShampoo(item));
        } else if (id == 2) {
            washAwayFoam(item);
        } else if (id == 3) {
            wipeHairs(item);
        }
    }

    private void wipeHairs(MenuUiFiller.MenuUiFillerItem item) {
        setHairState(Defs.HairStateMeans.Dry);
        addClean(item);
        mMenuController.mMenuUi.setItemActive(false, 3);
    }

    private void washAwayFoam(MenuUiFiller.MenuUiFillerItem item) {
        setHairState(Defs.HairStateMeans.Wet);
        addClean(item);
        // Enabling the towel and disabling the shower allows one rinse per foam application, with
        // drying as the next step.
        mMenuController.mMenuUi.setItemActive(true, 3);
        mMenuController.mMenuUi.setItemActive(false, 2);
    }

    private void buyShampoo(MenuUiFiller.MenuUiFillerItem item) {
        setHairState(Defs.HairStateMeans.ManyFoam);
        addClean(item);
        mMenuController.mMenuUi.setItemActive(true, 2);
        startDialog(Defs.DialogContainers.BathShampoo);
    }

    private void buySoap(MenuUiFiller.MenuUiFillerItem item) {
        setHairState(Defs.HairStateMeans.LittleFoam);
        addClean(item);
        mMenuController.mMenuUi.setItemActive(true, 2);
        startDialog(Defs.DialogContainers.BathSoap);
    }

    private void setHairState(Defs.HairStateMeans state) {
        // The enum ordinal is sent as the parameter value, so reordering the HairStateMeans
        // constants changes what the renderer shows.
        JniBridgeJava.setParameter(Defs.Live2dParams.HairState, state.ordinal());
    }

    private void startDialog(Defs.DialogContainers type) {
        mMenuController.getDialogController().startRandomDialog(type);
    }

    private void addClean(MenuUiFiller.MenuUiFillerItem item) {
        // The amounts come from each item's "AddClean" entry: soap 40, shampoo 70, shower 20,
        // towel 10.
        LocalData.instance().addClean(item.getInt(MenuDefs.CleanMenu.AddClean));
    }
}
