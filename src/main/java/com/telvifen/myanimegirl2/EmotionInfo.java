/*
 * Holds a motion, optional sound resource ids and a sound delay, and picks one of the sounds at
 * random on each soundId call.
 */
package com.telvifen.myanimegirl2;

import java.util.ArrayList;

public class EmotionInfo {

    public ArrayList<Integer> mSoundsIds = new ArrayList<>();
    public int mDelaySoundMs = 0;
    public Defs.Emotions mMotion = Defs.Emotions.Empty;

    public EmotionInfo(){}

    public EmotionInfo(Defs.Emotions motion, int soundId, int delaySoundMs)
    {
        this();
        this.mMotion = motion;
        mSoundsIds.add(soundId);
        mDelaySoundMs = delaySoundMs;
    }

    public EmotionInfo(Defs.Emotions motion) {
        this();
        this.mMotion = motion;
    }

    public Defs.Emotions motion() { return mMotion; }
    /**
     * Unboxes the random pick, so with no sounds the null from getRandElem would throw; callers
     * check hasSound first.
     */
    public int soundId() { return getRandElem(mSoundsIds); }

    public int delaySoundMs() {
        return mDelaySoundMs;
    }
    public boolean hasSound() {
        return !mSoundsIds.isEmpty();
    }


    private Integer getRandElem(ArrayList<Integer> resourcesId) {
        if (resourcesId.isEmpty())
            return null;

        int id = (int) (Math.random() * resourcesId.size());

        return resourcesId.get(id);
    }
}
