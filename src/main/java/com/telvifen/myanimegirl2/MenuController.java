/*
 * Singleton that wires the main game screen's resource scales, buttons and shared bottom menu to
 * per-screen controllers and to LocalData. onCreate must run first. It looks up the views and
 * builds MenuUi, MenuUiFiller and the DialogController. Each init method then attaches a click
 * handler that calls changeStage to switch the scene stage and prepareMenu to toggle the shared
 * menu, and fills the menu with items and a per-item callback. mStage and mTypeMenu are tracked
 * apart, so the scene and the open menu can differ. LocalData listeners, added only on the first
 * onCreate, refresh scales and counters and play floating number animations on each data change.
 */
package com.telvifen.myanimegirl2;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.myanimegirl2.instruments.MyButton;
import com.telvifen.myanimegirl2.menu.CleanController;
import com.telvifen.myanimegirl2.menu.FoodController;
import com.telvifen.myanimegirl2.menu.GameController;
import com.telvifen.myanimegirl2.menu.MenuDefs;
import com.telvifen.myanimegirl2.menu.MenuUi;
import com.telvifen.myanimegirl2.menu.MenuUiFiller;
import com.telvifen.myanimegirl2.menu.ShopMenuGenerator;
import com.telvifen.myanimegirl2.menu.SleepController;
import com.telvifen.myanimegirl2.menu.WardrobeController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MenuController {
    public MenuUi mMenuUi;
    public MenuUiFiller mMenuUiFiller;

    public ResourceIcon mFoodIcon;
    public ResourceIcon mCleanIcon;
    public ResourceIcon mSleepIcon;
    public ResourceIcon mGameIcon;
    public ResourceIcon mLearnIcon;
    public MyButton mWorkButton;
    public MyButton    mShopButton;
    public TextView mDiamondsText;
    public ImageView mWardrobeIcon;
    public TextView mLevelText;
    public TextView mMoneyText;
    private boolean mGamesLocked = false;

    private DialogController mDialogController;

    public ImageView mDialogIcon;
    public ViewGroup mDialogLayout;

    public ImageView mBackIcon;
    public ViewGroup mBackLayout;

    public ImageView    mProposalButton;

    public ViewGroup mSleepLayout;

    private static MenuController mInstance = null;

    /**
     * Created lazily on first call; the same object outlives activities, so each onCreate replaces
     * its view references and controllers.
     */
    public static MenuController    instance() {
        if (null == mInstance) mInstance = new MenuController();
        return mInstance;
    }

    private static final String TAG = MenuController.class.getSimpleName();

    private MenuController() {

    }

    private ArrayList<ResourceIcon> mIcons;

    // Called once when the current stage changes, then cleared
    private View.OnClickListener   mTypeMenuChanged;

    private Map<String, ResourceConsumingAnimation> mResConsumingAnimation;

    /**
     * One set of values serves both the scene stage (mStage) and the open menu (mTypeMenu);
     * Default means nothing has been chosen yet.
     */
    private static enum TypeMenu {
        Default, //Нечего не показано
        GameMenu, FoodMenu, WorkMenu, LearnMenu, CleanMenu, SleepMenu, ShopMenu, Wardrobe
    }

    private TypeMenu mTypeMenu = TypeMenu.Default;
    private TypeMenu mStage    = TypeMenu.Default; //Current stage

    public void onStart(){
    }

    /**
     * onCreate must have run, since mGameStateInit and the sleep callback are built there.
     * Resetting mStage to Default makes the following changeStage call report a change, so the
     * stage is set up again even if it was already the game stage.
     */
    public void onResume(boolean isFirstStart){
        mStage = TypeMenu.Default; //Current stage

        if(LocalData.instance().isSleeping()){
            setSleepingState();
        }else{
            mGameStateInit.call();
        }

    }

    public void setLockedGames(boolean state){
        mGamesLocked = state;
    }

    /**
     * Reapplies the current state to the scene: the sleeping stage through SleepController,
     * otherwise the game stage plus a dialog resume.
     */
    public void onLive2d(){
        if(LocalData.instance().isSleeping()){
            SleepController.changeStageToSleeping();
        }else{
            GameController.changedState();
            mDialogController.onResume(true);
        }
    }

    /**
     * Simulates a click on item 0 through the same callback the sleep icon uses; prepareMenu is
     * not called here, so mTypeMenu keeps its old value.
     */
    private void setSleepingState(){
        mMenuUiFiller.setItems(MenuDefs.SleepMenu.mItems, mMenuUiSleepCallback);
        mMenuUiSleepCallback.OnClicked(0);
    }

    public void startDialog(Dialog.DialogItem item){
        // Before onCreate there is no dialog controller, and the request is dropped.
        if(null != mDialogController){
            mDialogController.startDialog(item);
        }
    }

    private Activity mActivity;
    // The data listeners read this controller's fields, so they are added once and serve every
    // activity created after.
    private boolean mDataListenersAdded = false;

    /**
     * Order matters: the learn icon, work button and the four resource icons must exist before
     * initConsumingAnimation reads their views. mIcons is rebuilt, so hide and show only touch
     * this activity's icons.
     */
    public void onCreate(Activity activity) {

        mActivity = activity;

        mIcons = new ArrayList<ResourceIcon>();

        // The included main screen is found through GameScreenManager rather than through the
        // activity.
        View view = GameScreenManager.instance().findViewById(R.id.main_screen_include);
        mMenuUi = new MenuUi(view);
        mMenuUi.setVisibilityMenuOpener(View.VISIBLE);
        mMenuUiFiller = new MenuUiFiller(mMenuUi);

        mDialogController = new DialogController();
        mDialogController.init(activity);

        initLearnIcon();
        initBackIcon();
        initProposalButton();
        initBackToMenuIcon();
        initWorkMenu();
        initShopMenu();
        initWardrobeMenu();
        initDialogButton(activity);
        initStatesScene(activity);
        initConsumingAnimation(activity);
        initLearningResource();
        // Set only after both listener methods ran, so they add their listeners on the first
        // onCreate and skip it afterwards.
        mDataListenersAdded = true;
    }

    private void initStatesScene(Activity activity){
        initGameMenu();
        initSleepMenu();
        initCleanMenu();
        initFoodMenu();
    }

    private void initProposalButton(){
        mProposalButton = mActivity.findViewById(R.id.proposal_button);

        // The offer is hidden on every third app start
        if(0 == (LocalData.instance().getNumberAppOpened() - 1) % 3){
            // With 1, 4 or 7 opens the remainder is 0 and the button is hidden; with 2 it is 1 and
            // a click shows SupportOffer.
            mProposalButton.setVisibility(View.GONE);
        }else{
            new MyButton(mProposalButton, (view) -> {
                new SupportOffer(mActivity).show();
            });
        }
    }

    private void initBackToMenuIcon(){
        ImageView viewToMenu = mActivity.findViewById(R.id.back_game_screen);
        new MyButton(viewToMenu, (view) -> {
            GameScreenManager.instance().setMenuScreen();
        });
    }

    private void initBackIcon(){
        mBackIcon = mActivity.findViewById(R.id.back_menu);
        mBackLayout = mActivity.findViewById(R.id.back_menu_layout);
    }

    private void initLearnIcon(){
        ImageView learnIcon = mActivity.findViewById(R.id.learn_scale);
        ImageView scaleLearnBack = mActivity.findViewById(R.id.learn_scale_back);
        ViewGroup scaleLearnLayout = mActivity.findViewById(R.id.learn_layout);
        // All three drawables are the same and the click does nothing; this scale only displays
        // learning progress.
        mLearnIcon = new ResourceIcon(learnIcon, scaleLearnBack, scaleLearnLayout,
                R.drawable.scale_blue, R.drawable.scale_blue, R.drawable.scale_blue,
                (view) -> {
                }
        );
        // Initial fill is learn points modulo 100, so 250 shows 50; the data listener later
        // replaces it with the LevelCalculator score.
        mLearnIcon.setFilledProc(LocalData.instance().getLearn() % 100.f);
    }

    private void initWorkMenu(){
        View viewWork = mActivity.findViewById(R.id.work_button);
        // A new GameController is created per item click. Item 0 starts Calculation, item 1
        // Clicker, and any other index does nothing; nothing starts while games are locked.
        mWorkButton = new MyButton(viewWork, (view) -> {
            if(prepareMenu(TypeMenu.WorkMenu)){
                mMenuUiFiller.setItems(MenuDefs.WorkMenu.mItems, (item) -> {
                    if(mGamesLocked) return;//Запрещаем открытие игр
                    GameController gameController = new GameController(mActivity, this);
                    if(0 == item){
                        gameController.startGame(GameController.Games.Calculation);
                    }else if(1 == item){
                        gameController.startGame(GameController.Games.Clicker);
                    }
                });
            }
        });
    }

    private void initShopMenu(){
        View viewShop = mActivity.findViewById(R.id.shop_button);
        mShopButton = new MyButton(viewShop, (view) -> {
            if(prepareMenu(TypeMenu.ShopMenu)){
                // A fresh generator is built on each opening so the items reflect the current
                // state; the index goes to buyItem on that same generator.
                ShopMenuGenerator shopMenuGenerator = new ShopMenuGenerator(mActivity);
                shopMenuGenerator.generateMenuItems();
                mMenuUiFiller.setItems(shopMenuGenerator.getMenuUiItems(), (index) -> {
                    shopMenuGenerator.buyItem(index);
                });
            }
        });
    }

    /**
     * Kept in a field so the purchase callback can run it again and rebuild the list.
     */
    private View.OnClickListener mWardrobeLambda;

    private void initWardrobeMenu(){
        mWardrobeLambda = (view) -> {
            WardrobeController wardrobeController = new WardrobeController(mActivity, this);
            // Casual clothes are offered only in the game stage; every other stage, including
            // Default, gets pajamas.
            if(mStage == TypeMenu.GameMenu){
                wardrobeController.generateMenuItems(Defs.ClothesType.Casual);
            }else{
                wardrobeController.generateMenuItems(Defs.ClothesType.Pajamas);
            }
            // After buying, the wardrobe menu is rebuilt
            mMenuUiFiller.setItems(wardrobeController.getMenuUiItems(),
                    (index) -> wardrobeController.buyClothesAndPutOn(index, () -> {
                        if(null != mWardrobeLambda){
                            // The rebuild calls the lambda directly, skipping prepareMenu, so the
                            // open wardrobe menu is refilled rather than toggled closed.
                            mWardrobeLambda.onClick(view);
                        }
                    })
            );
        };

        mWardrobeIcon = mActivity.findViewById(R.id.wardrobe_button);

        new MyButton(mWardrobeIcon, (view) -> {
            if(prepareMenu(TypeMenu.Wardrobe)){
                mWardrobeLambda.onClick(view);
            }
        });
    }

    private void initDialogButton(Activity activity){
        mDialogIcon = activity.findViewById(R.id.dialog_image);
        mDialogLayout = activity.findViewById(R.id.dialog_layout);
        mDialogIcon.setVisibility(View.VISIBLE);
        // A click while a dialog is active only hides it. Otherwise a Happy resource action is
        // queued and a random dialog is started.
        new MyButton(mDialogIcon, view -> {
            if(mDialogController.isActive()){
                mDialogController.hideDialog();
            }else{
                Tools.AddResourceForAction.instance().addResourceAction("Happy",
                        "DialogHappy", Defs.SpeakHappy, 3);

                // Sleeping is checked first, so it wins over any stage; stages without their own
                // container fall back to the general one.
                if(LocalData.instance().isSleeping()){
                    mDialogController.startRandomDialog(Defs.DialogContainers.Sleep);
                }else if(mStage == TypeMenu.SleepMenu){
                    mDialogController.startRandomDialog(Defs.DialogContainers.SleepRoom);
                }else if(mStage == TypeMenu.FoodMenu){
                    mDialogController.startRandomDialog(Defs.DialogContainers.Kitchen);
                }else if(mStage == TypeMenu.CleanMenu){
                    mDialogController.startRandomDialog(Defs.DialogContainers.Bath);
                }else{
                    mDialogController.startRandomDialog(Defs.DialogContainers.Dialog);
                }
            }
        });
    }

    /**
     * Shared by the sleep icon and setSleepingState so both route clicks to the same
     * SleepController.
     */
    private MenuUi.MenuUiItemCallback   mMenuUiSleepCallback;
    private void initSleepMenu(){
        SleepController sleepController = new SleepController(mActivity, this);

        mMenuUiSleepCallback = (index) -> sleepController.clickItem(index);

        ImageView scaleDoze = mActivity.findViewById(R.id.sleep_scale);
        ImageView scaleDozeBack = mActivity.findViewById(R.id.sleep_scale_back);
        mSleepLayout = mActivity.findViewById(R.id.sleep_layout);
        mSleepIcon = new ResourceIcon(scaleDoze, scaleDozeBack, mSleepLayout,
                (view) -> {
                    // While sleeping the icon does nothing.
                    if(LocalData.instance().isSleeping()) return;

                    // Stage setup runs only on a real stage change, while the menu toggle is
                    // independent: a second tap closes the menu without resetting the stage.
                    if(changeStage(TypeMenu.SleepMenu)){
                        sleepController.stateChanged();
                    }

                    if(prepareMenu(TypeMenu.SleepMenu)){
                        sleepController.prepareRoomMenu();
                        mMenuUiFiller.setItems(MenuDefs.SleepMenu.mItems, mMenuUiSleepCallback);
                    }
                }
        );
        mIcons.add(mSleepIcon);
    }

    /**
     * Shared by the game icon and onResume.
     */
    private Tools.Lambda mGameStateInit;

    private void initGameMenu(){
        final ImageView scaleGameImage = mActivity.findViewById(R.id.game_scale);
        final ImageView scaleGameImageBack = mActivity.findViewById(R.id.game_scale_back);
        final ViewGroup layoutGame = mActivity.findViewById(R.id.game_layout);

        mGameStateInit = () -> {
            final GameController localController = new GameController(mActivity, this);

            if(changeStage(TypeMenu.GameMenu)){
                Log.d(TAG, "changedStage");
                GameController.changedState();
            }

            if(prepareMenu(TypeMenu.GameMenu)){
                localController.prepareMenuAndStage();
                mMenuUiFiller.setItems(MenuDefs.GameMenu.mItems, (indexItem) -> {
                    if(mGamesLocked) return; //Запрещаем открытие игр

                    // Each game item's TypeGame entry is cast to a Games value; the menu is hidden
                    // once the game starts.
                    localController.startGame((GameController.Games) MenuDefs.GameMenu.mItems[indexItem].get(MenuDefs.GameMenu.TypeGame));
                    mMenuUi.hide();
                });
            }
        };

        mGameIcon = new ResourceIcon(scaleGameImage, scaleGameImageBack, layoutGame,
                (view) -> mGameStateInit.call());
        mIcons.add(mGameIcon);

        mGameIcon.setFilledProc(LocalData.instance().getHappy());
    }

    private void initCleanMenu(){
        ImageView scaleWashImage = mActivity.findViewById(R.id.clean_scale);
        ImageView scaleWashImageBack = mActivity.findViewById(R.id.clean_scale_back);
        ViewGroup layoutClean = mActivity.findViewById(R.id.clean_layout);
        mCleanIcon = new ResourceIcon(scaleWashImage, scaleWashImageBack, layoutClean, (view) -> {
            changeStage(TypeMenu.CleanMenu);
            // Read before prepareMenu changes mTypeMenu. Reopening a hidden clean menu gives
            // prepareMenu true but entered false, so the items and controller are not rebuilt.
            boolean entered = mTypeMenu != TypeMenu.CleanMenu;
            if(prepareMenu(TypeMenu.CleanMenu)){
                if(entered){
                    CleanController cleanController = new CleanController(mActivity, this);
                    // Runs on the next stage change and resets the active items. changeStage above
                    // fires before this is set, so it triggers the previous stage's cleanup, not
                    // this one.
                    mTypeMenuChanged = (v) -> {
                        mMenuUi.resetItemsActive();
                    };
                    cleanController.prepareStage();
                    mMenuUiFiller.setItems(MenuDefs.CleanMenu.mItems, (item) -> {
                        cleanController.buyItem(item);
                    });
                    cleanController.prepareMenu();
                }
            }
        });
        mIcons.add(mCleanIcon);
        mCleanIcon.setFilledProc(LocalData.instance().getClean());
    }

    private void initFoodMenu() {
        ImageView scaleImage = mActivity.findViewById(R.id.food_scale);
        ImageView scaleImageBack = mActivity.findViewById(R.id.food_scale_back);
        ViewGroup layoutFood = mActivity.findViewById(R.id.food_layout);
        mFoodIcon = new ResourceIcon(scaleImage, scaleImageBack, layoutFood, (view) -> {
            changeStage(TypeMenu.FoodMenu);
            // Each opening that shows the menu creates a new controller and replaces any pending
            // cleanup with this controller's prepareChangeStage.
            FoodController foodController = new FoodController(mActivity, this);
            if(prepareMenu(TypeMenu.FoodMenu)){
                foodController.prepareStage();
                mTypeMenuChanged = (v) -> {
                    foodController.prepareChangeStage();
                };
                mMenuUiFiller.setItems(MenuDefs.FoodMenu.mItems, (item) -> {
                    foodController.buyItem(item);
                });
            }
        });
        mIcons.add(mFoodIcon);
        mFoodIcon.setFilledProc(LocalData.instance().getFood());
    }

    // Every gain of a basic resource also adds learning points
    private void initLearningResource(){
        if (mDataListenersAdded) return;
        // Only positive changes of these four resources add learning; Money, Learn and other names
        // add nothing.
        LocalData.instance().addDataUpdatedListener((name, diff, total) -> {
            if (diff > 0){
                if (name.equals("Food") || name.equals("Happy") || name.equals("Sleep") || name.equals("Clean")){
                    LocalData.instance().addLearn(diff);
                }
            }
        });
    }

    /**
     * Animations are keyed by the names LocalData reports, each anchored on the view of its icon
     * or button.
     */
    private void initConsumingAnimation(Activity activity){
        mResConsumingAnimation = new HashMap<String, ResourceConsumingAnimation>();
        FrameLayout metrixLayout = activity.findViewById(R.id.metrix_view);
        mResConsumingAnimation.put("Money", new ResourceConsumingAnimation(metrixLayout, mWorkButton.getView(), 0, 200));
        mResConsumingAnimation.put("Learn", new ResourceConsumingAnimation(metrixLayout, mLearnIcon.getView(), 0, 200));
        mResConsumingAnimation.put("Food",  new ResourceConsumingAnimation(metrixLayout, mFoodIcon.getView(), 0, 0));
        mResConsumingAnimation.put("Happy",  new ResourceConsumingAnimation(metrixLayout, mGameIcon.getView(), 0, 0));
        mResConsumingAnimation.put("Clean",  new ResourceConsumingAnimation(metrixLayout, mCleanIcon.getView(), 0, 0));
        mResConsumingAnimation.put("Sleep", new ResourceConsumingAnimation(metrixLayout, mSleepIcon.getView(), 0, 0));

        mMoneyText = activity.findViewById(R.id.money_text);
        mLevelText = activity.findViewById(R.id.level_text);
        mDiamondsText = activity.findViewById(R.id.diamons_count);

        // View lookups above run on every onCreate, but the listener is added once; it reads the
        // fields, so it always updates the latest activity's views.
        if (mDataListenersAdded) return;
        LocalData.instance().addDataUpdatedListener((name, diff, total) -> {
            Log.d("mylog", "MenuController updateData " + name + ": " + diff);
            mGameIcon.setFilledProc(LocalData.instance().getHappy());
            mFoodIcon.setFilledProc(LocalData.instance().getFood());
            mCleanIcon.setFilledProc(LocalData.instance().getClean());
            mSleepIcon.setFilledProc(LocalData.instance().getSleep());
            // Element 0 is the level shown as text, element 1 the score used as the learn fill.
            int[] levelAndScore = LevelCalculator.getLevelAndScore();
            mLearnIcon.setFilledProc(levelAndScore[1]);
            mLevelText.setText(Integer.toString(levelAndScore[0]));
            mMoneyText.setText(Integer.toString(LocalData.instance().getMoney().intValue()));
            mDiamondsText.setText(Integer.toString(LocalData.instance().getDiamonds().intValue()));

            // Changes of size 1 or less play no animation. With diff -5 the text is red "-5",
            // since a negative number carries its own minus; with 2.7 it is green "+2", as the
            // cast truncates.
            if(Math.abs(diff) > 1 && mResConsumingAnimation.containsKey(name)){
                TextView textAnimation = mResConsumingAnimation.get(name).getTextAnimation();
                String sign;

                if(diff <= 0){
                    textAnimation.setTextColor(Color.RED);
                    sign = "";
                }else{
                    textAnimation.setTextColor(Color.GREEN);
                    sign = "+";
                }

                String text = sign + Integer.toString((int) diff);
                if(mResConsumingAnimation.containsKey(name)){
                    mResConsumingAnimation.get(name).animate(text);
                }
            }
        });
    }

    /**
     * Fires any pending cleanup exactly once, then clears it; the same stage again changes nothing
     * and returns false.
     */
    private synchronized boolean changeStage(TypeMenu typeState){
        if(typeState != mStage){
            mStage = typeState;

            if(null != mTypeMenuChanged){
                mTypeMenuChanged.onClick(null);
                mTypeMenuChanged = null;
            }

            return true;
        }

        return false;
    }

    // Returns true when the menu of the given type is now shown
    private boolean prepareMenu(TypeMenu typeMenu){

        if(typeMenu != mTypeMenu){
            mMenuUi.resetItemsActive();
            mTypeMenu = typeMenu;
            mMenuUi.show();
            return true;
        }else{
            if(mMenuUi.isShow()){
                mMenuUi.hide();
                return false;
            }else{
                mTypeMenu = typeMenu;
                mMenuUi.show();
                return true;
            }

        }
    }

    /**
     * mIcons holds the sleep, game, clean and food icons; the learn scale is not in it and stays
     * as it is.
     */
    public void hideAllResourceIcons(){
        mDialogLayout.setVisibility(View.GONE);
        mBackLayout.setVisibility(View.GONE);

        for(int i = 0; i < mIcons.size(); ++i){
            mIcons.get(i).setVisibility(View.GONE);
        }
    }

    public void showAllResourceIcons(){
        mDialogLayout.setVisibility(View.VISIBLE);
        mBackLayout.setVisibility(View.VISIBLE);

        for(int i = 0; i < mIcons.size(); ++i){
            mIcons.get(i).setVisibility(View.VISIBLE);
        }
    }

    public DialogController getDialogController(){
        return mDialogController;
    }
}
