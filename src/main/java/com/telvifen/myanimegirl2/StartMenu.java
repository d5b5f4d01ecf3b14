package com.telvifen.myanimegirl2;

import android.content.Intent;

import com.telvifen.myanimegirl2.instruments.MyButton;
import com.telvifen.myanimegirl2.story.StoryActivity;

/**
 * The start menu screen, the first child of the flipper: one button shows Home, the other opens
 * the story. It also builds the settings menu of the main screen.
 */
public class StartMenu {

    public StartMenu(MainActivity activity) {
        // The character's view draws once Home shows, and its first frame calls onLive2dStarted.
        new MyButton(activity.findViewById(R.id.start_menu_home),
                (view) -> GameScreenManager.instance().setHomeScreen());
        new MyButton(activity.findViewById(R.id.start_menu_story),
                (view) -> activity.startActivity(new Intent(activity, StoryActivity.class)));
        new MainScreenSettings(activity, GameScreenManager.instance().getGameScreen());
    }
}
