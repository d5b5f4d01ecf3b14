/*
 * Tracks which of three screens the activity's ViewFlipper shows and switches between them, with
 * one lazily created instance shared through instance(). init must run with an activity whose
 * layout contains the R.id.vf flipper before any switch or lookup.
 */
package com.telvifen.myanimegirl2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

public class GameScreenManager {

    public enum GameScreens
    {
        Menu,
        Home,
        Story
    }

    private static GameScreenManager mInstance;

    public static GameScreenManager instance()
    {
        if (mInstance == null)
            mInstance = new GameScreenManager();

        return mInstance;
    }

    private ViewFlipper mScreenContainer;
    private GameScreens mCurrentScreen = GameScreens.Menu;

    public void init(Activity activity)
    {
        mScreenContainer = activity.findViewById(R.id.vf);
    }

    /**
     * Searches only inside the flipper, so views elsewhere in the activity are not found; the
     * result is cast to whatever view type the caller expects.
     */
    public <T extends View> T findViewById(int id)
    {
        return mScreenContainer.findViewById(id);
    }

    /*
     * main screen with header and model
     */
    public ViewGroup getGameScreen()
    {
        return findViewById(R.id.main_screen_include);
    }

    /**
     * Home and Story both lead back to Menu and report the back press as handled; on Menu it
     * returns false, leaving the press unhandled.
     */
    public boolean back()
    {
        if (mCurrentScreen == GameScreens.Home)
        {
            setMenuScreen();
            return true;
        }
        else if (mCurrentScreen == GameScreens.Story)
        {
            setMenuScreen();
            return true;
        }
        else
            return false;
    }

    public void setHomeScreen()
    {
        mCurrentScreen = GameScreens.Home;
        // Child indices are tied to the flipper's child order in the layout: 0 is the menu, 1
        // home, 2 story.
        mScreenContainer.setDisplayedChild(1);
    }

    public void setMenuScreen()
    {
        mCurrentScreen = GameScreens.Menu;
        mScreenContainer.setDisplayedChild(0);
    }

    public void setStoryScreen()
    {
        mCurrentScreen = GameScreens.Story;
        mScreenContainer.setDisplayedChild(2);
    }


    public GameScreens getCurrentScreen()
    {
        return mCurrentScreen;
    }
}
