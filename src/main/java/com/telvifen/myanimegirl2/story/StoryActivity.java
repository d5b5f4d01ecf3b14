/*
 * Plays a chapter's dialogs one at a time over a background image. onCreate loads the chapter XML
 * into the shared DialogLoader, wires up the dialog view and shows entry 0. Each variant click
 * advances the index and shows the next entry. When the loader returns null for an index, an end
 * message is shown and the chapter is removed from the loader.
 */
package com.telvifen.myanimegirl2.story;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvifen.myanimegirl2.Dialog;
import com.telvifen.myanimegirl2.DialogLoader;
import com.telvifen.myanimegirl2.DialogUi;
import com.telvifen.myanimegirl2.R;
import com.telvifen.myanimegirl2.instruments.MyButton;

public class StoryActivity extends AppCompatActivity implements DialogUi.DialogListener {

    private DialogUi mDialogUi;
    private ImageView mBackground;
    final int [] Images=new int[] {
            R.drawable.fifteen_game_1, R.drawable.fifteen_game_3, R.drawable.fifteen_game_4, R.drawable.fifteen_game_5
    };
    private final String Chapter1Id = "chapter_1";
    /**
     * Position in the chapter's dialogs; it only ever increases, so the story runs forward.
     */
    private int mCurrentDialog = 0;
    /**
     * -1 matches no image, so the first item with a nonzero image always sets the background.
     */
    private int mCurrentImageId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sotry);
        mCurrentDialog = 0;
        // Must run before setCurrentDialog, which reads entry 0 of this chapter.
        DialogLoader.instance().loadDialogs(this, R.xml.chapter_1);
        mBackground = findViewById(R.id.activity_story_background);
        mDialogUi = new DialogUi();
        mDialogUi.init(findViewById(R.id.activity_story_dialogs),this, this);
        new MyButton(findViewById(R.id.story_activity_back), view -> finish());
        setCurrentDialog();
    }

    @Override
    public void clickVariant(int i, Dialog.DialogItem variant) {
        Log.d("StoryActivity", "clickVariant");
        mCurrentDialog++;
        setCurrentDialog();
    }

    private void setCurrentDialog() {
        Dialog.DialogItem item = DialogLoader.instance().getDialog(mCurrentDialog, Chapter1Id);
        // A null item means the index is past the chapter's last dialog.
        if(item == null){
            mDialogUi.setDialog(new Dialog.DialogItem(getResources().getString(R.string.end)));
            mDialogUi.show();
            finishStory();
            return;
        }
        // Work on a copy so the loaded dialog keeps no extra "Next" reaction
        item = new Dialog.DialogItem(item);
        item.addReaction(new Dialog.DialogItem("Next"));
        setImageBack(item);
        mDialogUi.setDialog(item);
        mDialogUi.show();
    }

    private void setImageBack(Dialog.DialogItem item){
        // An image of 0 means none, so the previous background stays.
        if(item.getImage() == 0)
            return;
        // The same image on consecutive items is not set again.
        if(mCurrentImageId != item.getImage()){
            mCurrentImageId = item.getImage();
            mBackground.setImageResource(item.getImage());
        }
    }

    private void finishStory(){
        DialogLoader.instance().removeContainer(Chapter1Id);
    }
}
