/*
 * Connects dialog data to the on-screen dialog. init builds the DialogUi and starts the
 * ResourceConsumer. onResume opens a greeting or a randomly chosen dialog weighted by need, and
 * clickVariant follows a chosen answer to its reaction. Every item passes through startDialog,
 * which plays its emotion and applies its mood and money before showing it. init must run before
 * the other methods, since they use the UI and the consumer it creates.
 */
package com.telvifen.myanimegirl2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class DialogController implements DialogUi.DialogListener {

    private Context mContext;
    private DialogUi mDialogControllerUi;
    private ResourceConsumer mResourceConsumer;

    public void init(Activity mainActivity){
        mContext = mainActivity.getBaseContext();

        // Passing this as the listener is how clickVariant receives answer taps.
        mDialogControllerUi = new DialogUi().init(mainActivity.findViewById(R.id.interaction_layout), mainActivity,this);

        mResourceConsumer = new ResourceConsumer();
        mResourceConsumer.start();

    }

    public void onResume(boolean newInApp) {

        Log.d("SceneController", "onResume");

        // While sleeping no dialog opens, but the resource consumer is still resumed.
        if (!LocalData.instance().isSleeping()){
            if (newInApp) {
                startDialog(DialogLoader.instance().getRandomDialog(Defs.DialogContainers.Greeting));
            } else {
                startDialog(getRandomDialog());
            }
        }

        mResourceConsumer.onResume();
    }

    @Override
    public void clickVariant(int itemNumber, Dialog.DialogItem curDialog) {

        Log.d("SceneController", "clickVariant");


        if (curDialog.getReactions().isEmpty()){
            return;
        }

        // itemNumber indexes curDialog's reactions, which act as the answer choices; an index out
        // of range throws IndexOutOfBoundsException.
        Dialog.DialogItem dialogAnswer = curDialog.getReactions().get(itemNumber);
        // Mood is fixed at 100, so the first reaction whose range includes 100, or that has no
        // range, wins; otherwise the first reaction is used.
        Dialog.DialogItem dialogReaction = dialogAnswer.selectReaction(100);

        if (dialogReaction == null){
            return;
        }

        startDialog(dialogReaction);
    }

    public void startRandomDialog(Defs.DialogContainers dialogContainer){
        Dialog.DialogItem randomDialog = DialogLoader.instance().getRandomDialog(dialogContainer);
        startDialog(randomDialog);
    }

    public void startDialog(Dialog.DialogItem dialogItem){

        Log.d("SceneController", "startDialog activate");

        CharacterScene.instance().startEmotion(dialogItem.getEmotion());

        // These changes are applied every time an item is shown, so showing the same item again
        // applies them again.
        LocalData.instance().addHappy(dialogItem.getAddMood());
        LocalData.instance().addMoney(dialogItem.getAddMoney());

        mDialogControllerUi.setDialog(dialogItem);
        mDialogControllerUi.show();
    }

    public void hideDialog() {
        mDialogControllerUi.hide();
    }

    public boolean isActive() {
        return mDialogControllerUi.isActive();
    }

    private Dialog.DialogItem getRandomDialog() {
        // Builds a weighted lottery: 10 entries of 0 for the default container, plus 1s for Hungry
        // and 2s for Unhappy as needs drop. Example: food 25 and happy 70 give 10 zeros and 7
        // ones, so Hungry holds 7 of 17 entries.
        ArrayList<Integer> selector = new ArrayList<>();

        int validVariantSz = 10;

        for (int i = 0; i < validVariantSz; i++) {
            selector.add(0);
        }

        Defs.DialogContainers dialogContainerName = Defs.DialogContainers.Dialog;

        if (LocalData.instance().getFood() < Defs.TopBorderOfIndicatorMiddle) {
            for (int i = 0; i < 2; i++) {
                selector.add(1);
            }
        }
        if (LocalData.instance().getFood() < Defs.TopBorderOfIndicatorLow) {
            for (int i = 0; i < 5; i++) {
                selector.add(1);
            }
        }

        if (LocalData.instance().getHappy() < Defs.TopBorderOfIndicatorMiddle) {
            for (int i = 0; i < 1; i++) {
                selector.add(2);
            }
        }

        // With happy below 30 the 2s total 6. With food 25 as well, the list has 23 entries: 10
        // default, 7 Hungry and 6 Unhappy.
        if (LocalData.instance().getHappy() < Defs.TopBorderOfIndicatorLow) {
            for (int i = 0; i < 5; i++) {
                selector.add(2);
            }
        }

        int randomIndex = Tools.getRandomIndex(selector.size());
        int numDialog = selector.get(randomIndex);

        if (numDialog == 1) {
            dialogContainerName = Defs.DialogContainers.Hungry;
        } else if (numDialog == 2) {
            dialogContainerName = Defs.DialogContainers.Unhappy;
        }

        return DialogLoader.instance().getRandomDialog(dialogContainerName);
    }
}
