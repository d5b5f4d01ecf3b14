/*
 * Drives the sleep room: entering it, putting the character to sleep and waking back to the room.
 * stateChanged and prepareRoomMenu set up the room's model, pajamas, emotion and background.
 * Clicking item 0 saves the sleeping flag in LocalData, hides the resource icons and menu, shows
 * the sleep and dialog layouts, swaps the scene, darkens the live2d layout and points the back
 * icon at returnToSleepRoom, which reverses these steps. changeStageToSleeping is static, so it
 * can be called without an instance.
 */
package com.telvifen.myanimegirl2.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.telvifen.myanimegirl2.Defs;
import com.telvifen.myanimegirl2.JniBridgeJava;
import com.telvifen.myanimegirl2.LocalData;
import com.telvifen.myanimegirl2.MenuController;
import com.telvifen.myanimegirl2.R;

public class SleepController extends MenuIconController
{
    public SleepController(Activity activity, MenuController menuController)
    {
        super(activity, menuController);
    }

    public void stateChanged()
    {
        // Clothes are applied after the model is set, using the saved pajamas choice or the
        // default pajamas.
        JniBridgeJava.setModel(Defs.Models.zakaz);
        WardrobeController.SetDefaultClothes(Defs.ClothesType.Pajamas);
    }

    public void prepareRoomMenu()
    {
        mMenuController.mWardrobeIcon.setVisibility(View.VISIBLE);
        JniBridgeJava.setDefaultEmotion(Defs.Emotions.Idle);
        // Both the default emotion and the emotion currently shown are set to Idle.
        JniBridgeJava.setEmotionInstant(Defs.Emotions.Idle);
        JniBridgeJava.setBackground(Defs.Backgrounds.SleepingRoom);
    }

    public void clickItem(int i)
    {
        switch (i)
        {
            case 0:
                changeStateToSleeping();
                // The back icon is rebound only here, so the next press on it calls
                // returnToSleepRoom.
                mMenuController.mBackIcon.setOnClickListener((view) -> returnToSleepRoom());
                break;
        }
    }

    private void changeStateToSleeping()
    {
        // LocalData keeps the sleeping flag; returnToSleepRoom clears it.
        LocalData.instance().setSleeping(true);
        prepareMenuToSleeping();
        changeStageToSleeping();
        setRoomBlackout();
    }

    private void returnToSleepRoom()
    {
        LocalData.instance().setSleeping(false);
        prepareMenuToSleepRoom();
        changeStageToSleepRoom();
        removeRoomBlackout();
    }

    public static void changeStageToSleeping()
    {
        JniBridgeJava.setModel(Defs.Models.komnata);
        JniBridgeJava.setBackground(Defs.Backgrounds.SleepingRoom_2);
        WardrobeController.SetDefaultClothes(Defs.ClothesType.Pajamas);
    }

    private void prepareMenuToSleeping()
    {
        mMenuController.hideAllResourceIcons();
        mMenuController.mMenuUi.hide();
        mMenuController.mSleepLayout.setVisibility(View.VISIBLE);
        mMenuController.mDialogLayout.setVisibility(View.VISIBLE);
        mMenuController.getDialogController().hideDialog();
        mMenuController.mWardrobeIcon.setVisibility(View.GONE);
    }

    private void setRoomBlackout()
    {
        ViewGroup liveLayout = mActivity.findViewById(R.id.live2d_layout);
        // The color is read through the overload that takes a theme, with null as the theme.
        int black = mActivity.getResources().getColor(R.color.sleep_scene_foreground, null);

        // A solid foreground over the live2d layout darkens the scene; removeRoomBlackout clears
        // it by setting null.
        liveLayout.setForeground(new ColorDrawable(black));
        // The back layout is shown only while sleeping, giving access to the back icon that wakes
        // the character.
        mMenuController.mBackLayout.setVisibility(View.VISIBLE);
    }

    private void removeRoomBlackout()
    {
        ViewGroup liveLayout = mActivity.findViewById(R.id.live2d_layout);

        liveLayout.setForeground(null);
        mMenuController.mBackLayout.setVisibility(View.GONE);
    }

    private void prepareMenuToSleepRoom()
    {
        mMenuController.showAllResourceIcons();
        mMenuController.mMenuUi.show();
        mMenuController.mWardrobeIcon.setVisibility(View.VISIBLE);
    }

    private void changeStageToSleepRoom()
    {
        JniBridgeJava.setModel(Defs.Models.zakaz);
        WardrobeController.SetDefaultClothes(Defs.ClothesType.Pajamas);
        JniBridgeJava.setBackground(Defs.Backgrounds.SleepingRoom);
    }
}
