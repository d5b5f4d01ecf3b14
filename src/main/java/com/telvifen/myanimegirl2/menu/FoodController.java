/*
 * Sets up the kitchen scene and sells food for coins. prepareStage switches to the kitchen model
 * and background and overrides three Live2D parameters: the body is lowered by 20, the table is
 * shown and the arm pose is set. prepareChangeStage and prepareFullBodyStage clear those same
 * overrides so other scenes don't inherit them, and the full-body variant also resets the emotion
 * to idle. Once a purchase callback runs, the item's food value is added to saved data and the
 * eating motion plays.
 */
package com.telvifen.myanimegirl2.menu;

import android.app.Activity;
import android.view.View;

import com.telvifen.myanimegirl2.CharacterScene;
import com.telvifen.myanimegirl2.Defs;
import com.telvifen.myanimegirl2.EmotionInfo;
import com.telvifen.myanimegirl2.JniBridgeJava;
import com.telvifen.myanimegirl2.LocalData;
import com.telvifen.myanimegirl2.MenuController;
import com.telvifen.myanimegirl2.ShopProcessor;

public class FoodController extends MenuIconController {

    public FoodController(Activity context, MenuController menuController) {
        super(context, menuController);
    }

    public void prepareStage() {
        mMenuController.mWardrobeIcon.setVisibility(View.GONE);
        JniBridgeJava.setModel(Defs.Models.kitchen);
        JniBridgeJava.setParameter(Defs.Live2dParams.BodyYPosition, -20.f);
        JniBridgeJava.setParameter(Defs.Live2dParams.TableVisible, 1.f);
        JniBridgeJava.setParameter(Defs.Live2dParams.ArmPose, 1.f);
        JniBridgeJava.setDefaultEmotion(Defs.Emotions.KitchenIdle);
        JniBridgeJava.setEmotionInstant(Defs.Emotions.KitchenIdle);
        JniBridgeJava.setBackground(Defs.Backgrounds.Kitchen);
    }

    public void prepareChangeStage() {
        JniBridgeJava.unsetParameter(Defs.Live2dParams.BodyYPosition);
        JniBridgeJava.unsetParameter(Defs.Live2dParams.TableVisible);
        JniBridgeJava.unsetParameter(Defs.Live2dParams.ArmPose);
    }

    public void prepareFullBodyStage() {
        JniBridgeJava.unsetParameter(Defs.Live2dParams.BodyYPosition);
        JniBridgeJava.unsetParameter(Defs.Live2dParams.TableVisible);
        JniBridgeJava.unsetParameter(Defs.Live2dParams.ArmPose);
        JniBridgeJava.setDefaultEmotion(Defs.Emotions.Idle);
        JniBridgeJava.setEmotionInstant(Defs.Emotions.Idle);
    }

    public void buyItem(int id) {
        MenuUiFiller.MenuUiFillerItem item = MenuDefs.FoodMenu.mItems[id];
        // id indexes FoodMenu.mItems (0 to 4); itemBought is passed as a callback, so food is
        // added only when ShopProcessor invokes it.
        ShopProcessor.buyForCoins(item.mPriceFloat, ()->itemBought(item));
    }

    private void itemBought(MenuUiFiller.MenuUiFillerItem item) {
        // For example, a steak costs 50 coins and adds 70 food.
        LocalData.instance().addFood(item.getInt(MenuDefs.FoodMenu.AddFood));
        startEatingAnimation();
    }

    private void startEatingAnimation() {
        // Only mMotion is set; every other field keeps whatever value the constructor gives it.
        EmotionInfo emotionInfo = new EmotionInfo();
        emotionInfo.mMotion = Defs.Emotions.Eating;
        CharacterScene.instance().startEmotion(emotionInfo);
    }

}
