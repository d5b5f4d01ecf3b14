/*
 * Base for the scene controllers, holding the activity and the menu controller that subclasses use
 * to reach the menu UI, dialogs and wardrobe icon. It also supplies balance checks against saved
 * diamonds and coins, a not-enough-money toast and a yes/no purchase confirmation.
 */
package com.telvifen.myanimegirl2.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.telvifen.myanimegirl2.LocalData;
import com.telvifen.myanimegirl2.MenuController;
import com.telvifen.myanimegirl2.R;

import java.util.ArrayList;

public class MenuIconController {

    protected Activity mActivity;
    protected MenuController mMenuController;

    /**
     * Not assigned here, so getMenuUiItems returns null unless a subclass fills it;
     * generateMenuItems does nothing by default.
     */
    protected ArrayList<MenuUiFiller.MenuUiFillerItem> mMenuItems;

    public MenuIconController(Activity context, MenuController menuController) {
        mActivity = context;
        mMenuController = menuController;
    }

    public ArrayList<MenuUiFiller.MenuUiFillerItem> getMenuUiItems() {
        return mMenuItems;
    }

    public void generateMenuItems() {
    }

    protected void showNotEnoughMoneyToast() {
        Toast.makeText(mActivity, R.string.not_enough_money, Toast.LENGTH_SHORT).show();
    }

    protected boolean checkEnoughDiamonds(float price) {
        // A balance exactly equal to the price counts as enough.
        return LocalData.instance().getDiamonds() >= price;
    }

    protected boolean checkEnoughCoins(float price) {
        return LocalData.instance().getMoney() >= price;
    }

    protected void showConfirmPurchaseDialog(DialogInterface.OnClickListener answerListener) {
        AlertDialog.Builder adb = new AlertDialog.Builder(mActivity);
        adb.setTitle(R.string.buy);
        adb.setPositiveButton(R.string.yes, answerListener);
        // With a null listener, "no" simply dismisses the dialog.
        adb.setNegativeButton(R.string.no, null);
        adb.show();
    }
}
