/*
 * Sets up the main screen's floating actions menu. Its last child, the menu's own toggle, is
 * hidden, and tapping imageView clicks that toggle instead. Two mini buttons are then added: one
 * opens the community group page and one toggles mute. The mute state lives in LocalData, so the
 * icon matches the stored value at setup and after each tap.
 */
package com.telvifen.myanimegirl2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.telvifen.myanimegirl2.instruments.MyButton;

public class MainScreenSettings {
    private Activity mActivity;

    MainScreenSettings(Activity activity, View view) {
        mActivity = activity;
        setupSettings(view);
    }

    public void openVkGroup() {
        openVkGroup(mActivity);
    }

    /**
     * If no activity can handle the view intent, the exception message is shown in a long toast
     * instead of the app crashing.
     */
    public static void openVkGroup(Activity activity) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example/companion_group"));
        try {
            activity.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    protected void setupSettings(View view) {
        FloatingActionsMenu addMenus = view.findViewById(R.id.multiple_actions_left);
        // Taken before any buttons are added here, while the last child is still the menu's
        // toggle.
        FloatingActionButton buttonOpenMenus = (FloatingActionButton) addMenus.getChildAt(addMenus.getChildCount() - 1);
        buttonOpenMenus.setVisibility(View.INVISIBLE);
        View imageView = mActivity.findViewById(R.id.imageView);

        new MyButton(imageView, (v) -> buttonOpenMenus.callOnClick());
        addMenus.addButton(createActionMenuButton(R.drawable.vk, (v)-> openVkGroup()));
        addMenus.addButton(createActionMenuButton(LocalData.instance().getMute() ? R.drawable.mute : R.drawable.volume, (v) -> {
                    // Flips the stored flag and swaps the clicked button's icon to match.
                    boolean mute = !LocalData.instance().getMute();
                    LocalData.instance().setMute(mute);
                    int icon = mute ? R.drawable.mute : R.drawable.volume;
                    v.setBackground(mActivity.getResources().getDrawable(icon, null));
                }));
    }

    private FloatingActionButton createActionMenuButton(int imageId, View.OnClickListener listener) {
        Drawable image = mActivity.getResources().getDrawable(imageId, null);
        // The drawable replaces the button background, and the click listener is attached through
        // MyButton.
        FloatingActionButton button = new FloatingActionButton(mActivity.getBaseContext());
        button.setSize(FloatingActionButton.SIZE_MINI);
        button.setBackground(image);
        new MyButton(button, listener);
        return button;
    }
}
