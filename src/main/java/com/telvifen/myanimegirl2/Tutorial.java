/*
 * Walks the player through the main screen in five spotlight steps: food_scale, menu_item_3,
 * dialog_image twice (open, then close), and finally work_button together with game_scale. Each
 * step is built and started inside the finish listener of the step before, so the steps run
 * strictly one after another. All five share the same main layout and overlay frame. Skipping any
 * step ends the chain, and both a skip and the end of the last step call setLockedGames(false).
 */
package com.telvifen.myanimegirl2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Tutorial
{
    public void start(Activity activity)
    {
        try
        {
            // One overlay frame is created here and reused by all five spotlights.
            FrameLayout targetLayout = new FrameLayout(activity);
            FrameLayout mainLayout = activity.findViewById(R.id.main_layout);
            ImageView foodIcon = activity.findViewById(R.id.food_scale);

            MySpotlight spotlight = new MySpotlight(activity, mainLayout, targetLayout);
            spotlight.addTarget(foodIcon, R.string.tutorial_food_menu, foodIcon);
            // The listener is attached before spotlight.start() at the bottom of the try, so it is
            // already in place when the first step ends.
            spotlight.setOnFinishListener(() ->
            {
                // Each skip check unlocks games and returns, so the later steps are never built.
                // Finishing step five is the only other way out of the chain.
                if(spotlight.skipped())
                {
                    MenuController.instance().setLockedGames(false);
                    return;
                }

                View feedIcon = activity.findViewById(R.id.menu_item_3);
                MySpotlight spotlight2 = new MySpotlight(activity, mainLayout, targetLayout);
                spotlight2.addTarget(feedIcon, R.string.tutorial_feed, feedIcon);
                spotlight2.start();
                spotlight2.setOnFinishListener(() ->
                {
                    if(spotlight2.skipped())
                    {
                        MenuController.instance().setLockedGames(false);
                        return;
                    }

                    MySpotlight spotlight3 = new MySpotlight(activity, mainLayout, targetLayout);
                    // dialogImage is looked up once here and reused as the target of step four.
                    View dialogImage = activity.findViewById(R.id.dialog_image);
                    spotlight3.addTarget(dialogImage, R.string.tutorial_dialog_open, dialogImage);
                    spotlight3.start();
                    spotlight3.setOnFinishListener(() ->
                    {
                        if(spotlight3.skipped())
                        {
                            MenuController.instance().setLockedGames(false);
                            return;
                        }

                        MySpotlight spotlight4 = new MySpotlight(activity, mainLayout, targetLayout);
                        spotlight4.addTarget(dialogImage, R.string.tutorial_dialog_close, dialogImage);
                        spotlight4.start();
                        spotlight4.setOnFinishListener(() ->
                        {
                            if(spotlight4.skipped())
                            {
                                MenuController.instance().setLockedGames(false);
                                return;
                            }

                            View buttonWorkView = activity.findViewById(R.id.work_button);
                            View gameView = activity.findViewById(R.id.game_scale);

                            MySpotlight spotlight5 = new MySpotlight(activity, mainLayout, targetLayout);
                            spotlight5.addTarget(buttonWorkView, R.string.tutorial_mini_games, buttonWorkView);
                            // Step five has two targets that share the same text.
                            spotlight5.addTarget(gameView, R.string.tutorial_mini_games, gameView);
                            spotlight5.start();
                            spotlight5.setOnFinishListener(() ->
                            {
                                MenuController.instance().setLockedGames(false);
                            });
                        });
                    });
                });
            });

            spotlight.start();
        }

        catch(Throwable t)
        {
            // Errors raised while building and starting the first step are reported through
            // RemoteLog instead of propagating to the caller.
            RemoteLog.sendException(t);
        }
    }
}
