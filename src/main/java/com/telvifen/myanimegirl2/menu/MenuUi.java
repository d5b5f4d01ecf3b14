/*
 * Manages a menu panel of eight fixed slots from the layout plus an arrow that toggles it. The
 * constructor finds the panel and arrow, starts hidden, collects the slots and attaches a click
 * handler to each one. setMenuItems fills slots from ItemContent entries, hides unused slots and
 * applies each entry's active flag. mItemsActive is shared between setItemActive and the click
 * handlers, so disabling a slot both greys it out and blocks its taps; a tap on an active slot
 * passes its index to the current callback.
 */
package com.telvifen.myanimegirl2.menu;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.Tools;
import com.telvifen.myanimegirl2.instruments.MyButton;

import java.util.ArrayList;

public class MenuUi {

    private View mMenuView;
    private ArrayList<ViewGroup> mViewItems;
    private MenuUiItemCallback mCallback;
    private boolean mItemsActive[];
    private ImageView mHideMenuIcon;

    public MenuUi(View rootView) {
        // This only logs; a null rootView still throws NullPointerException on the next line.
        if (rootView == null) {
            Log.e(getClass().getSimpleName(), "view is null!");
        }
        mMenuView = rootView.findViewById(R.id.menu);
        mHideMenuIcon = rootView.findViewById(R.id.hide_menu_arrow);
        setHideMenuIconListener();
        // hide has to come after the arrow lookup because it also sets the arrow image.
        hide();
        fillMenuVariants(rootView);
        setOnClickCallbackToVariants();
    }

    public void setVisibilityMenuOpener(int visibility) {
        mHideMenuIcon.setVisibility(visibility);
    }

    private void setHideMenuIconListener() {
        mHideMenuIcon.setOnClickListener((v) -> {
            if (isShow()) {
                hide();
            } else {
                show();
            }
        });
    }

    /**
     * The order of the adds defines slot numbers 0 to 7, which callbacks receive and controllers
     * use as item indexes.
     */
    private void fillMenuVariants(View rootView) {
        mViewItems = new ArrayList<>();
        mViewItems.add(rootView.findViewById(R.id.menu_item_1));
        mViewItems.add(rootView.findViewById(R.id.menu_item_2));
        mViewItems.add(rootView.findViewById(R.id.menu_item_3));
        mViewItems.add(rootView.findViewById(R.id.menu_item_4));
        mViewItems.add(rootView.findViewById(R.id.menu_item_5));
        mViewItems.add(rootView.findViewById(R.id.menu_item_6));
        mViewItems.add(rootView.findViewById(R.id.menu_item_7));
        mViewItems.add(rootView.findViewById(R.id.menu_item_8));
    }

    private void setOnClickCallbackToVariants() {
        final int variants = 8;
        mItemsActive = new boolean[mViewItems.size()];
        for (int i=0; i<variants; ++i) {
            mItemsActive[i] = true;
            final int n = i;
            // Each handler captures its own index n. A tap is ignored while no callback is set or
            // while the slot is inactive.
            new MyButton(mViewItems.get(i), (view)->{
                if (mCallback != null && mItemsActive[n]) {
                    if (mViewItems.size() > n) {
                        mCallback.OnClicked(n);
                    }
                }
            });
        }
    }

    /**
     * item must be 0 to 7. An inactive slot gets a gray filter and image alpha 120 of 255; an
     * active slot clears the filter and restores alpha 255.
     */
    public void setItemActive(boolean active, int item) {

        Log.d("MenuUi", "setItemActive");

        mItemsActive[item] = active;
        if (active) {
            // Passing null removes the gray filter applied in the inactive branch.
            mViewItems.get(item).getBackground().setColorFilter(null);
            ((ImageView)mViewItems.get(item).findViewById(R.id.imageItem)).setImageAlpha(255);
        } else {
            Log.d("MenuUi", "setItemActive 1");
            Tools.setColorFilter(mViewItems.get(item).getBackground(),
                    mViewItems.get(item).getContext().getColor(R.color.gray_break_lines));
            Log.d("MenuUi", "setItemActive 2");
            ImageView image = mViewItems.get(item).findViewById(R.id.imageItem);
            Log.d("MenuUi", "setItemActive 3");
            image.setImageAlpha(120);
        }
    }

    public void resetItemsActive() {
        // Re-enables every slot, including hidden ones.
        for (int i=0; i<mItemsActive.length; ++i) {
            setItemActive(true, i);
        }
    }

    public void hide() {
        mMenuView.setVisibility(View.GONE);
        mHideMenuIcon.setImageResource(R.drawable.arrow_up);
    }

    public void show() {
        mMenuView.setVisibility(View.VISIBLE);
        mHideMenuIcon.setImageResource(R.drawable.arrow_down);
    }

    public boolean isShow() {
        return mMenuView.getVisibility() == View.VISIBLE;
    }

    public void setCallback(MenuUiItemCallback callback) {
        mCallback = callback;
    }

    /**
     * Copies the list into an array and delegates, so this callback replaces any earlier one.
     */
    public void setMenuItems(ArrayList<ItemContent> contents, MenuUiItemCallback callback) {
        ItemContent cont[] = new ItemContent[contents.size()];
        contents.toArray(cont);
        setMenuItems(cont, callback);
    }

    public void setMenuItems(ItemContent[] content, MenuUiItemCallback callback) {
        mCallback = callback;
        // Slots from content.length upward are hidden, which clears leftovers from a longer
        // previous menu, and entries past the eighth are ignored. For example, with 4 entries
        // slots 0 to 3 are shown and 4 to 7 are gone.
        for (int i=0; i<8; ++i) {
            if (i < content.length) {
                mViewItems.get(i).setVisibility(View.VISIBLE);
                TextView nameItem = mViewItems.get(i).findViewById(R.id.nameItem);
                View priceLayer = mViewItems.get(i).findViewById(R.id.priceLayer);
                TextView priceItem = priceLayer.findViewById(R.id.priceItem);
                ImageView imageItem = mViewItems.get(i).findViewById(R.id.imageItem);
                ImageView currencyIcon = mViewItems.get(i).findViewById(R.id.currencyIcon);

                // For the resource-id fields, 0 means "none" and hides the view.
                if (content[i].mImageCurrencyId != 0) {
                    currencyIcon.setVisibility(View.VISIBLE);
                    currencyIcon.setImageResource(content[i].mImageCurrencyId);
                } else {
                    currencyIcon.setVisibility(View.GONE);
                }
                if (content[i].mNameId != 0) {
                    nameItem.setText(content[i].mNameId);
                    nameItem.setVisibility(View.VISIBLE);
                } else {
                    nameItem.setVisibility(View.GONE);
                }
                // An empty price hides the whole priceLayer; unlocked game entries use "" for this
                // reason.
                if (!content[i].mPrice.isEmpty()) {
                    priceItem.setText(content[i].mPrice);
                    priceLayer.setVisibility(View.VISIBLE);
                } else {
                    priceLayer.setVisibility(View.GONE);
                }
                if (content[i].mImageId != 0) {
                    imageItem.setImageResource(content[i].mImageId);
                    imageItem.setVisibility(View.VISIBLE);
                } else {
                    // A missing image uses INVISIBLE rather than GONE, so the slot keeps the
                    // image's space.
                    imageItem.setVisibility(View.INVISIBLE);
                }
                // Every filled slot has its active state reapplied, so a slot disabled for an
                // earlier menu stays disabled only if the new entry says so.
                setItemActive(content[i].mActive, i);
            } else {
                mViewItems.get(i).setVisibility(View.GONE);
            }
        }
    }

    public interface MenuUiItemCallback {

        public void OnClicked(int number);
    }

    /**
     * Defaults are no name, image or currency icon, an empty price and active; the constructor is
     * package-private.
     */
    public static class ItemContent {
        public int mNameId = 0;
        public int mImageId = 0;
        public int mImageCurrencyId = 0;
        public String mPrice = "";
        public boolean mActive = true;

        ItemContent() {
        }
    }
}
