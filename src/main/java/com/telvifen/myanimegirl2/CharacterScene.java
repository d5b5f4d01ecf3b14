/*
 * Maps touch areas, reported as strings, to character reactions. A reaction can be a motion sent
 * through JniBridgeJava, a delayed voice clip, a dialog start or a change in happiness. One lazily
 * created instance tracks the clips that are playing, and playSound stops every earlier clip
 * before starting a new one, so voices do not overlap. Each clip is wrapped in SafeMediaPlayer, so
 * a clip the platform could not create, or a player in the wrong state, does not throw.
 */
package com.telvifen.myanimegirl2;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;

public class CharacterScene {

    /**
     * Holds players that were started and have not finished. The completion listener removes
     * single entries and clearSoundList empties the list.
     */
    private volatile ArrayList<SafeMediaPlayer> mStartedSounds;

    private static CharacterScene mInstance;
    /**
     * Time of the last accepted head drag. It is set at construction, so drags in the first 2000
     * ms after creation are ignored.
     */
    private long mLastTimeDragHead;

    /**
     * tapArea is compared with HitAreas constant names, so renaming a constant changes which
     * string reaches its branch. EyeTrackingEnd has no branch and falls through to the log line.
     */
    public void CallbackTouchArea(String tapArea) {
        EmotionInfo emotionInfo = new EmotionInfo();

        if (tapArea.equals(Defs.HitAreas.HitAreaSkirt.name())) {


        } else if (tapArea.equals(Defs.HitAreas.HitAreaTummy.name())) {
            emotionInfo.mMotion = Defs.Emotions.Surprise;

            // Every id added is a candidate; startEmotion plays the one that EmotionInfo.soundId
            // returns.
            emotionInfo.mSoundsIds.add(R.raw.fcs15_021_damage1);
            emotionInfo.mSoundsIds.add(R.raw.fcs15_022_damage2);
            emotionInfo.mSoundsIds.add(R.raw.fcs15_025_damage5);
            emotionInfo.mSoundsIds.add(R.raw.fcs15_026_large_damage1);
            emotionInfo.mSoundsIds.add(R.raw.fcs15_029_large_damage4);
            emotionInfo.mSoundsIds.add(R.raw.fcs15_074_joy3);
            emotionInfo.mSoundsIds.add(R.raw.fcs15_085_surprise1);
            emotionInfo.mSoundsIds.add(R.raw.fcs15_086_surprise2);

            startEmotion(emotionInfo);
        } else if (tapArea.equals(Defs.HitAreas.HitAreaTopHead.name()) || (tapArea.equals(Defs.HitAreas.HitAreaHead.name()))) {

        } else if (tapArea.equals(Defs.HitAreas.HitAreaBoobs.name())) {

            Dialog.DialogItem dialog = DialogLoader.instance().getRandomDialog(Defs.DialogContainers.BoobsTouch);
            MenuController.instance().startDialog(dialog);

            // TouchBoobsHappy is -3, so this touch lowers happiness.
            LocalData.instance().addHappy(Defs.TouchBoobsHappy);

        } else if (tapArea.equals(Defs.HitAreas.DragHead.name())) {

            // The comparison is strict. With the last accepted drag at 10000, a drag at 12000 is
            // ignored and one at 12001 is accepted.
            if (System.currentTimeMillis() - mLastTimeDragHead > Defs.TimeBetweenDragHeadMs){
                mLastTimeDragHead = System.currentTimeMillis();

                emotionInfo.mMotion = Defs.Emotions.Shy;
                emotionInfo.mSoundsIds.add(R.raw.fcs15_073_joy2);
                emotionInfo.mSoundsIds.add(R.raw.fcs15_084_shy2);
                emotionInfo.mSoundsIds.add(R.raw.fcs15_089_bitter_smile1);

                startEmotion(emotionInfo);
                Tools.AddResourceForAction.instance().addResourceAction("Happy", "DragHeadHappy", Defs.DragHeadHappy, 3);
            }
        } else if (tapArea.equals(Defs.HitAreas.EyeTrackingStart.name())){
            Dialog.DialogItem dialog = DialogLoader.instance().getRandomDialog(Defs.DialogContainers.EyeTracking);
            MenuController.instance().startDialog(dialog);
        }else {
            Log.d("mylog_java", "Tap area did not find!");
        }
    }

    /**
     * The motion is set at once. The sound is skipped when there is none or sound is muted;
     * otherwise it is scheduled on the UI thread after delaySoundMs.
     */
    public void startEmotion(EmotionInfo emotionInfo){
        JniBridgeJava.setEmotion(emotionInfo.motion());

        Log.d("SceneController", "startEmotion delaySoundMs: "+emotionInfo.delaySoundMs());

        if (emotionInfo.hasSound() && !LocalData.instance().getMute()) {
            Tools.executeWithDelayInUi(emotionInfo.delaySoundMs(), () -> {
                playSound(emotionInfo.soundId());
            });
        }
    }

    public void playSound(int soundId) {

        // Stopping and releasing every earlier player first means only the newest clip is heard.
        clearSoundList();

        Log.d("SceneController", "soundId: " + soundId);

        SafeMediaPlayer player = new SafeMediaPlayer(Defs.GlobalContext, soundId, Defs.VoiceVolume);
        mStartedSounds.add(player);

        // When the clip ends, the player is stopped, which also releases it, and then removed from
        // the list.
        player.setOnCompletionListener((curr_player) -> {
            if (player != null) {
                player.stop();
                if (mStartedSounds.contains(player)) {
                    mStartedSounds.remove(player);
                }
            }
            Log.d("mylog_java", "remove sound");
        });

        player.start();
    }

    /**
     * Each stopped player is also released and cannot be restarted, so the list is emptied
     * afterwards.
     */
    private synchronized void clearSoundList(){
        for (int i = 0; i < mStartedSounds.size(); i++){
            mStartedSounds.get(i).stop();
        }
        mStartedSounds.clear();
    }

    /**
     * Created on the first call; the private constructor makes this the only way to get an
     * instance.
     */
    public static CharacterScene instance(){
        if (mInstance == null){
            mInstance = new CharacterScene();
        }
        return mInstance;
    }

    private static class SafeMediaPlayer{

        private MediaPlayer mPlayer;

        public SafeMediaPlayer(Context context, int soundId, float voiceVolume) {
            // MediaPlayer.create returns null when the resource cannot be prepared; the null is
            // kept and checked by every method.
            mPlayer = MediaPlayer.create(context, soundId);
            if (mPlayer != null) {
                mPlayer.setVolume(voiceVolume, voiceVolume);
            }
        }

        public void start() {

            // A player the platform could not create makes every call do nothing.
            if (mPlayer == null){
                return;
            }

            // An IllegalStateException from a player in the wrong state is ignored, so start never
            // throws it.
            try {
                mPlayer.start();
            } catch (IllegalStateException ignore) {

            }
        }

        public void stop(){

            if (mPlayer == null){
                return;
            }

            try {
                mPlayer.stop();
            } catch (IllegalStateException ignore) {

            }
            // Releasing frees the platform player, so this wrapper cannot play again after stop.
            mPlayer.release();
        }

        public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener){
            if (mPlayer != null) {
                mPlayer.setOnCompletionListener(onCompletionListener);
            }
        }
    }

    private CharacterScene(){
        mStartedSounds = new ArrayList<>();
        mLastTimeDragHead = System.currentTimeMillis();
    }
}
