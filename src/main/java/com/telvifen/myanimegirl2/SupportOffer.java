/*
 * Shows a purchase dialog with two tabs: a regular support pack at position 0 and a VIP pack at
 * position 1. Each tab lists its rewards in a menu and shows its local price on a single buy
 * button. show() builds and displays the dialog, then wires the button, the tab bar and the menu,
 * and fills the regular tab. showVip() runs the same setup, then switches to the VIP tab and hides
 * the tab bar. Switching tabs refills the menu and relabels the button, and a click buys the pack
 * of whichever tab is selected.
 */
package com.telvifen.myanimegirl2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.telvifen.myanimegirl2.instruments.MyButton;
import com.telvifen.myanimegirl2.menu.MenuUi;
import com.telvifen.myanimegirl2.menu.MenuUiFiller;

import java.util.ArrayList;

public class SupportOffer
{
    private Activity mActivity;
    /**
     * The dialog and the views below are assigned only during show(), so every private helper
     * depends on show() having run first.
     */
    private AlertDialog mDialog;
    private TextView mSupportButton;

    private TabLayout mTabLayout;

    private MenuUi mMenuUi;
    private MenuUiFiller mMenuUiFiller;

    public SupportOffer(Activity context)
    {
        mActivity = context;
    }

    public void show()
    {
        // Views are looked up only after show(), because a layout given to the builder by id is
        // inflated when the dialog is shown. usualSupportSelected runs last because it needs both
        // the menu filler and the button.
        mDialog = createDialog();
        mDialog.show();

        initSupportButton();
        initTabLayout();
        initMenu();
        usualSupportSelected();
    }

    public void showVip()
    {
        show();

        // getTabAt(1) needs the layout to have at least two tabs. Selecting it also notifies the
        // listener from initTabLayout. Hiding the tab bar keeps the user on VIP, and the explicit
        // call below fills the VIP content either way.
        mTabLayout.getTabAt(1).select();
        mTabLayout.setVisibility(View.GONE);

        vipSupportSelected();
    }

    private void initSupportButton()
    {
        mSupportButton = mDialog.findViewById(R.id.support_button);
        new MyButton(mSupportButton, (view) ->
        {
            // The tab is read at click time, so the button buys the pack the user currently sees.
            // If that pack is already bought, the click returns without action. Otherwise the
            // callback handed to ShopProcessor.buy grants 400 money and 2 diamonds for Support, or
            // 5000 money and 25 diamonds for Vip.
            int index = mTabLayout.getSelectedTabPosition();

            if(index == 0)
            {
                if(ShopProcessor.isBought(ShopProcessor.Purchases.Support))
                    return;
                ShopProcessor.buy(ShopProcessor.Purchases.Support, () ->
                {
                    ShopProcessor.addMoney(400);
                    ShopProcessor.addDiamonds(2);
                });
            }

            if(index == 1)
            {
                if(ShopProcessor.isBought(ShopProcessor.Purchases.Vip))
                    return;
                ShopProcessor.buy(ShopProcessor.Purchases.Vip, () ->
                {
                    ShopProcessor.addMoney(5000);
                    ShopProcessor.addDiamonds(25);
                });
            }
        });
    }

    private void initMenu()
    {
        View layout = mDialog.findViewById(R.id.support_menu);
        mMenuUi = new MenuUi(layout);
        mMenuUiFiller = new MenuUiFiller(mMenuUi);
    }

    private void initTabLayout()
    {
        mTabLayout = mDialog.findViewById(R.id.tab_menu);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Only positions 0 and 1 are handled, and tapping the current tab again does
                // nothing because onTabReselected is empty.
                if(tab.getPosition() == 0)
                    usualSupportSelected();

                if(tab.getPosition() == 1)
                    vipSupportSelected();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });
    }

    /**
     * Regular-pack view: rebuilds the menu with three reward items and sets the button to the
     * Support price.
     */
    private void usualSupportSelected()
    {
        fillUsualSupportMenu();
        setSupportButtonText();
    }

    private void setSupportButtonText()
    {
        String price = ShopProcessor.getPriceInLocal(ShopProcessor.Purchases.Support);

        mSupportButton.setText(price);
    }

    private void fillUsualSupportMenu()
    {
        // Each call builds a fresh list and passes it to setItems, replacing whatever the other
        // tab showed. The click handler passed with the items does nothing, so buying goes only
        // through the support button.
        ArrayList<MenuUiFiller.MenuUiFillerItem> items = new ArrayList<>();

        items.add(new MenuUiFiller.MenuUiFillerItem(Defs.TypePurchase.RealMoney,
                R.string.number_400, R.drawable.coin, ""));

        items.add(new MenuUiFiller.MenuUiFillerItem(Defs.TypePurchase.RealMoney,
                R.string.diamonds2, R.drawable.diamond, ""));

        items.add(new MenuUiFiller.MenuUiFillerItem(Defs.TypePurchase.RealMoney,
                R.string.swimsuit, R.drawable.swimsuit, ""));

        mMenuUiFiller.setItems(items, (shopItem)  ->
        {

        });

        mMenuUi.show();
    }

    private void vipSupportSelected()
    {
        fillVipSupportMenu();
        setVipButtonText();
    }

    /**
     * Same pattern as the regular menu, but with six VIP reward items; the button label is then
     * set to the Vip price.
     */
    private void fillVipSupportMenu()
    {
        ArrayList<MenuUiFiller.MenuUiFillerItem> items = new ArrayList<>();

        items.add(new MenuUiFiller.MenuUiFillerItem(Defs.TypePurchase.RealMoney,
                R.string.coins3000, R.drawable.coin, ""));

        items.add(new MenuUiFiller.MenuUiFillerItem(Defs.TypePurchase.RealMoney,
                R.string.diamonds25, R.drawable.diamond, ""));

        items.add(new MenuUiFiller.MenuUiFillerItem(Defs.TypePurchase.RealMoney,
                R.string.swimsuit, R.drawable.swimsuit, ""));

        items.add(new MenuUiFiller.MenuUiFillerItem(Defs.TypePurchase.RealMoney,
                R.string.maid_suit, R.drawable.clothes_3_icon, ""));

        items.add(new MenuUiFiller.MenuUiFillerItem(Defs.TypePurchase.RealMoney,
                R.string.unlimited_work, R.drawable.unlimited_work, ""));

        items.add(new MenuUiFiller.MenuUiFillerItem(Defs.TypePurchase.RealMoney,
                R.string.open_all_clothes, R.drawable.pajamas_3_icon, ""));

        mMenuUiFiller.setItems(items, (shopItem) ->
        {
        });

        mMenuUi.show();
    }

    private void setVipButtonText()
    {
        String price = ShopProcessor.getPriceInLocal(ShopProcessor.Purchases.Vip);

        mSupportButton.setText(price);
    }

    /**
     * Stores the new dialog in mDialog as well as returning it, and clears the window background
     * so only the layout's own drawing shows.
     */
    private AlertDialog createDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setView(R.layout.support_offer_layout);
        mDialog = dialog.create();
        Tools.makeAlertDialogBackTransparent(mDialog);
        return mDialog;
    }
}
