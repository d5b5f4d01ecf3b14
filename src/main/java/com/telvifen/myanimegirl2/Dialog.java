/*
 * Defines DialogItem, a node in a tree of dialog lines. Each item holds a phrase, an emotion to
 * play, mood and money changes, and a list of reactions that serve as its answers or replies.
 * addReaction links a child to its parent so goUp can walk back up, and selectReaction picks a
 * child whose inclusive mood range fits. Items are built with chaining setters; DialogController
 * applies an item's emotion, mood and money each time it is shown.
 */
package com.telvifen.myanimegirl2;

import android.util.Log;

import java.util.ArrayList;

public class Dialog {

    public static class DialogItem {

        /**
         * The public constructors (all but the copy constructor) call this first, so reactions and
         * emotionInfo start non-null.
         */
        DialogItem() {
            phrase = "";
            addMood = 0;

            reactions = new ArrayList<>();
            emotionInfo = new EmotionInfo();
        }

        public DialogItem(String phrase, Defs.Emotions motion, int addMood){
            this();
            this.phrase = phrase;
            this.addMood = addMood;

            // Replaces the default EmotionInfo made by this() with one that carries the motion.
            emotionInfo = new EmotionInfo(motion);
        }

        public DialogItem(String phrase) {
            this();
            this.phrase = phrase;
            addMood = 0;
        }

        /**
         * The reactions list is copied shallowly with clone: the copy holds the same items, and
         * their parent still points at the original. emotionInfo is shared, so a motion or sound
         * change made through either item affects both.
         */
        public DialogItem(DialogItem copy){
            phrase = copy.phrase;
            addMood = copy.addMood;
            moodCriteria = copy.moodCriteria;
            reactions = (ArrayList<DialogItem>) copy.reactions.clone();
            emotionInfo = copy.emotionInfo;
            autohide = copy.autohide;
            parent = copy.parent;
            addMoney = copy.addMoney;
            id = copy.id;
            gotoId = copy.gotoId;
            image = copy.image;
        }

        private String phrase;

        private int addMood;
        private MoodCriteria moodCriteria;

        private ArrayList<DialogItem> reactions;
        private EmotionInfo emotionInfo;
        private boolean autohide = false;

        private DialogItem parent = null;

        private int addMoney = 0;

        /**
         * id, gotoId and image are 0 until set.
         */
        private int id = 0;
        private int gotoId = 0;
        private int image = 0;

        public void setMotion(Defs.Emotions motion){
            emotionInfo.mMotion = motion;
        }
        /**
         * Stores the given list itself, so later changes to that list show up in the emotion.
         */
        public void setSoundsIds(ArrayList<Integer> soundsIds){
            emotionInfo.mSoundsIds = soundsIds;
        }
        public void setSoundDelayMs(int delaySoundMs){
            emotionInfo.mDelaySoundMs = delaySoundMs;
        }
        public EmotionInfo getEmotion(){
            return emotionInfo;
        }
        /**
         * Returns the first reaction whose mood criteria accept mood; a reaction without criteria
         * always matches. If none match, the first reaction is returned. Returns null only when
         * there are no reactions.
         */
        public DialogItem selectReaction(int mood){

            if (reactions.isEmpty()){
                return null;
            }

            Log.d("DialogItem", "selectReaction: " + mood);

            Log.d("DialogItem", "reactions sz: " + reactions.size());
            for (int i = 0; i < reactions.size(); i++){

                boolean checkMood = reactions.get(i).checkMood(mood);

                if (checkMood){
                    return reactions.get(i);
                }
            }

            // Example: reactions A with range 0–30 and B with range 50–100, mood 40: neither
            // matches, so A is returned.
            return reactions.get(0);
        }

        public boolean checkMood(int mood) {
            if (moodCriteria == null){
                return true;
            }

            return moodCriteria.checkMood(mood);
        }

        public void setReactions(ArrayList<DialogItem> reactions) {
            // Items in the new list keep whatever parent they had; only addReaction sets parent.
            this.reactions = reactions;
        }

        public ArrayList<DialogItem> getReactions() {
            return reactions;
        }

        public DialogItem addReaction(DialogItem reaction){
            reaction.parent = this;
            reactions.add(reaction);
            return this;
        }

        public DialogItem setMoodCriteria(int min, int max) {
            this.moodCriteria = new MoodCriteria(min, max);
            return this;
        }

        public int getAddMoney() {
            return addMoney;
        }

        public void setAddMoney(int addMoney) {
            this.addMoney = addMoney;
        }

        /**
         * Same effect as setMotion, but returns this for chaining.
         */
        public DialogItem setEmotion(Defs.Emotions motion) {
            emotionInfo.mMotion = motion;

            return this;
        }

        protected static class MoodCriteria{

            private int min;
            private int max;

            public MoodCriteria(int min, int max){
                this.min = min;
                this.max = max;
            }

            public boolean checkMood(int value){
                Log.d("MoodCriteria", "checkMood: " + value);
                // Both ends are inclusive: with min 20 and max 50, moods 20 and 50 pass and 51
                // fails.
                return value >= min && value <= max;
            }
        }

        public void setAddMood(int addMood) {
            this.addMood = addMood;

        }

        public String getPhrase() {
            return phrase;
        }

        public int getAddMood() {
            return addMood;
        }

        public boolean getAutoHide() {
            return autohide;
        }

        public DialogItem setAutoHide(boolean autohide) {
            this.autohide = autohide;
            return this;
        }

        /**
         * Null for a root, or for any item never passed to addReaction.
         */
        public DialogItem goUp(){
            return parent;
        }

        public DialogItem setId(int id) {
            this.id = id;
            return this;
        }

        public int getId() {
            return id;
        }

        public int getGoto() {
            return gotoId;
        }

        public DialogItem setGoto(int gotoId) {
            this.gotoId = gotoId;
            return this;
        }

        public DialogItem setImage(int dialogImage) {
            image = dialogImage;
            return this;
        }

        public int getImage() {
            return image;
        }
    }
}
