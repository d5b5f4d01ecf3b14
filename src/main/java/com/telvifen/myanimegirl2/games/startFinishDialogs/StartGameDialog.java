/*
 * Shows the pre-game dialog, which allows a start only while tries remain in a pool that refills
 * over time and grants experience for each start. Full experience plus money can be spent to raise
 * a work level that multiplies work rewards. State lives in three BaseStoreParam values.
 * Experience and level are keyed by the store tag, but the tries key is fixed, so every
 * StartGameDialog shares one pool. show must run first, because tryStartGame and the upgrade path
 * use the dialog, views and callback it sets up, and updateFields redraws every field after each
 * change.
 */
package com.telvifen.myanimegirl2.games.startFinishDialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.myanimegirl2.BaseResourceManager;
import com.telvifen.myanimegirl2.BaseStoreParam;
import com.telvifen.myanimegirl2.LocalData;
import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.ShopProcessor;
import com.telvifen.myanimegirl2.instruments.MyButton;

public class StartGameDialog
{
    /**
     * Kept as a float so it can serve as the tries param's default and max; it is cast to int only
     * for display.
     */
    private static final float MaxNumberTriesToWork = 3;
    /**
     * In milliseconds; passed to BaseResourceManager as the period whose elapsed count
     * updateInPeriods adds to the tries.
     */
    private static final int PeriodRestoreGameTry = 10 * 60 * 1000; //10 min

    /**
     * 10 per started game, so 10 starts reach MaxExperience of 100.
     */
    private static final Float AddExperienceForEachPlay = 10f;


    private final String Tag = getClass().getSimpleName();

    /**
     * Holds the shared tries pool.
     */
    private NumberTiresToWorkLeftUpdater mNumberTriesUpdater;

    private AlertDialog mAlertDialog;

    /**
     * Supplied by show and run only when a start succeeds.
     */
    private View.OnClickListener mClickedStartGame;

    private Activity mActivity;

    private TextView mExperienceValueField;
    private ProgressBar mExperienceProgressBar;
    private ImageView mStartGameButton;
    private TextView mLeftWorkTriesText;
    private TextView mUpgradeLevelText;
    private ImageView mUpgradeImage;
    private LinearLayout mUpgradeWorkLayout;
    private TextView mCostUpgrade;

    private String mStoreTag;
    private ExperienceGameParam mExperienceGameParam;
    private WorkUpgradeLevel mUpgradeLevelParam;

    public StartGameDialog(Activity activity, String storeTag)
    {
        mActivity = activity;
        mStoreTag = storeTag;

        mNumberTriesUpdater = new NumberTiresToWorkLeftUpdater();
        mExperienceGameParam = new ExperienceGameParam(mStoreTag);
        mUpgradeLevelParam = new WorkUpgradeLevel(mStoreTag);
    }

    public void show(View.OnClickListener clickedStartGame)
    {
        Log.d(getClass().getSimpleName(), "storeTag: " + mStoreTag);

        mClickedStartGame = clickedStartGame;

        // Must come before findViews, because the views are looked up in the content of the shown
        // dialog.
        createAndShowDialog();
        findViews();

        updateFields();

        new MyButton(mUpgradeWorkLayout, e -> upgradeWork());
        new MyButton(mStartGameButton, e -> tryStartGame(e));
    }

    public void tryStartGame(View view)
    {
        // A whole try is needed: getLeftTries truncates, so a stored value of 0.9 counts as 0 and
        // the tap does nothing.
        if(mNumberTriesUpdater.getLeftTries() >= 1)
        {
            // VIP players start without spending a try but still gain experience below.
            if(!ShopProcessor.isVip())
                mNumberTriesUpdater.consumeTry();

            mExperienceGameParam.add(AddExperienceForEachPlay);

            mClickedStartGame.onClick(view);

            // The fields are refreshed after the callback and before dismissal; without enough
            // tries, none of this runs and the dialog stays open.
            updateFields();

            mAlertDialog.dismiss();
        }
    }

    /**
     * The multiplier is the level plus one, e.g. 1 at level 0 and 3 after two upgrades.
     */
    public Float getXWorkReward()
    {
        return mUpgradeLevelParam.getXWork();
    }

    private boolean checkIfEnoughExperience()
    {
        if(mExperienceGameParam.get() >= ExperienceGameParam.MaxExperience)
        {
            return true;
        }

        return false;
    }

    /**
     * Money is deducted only when the balance covers the cost, e.g. 250 pays 200 and leaves 50,
     * while 150 is left untouched and false is returned.
     */
    private boolean buyIfEnoughMoney(float moneyCost)
    {
        if(LocalData.instance().getMoney() >= moneyCost)
        {
            LocalData.instance().addMoney(moneyCost * -1);
            return true;
        }

        return false;
    }

    /**
     * Experience is checked before any payment, so no money is taken when experience is short; on
     * success, experience drops back to 0 and the level rises by one.
     */
    private void upgradeWork()
    {
        if(checkIfEnoughExperience())
        {
            if(buyIfEnoughMoney(mUpgradeLevelParam.costUpgrade()))
            {
                mExperienceGameParam.resetToDefault();

                mUpgradeLevelParam.upgrade();

                updateFields();
            }
            else
            {
                Toast.makeText(mActivity, "Not enough money!", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(mActivity, "Play more games to get more experience!", Toast.LENGTH_SHORT).show();
        }
    }

    private void createAndShowDialog()
    {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(mActivity);

        builder.setView(R.layout.start_game);

        mAlertDialog = builder.show();

        Window winAlert = mAlertDialog.getWindow();
        winAlert.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void findViews()
    {
        mExperienceValueField = mAlertDialog.findViewById(R.id.level_value);
        mExperienceProgressBar = mAlertDialog.findViewById(R.id.progress_bar);
        mStartGameButton = mAlertDialog.findViewById(R.id.start_game_button);
        mLeftWorkTriesText = mAlertDialog.findViewById(R.id.left_work_tries);
        mUpgradeLevelText = mAlertDialog.findViewById(R.id.work_upgrade_level);
        mUpgradeImage = mAlertDialog.findViewById(R.id.upgrade_work_button);
        mUpgradeWorkLayout = mAlertDialog.findViewById(R.id.upgrade_work_layout);
        mCostUpgrade = mAlertDialog.findViewById(R.id.cost_upgrade_field);
    }

    private void updateFields()
    {
        // Runs first so the counts read by the steps below reflect the updater's latest state.
        mNumberTriesUpdater.update();

        updateNumberTries();

        updateProgressBar();

        updateIconUpgrade();

        updateUpgradeLevel();

        updateCostUpgrade();
    }

    private void updateCostUpgrade()
    {
        // The cost is a flat 200 at every level.
        Integer costUpgrade = mUpgradeLevelParam.costUpgrade().intValue();
        mCostUpgrade.setText(costUpgrade.toString());
    }

    private void updateUpgradeLevel()
    {
        Integer workUpgradeLevel = mUpgradeLevelParam.get().intValue();
        mUpgradeLevelText.setText(workUpgradeLevel.toString());
    }

    private void updateIconUpgrade()
    {
        if(checkIfEnoughExperience())
        {
            mUpgradeImage.setImageResource(R.drawable.work_up_color);
        }
        else
        {
            mUpgradeImage.setImageResource(R.drawable.work_up_gray);
        }
    }

    private void updateNumberTries()
    {
        String leftTriesText = mNumberTriesUpdater.getLeftTries().toString();

        Log.d(Tag, "triesText: " + mNumberTriesUpdater.getStoreParam().get());

        // Produces text such as "2 / 3".
        String text = leftTriesText + " / ";
        text += (int)MaxNumberTriesToWork;

        mLeftWorkTriesText.setText(text);
    }

    private void updateProgressBar()
    {
        int currentExperience = mExperienceGameParam.get().intValue();
        mExperienceProgressBar.setProgress(currentExperience);

        String progressBarText = "";
        // Produces text such as "40 / 100".
        progressBarText += currentExperience;
        progressBarText += " / ";
        progressBarText += ExperienceGameParam.MaxExperience.intValue();

        mExperienceValueField.setText(progressBarText);
    }

    /**
     * Restores experience to 0 and the shared tries pool to 3, leaving the work level unchanged.
     */
    public void resetParams()
    {
        mExperienceGameParam.resetToDefault();
        mNumberTriesUpdater.getStoreParam().resetToDefault();
    }

    /**
     * Persisted under storeTag plus ".UpgradeWorkLevel." and starts at 0.
     */
    private static class WorkUpgradeLevel extends BaseStoreParam
    {
        private static final String TagUpgradeWorkLevel = ".UpgradeWorkLevel.";

        public WorkUpgradeLevel(String storeTag)
        {
            super(storeTag + TagUpgradeWorkLevel, 0f);
        }

        public void upgrade()
        {
            add(1f);
        }

        public Float getXWork()
        {
            return get() + 1;
        }

        public Float costUpgrade()
        {
            return 200f;
        }
    }

    /**
     * The storage key is fixed, so this pool is the same for every store tag.
     */
    public static class NumberTiresToWorkLeftUpdater extends BaseResourceManager
    {
        private static final String TagNumberTriesToWorkLeft = "NumberTiresToWorkLeft";

        private final String Tag = getClass().getSimpleName();
        private NumTriesWorkParam mNumTriesWorkParam;

        public NumberTiresToWorkLeftUpdater()
        {
            super(TagNumberTriesToWorkLeft, PeriodRestoreGameTry);

            mNumTriesWorkParam = new NumTriesWorkParam(TagNumberTriesToWorkLeft);
        }

        public NumTriesWorkParam getStoreParam()
        {
            return mNumTriesWorkParam;
        }

        public Integer getLeftTries()
        {
            return mNumTriesWorkParam.get().intValue();
        }

        public void consumeTry()
        {
            // Has no lower bound of its own; callers check that getLeftTries() >= 1 first, as
            // tryStartGame does.
            mNumTriesWorkParam.add(-1f);
        }

        @Override
        protected void updateInPeriods(float timesSpentInPeriods)
        {
            Log.d(Tag, "timesSpentInPeriods: " + timesSpentInPeriods);

            mNumTriesWorkParam.add(timesSpentInPeriods);
        }

        public static class NumTriesWorkParam extends BaseStoreParam
        {
            private static final String TagWorkNumberTriesLeft = ".TagWorkNumberTriesLeft.";

            public NumTriesWorkParam(String tag)
            {
                // The default and the max are both 3, so a fresh store starts with a full pool.
                super(tag + TagWorkNumberTriesLeft, MaxNumberTriesToWork);
                setMax(MaxNumberTriesToWork);
            }
        }
    }

    /**
     * Persisted per store tag, starting at 0 with a max of 100, the level at which an upgrade
     * becomes possible.
     */
    private static class ExperienceGameParam extends BaseStoreParam
    {
        private static final String TagExperience = ".TagExperience.";

        private static final Float MaxExperience = 100f;

        public ExperienceGameParam(String tag)
        {
            super(tag + TagExperience, 0f);
            setMax(MaxExperience);
        }
    }
}
