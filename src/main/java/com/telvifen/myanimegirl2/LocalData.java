/*
 * Persists the companion's numeric game state (money, diamonds, learn, needs, flags and counters)
 * in one private SharedPreferences file, reached through a lazily created singleton. Every value
 * is a float, booleans included as Active (1) or NotActive (0); the only exception is the
 * consumed-time timestamp, which is a long. Float writes go through setVariableFloat, which
 * commits synchronously and then posts a change event carrying the delta and the new value to
 * registered listeners on the UI thread. onCreate needs Defs.GlobalContext already set; the
 * generic getters and setters call it lazily, but the typed getters read mSharedPref directly and
 * need it done first.
 */
package com.telvifen.myanimegirl2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

public class LocalData {
    /**
     * Preference keys; each string is also the code that change listeners receive.
     */
    public static final String Learn = "Learn";
    public static final String Money = "Money";
    public static final String Diamonds = "Diamonds";
    public static final String Food = "Food";
    public static final String Happy = "Happy";
    public static final String Sleep = "Sleep";
    public static final String Clean = "Clean";
    public static final String Mute = "Mute";
    /**
     * Boolean flags are stored as these floats; getActive compares exactly against Active, so any
     * stored value other than 1 reads as false.
     */
    public static float Active = 1;
    public static float NotActive = 0;
    public static final String FirstStartApp = "FirstStartApp";
    public static final String IsSleeping = "IsSleeping";
    /**
     * Starting level of the four needs (Food, Happy, Sleep, Clean) while nothing is stored; their
     * setters keep them within 0..100.
     */
    public static final float ResourceDefaultValue = 50;
    public static final String ResourceConsumedTime = "ResourceConsumedTime";
    private static LocalData mInstance = null;
    private static final float DefaultMoney = 100;
    private static final float DefaultDiamonds = 0;
    private final String TimesAppOpenedParamName = "TimerAppOpened";
    private final String FILE_NAME = "save";
    private final boolean DebugLogEnabled = false;
    private SharedPreferences mSharedPref = null;
    private SharedPreferences.Editor mEditor = null;
    /**
     * Listeners are invoked in insertion order, and duplicates are not filtered, so a listener
     * added twice gets every event twice.
     */
    private ArrayList<LocalDataChangeListener> mDataChangedListeners = new ArrayList<>();

    private LocalData() {
    }

    /**
     * Wipes every stored key and commits at once without notifying listeners; mEditor is not
     * created lazily here, so onCreate must have run.
     */
    public void clear(){
        mEditor.clear();
        mEditor.commit();
    }

    public static synchronized LocalData instance() {
        if (mInstance == null) {
            mInstance = new LocalData();
        }

        return mInstance;
    }

    /**
     * Returns early once both the preferences and the editor exist, so later calls reuse the same
     * editor; it works on instance() fields, so it sets up the singleton whichever object it is
     * called on.
     */
    public synchronized void onCreate() {
        if (instance().mSharedPref != null && instance().mEditor != null) {
            return;
        }

        instance().mSharedPref = Defs.GlobalContext.getSharedPreferences(instance().FILE_NAME, Context.MODE_PRIVATE);
        instance().mEditor = instance().mSharedPref.edit();
    }

    public synchronized void addDataUpdatedListener(LocalDataChangeListener listener) {
        mDataChangedListeners.add(listener);
    }

    /**
     * Listeners run later on the UI thread through Tools.executeInUi, after this method has
     * returned; num is new minus old and value is the new value.
     */
    public synchronized void OnDataChanged(String code, float num, float value) {
        Tools.executeInUi(() -> {
            Log.d("UI thread", "I am the UI thread");

            for (int i = 0; i < mDataChangedListeners.size(); ++i) {
                mDataChangedListeners.get(i).OnDataChanged(code, num, value);
            }
        });
    }

    /**
     * The counter is stored as a float and truncated here, e.g. a stored 3.0 gives 3.
     */
    public int getNumberAppOpened() {
        return getVariableFloat(TimesAppOpenedParamName, 0f).intValue();
    }

    /**
     * Read-modify-write with an absent key counting as 0, so the first launch stores 1 and
     * listeners get num 1.
     */
    public void updateNumberAppOpened() {
        setVariableFloat(TimesAppOpenedParamName, getVariableFloat(TimesAppOpenedParamName, 0f) + 1);
    }

    /**
     * True until FirstStartApp has been written as Active, because an absent key reads as
     * NotActive through getVariableFloat's default.
     */
    public synchronized boolean isFirstStartApp() {
        return !getActive(FirstStartApp);
    }

    public boolean getMute() {
        return getActive(Mute);
    }

    public void setMute(boolean flag) {
        setActive(Mute, flag);
    }

    public synchronized void addLearn(float val) {
        setLearn(getLearn() + val);
    }

    public synchronized void setLearn(float val) {
        setVariableFloat(Learn, val);
    }

    /**
     * Reads mSharedPref directly, without getVariableFloat's lazy onCreate; an absent key gives 0.
     * The other typed getters below work the same way.
     */
    public synchronized Float getLearn() {
        return mSharedPref.getFloat(Learn, 0);
    }

    public synchronized void addDiamonds(float val) {
        setDiamonds(getDiamonds() + val);
    }

    public synchronized void setDiamonds(float val) {
        setVariableFloat(Diamonds, val);
    }

    public synchronized Float getDiamonds() {
        return mSharedPref.getFloat(Diamonds, 0);
    }

    public synchronized void addMoney(float val) {
        setMoney(getMoney() + val);
    }

    public synchronized void setMoney(float val) {
        setVariableFloat(Money, val);
    }

    /**
     * An absent key yields DefaultMoney, so addMoney(20) on a fresh save stores 120.
     */
    public synchronized Float getMoney() {
        return mSharedPref.getFloat(Money, DefaultMoney);
    }

    public synchronized Float getFood() {
        return mSharedPref.getFloat(Food, ResourceDefaultValue);
    }

    public synchronized void addFood(float val) {
        setFood(getFood() + val);
    }

    /**
     * Clamped to 0..100, e.g. getFood 95 followed by addFood(10) computes 105 and stores 100.
     */
    public synchronized void setFood(float val) {
        setToVariableFloatRestricted(Food, val, 0f, 100f);
    }

    public synchronized Float getHappy() {
        return mSharedPref.getFloat(Happy, ResourceDefaultValue);
    }

    public synchronized void addHappy(float val) {
        setHappy(getHappy() + val);
    }

    public synchronized void setHappy(float val) {
        setToVariableFloatRestricted(Happy, val, 0f, 100f);
    }

    public synchronized Float getSleep() {
        return mSharedPref.getFloat(Sleep, ResourceDefaultValue);
    }

    public synchronized void addSleep(float val) {
        setSleep(getSleep() + val);
    }

    public synchronized void setSleep(float val) {
        setToVariableFloatRestricted(Sleep, val, 0f, 100f);
    }

    public synchronized Float getClean() {
        return mSharedPref.getFloat(Clean, ResourceDefaultValue);
    }

    public synchronized void addClean(float val) {
        setClean(getClean() + val);
    }

    public synchronized void setClean(float val) {
        setToVariableFloatRestricted(Clean, val, 0f, 100f);
    }

    public synchronized void setSleeping(boolean flag) {
        setActive(IsSleeping, flag);
    }

    public synchronized boolean isSleeping() {
        return getActive(IsSleeping);
    }

    public synchronized void updateResourceConsumedTime() {
        setVariableLong(ResourceConsumedTime, System.currentTimeMillis());
    }

    public synchronized Long getResourceConsumedTime() {
        // With nothing stored it returns the current time, so an elapsed time computed against it
        // comes out near zero.
        return mSharedPref.getLong(ResourceConsumedTime, System.currentTimeMillis());
    }

    /**
     * The four needs ignore min and max and use their own 0..100 clamp. Any other code adds val to
     * its stored value (absent counts as 0) and clamps with the given bounds, e.g. stored 8, val 5
     * and max 10 store 10.
     */
    public synchronized void addToVariableFloatRestricted(String code, float val, Float min, Float max) {
        if (code.equals(Happy)) {
            addHappy(val);
        } else if (code.equals(Clean)) {
            addClean(val);
        } else if (code.equals(Sleep)) {
            addSleep(val);
        } else if (code.equals(Food)) {
            addFood(val);
        } else {
            float res = val + mSharedPref.getFloat(code, 0);
            setToVariableFloatRestricted(code, res, min, max);
        }
    }

    /**
     * A null bound leaves that side open. A value inside the bounds is written unchanged;
     * otherwise the violated bound is written instead, and each write notifies listeners.
     */
    public synchronized void setToVariableFloatRestricted(String code, float val,
                                                          Float min, Float max) {
        boolean clamped = false;
        if (min != null && val < min) {
            setVariableFloat(code, min);
            clamped = true;
        }
        if (max != null && val > max) {
            setVariableFloat(code, max);
            clamped = true;
        }
        if (!clamped) {
            setVariableFloat(code, val);
        }
    }

    public synchronized boolean setActive(String code, boolean active) {
        if (active) {
            return setVariableFloat(code, Active);
        }

        return setVariableFloat(code, NotActive);
    }

    public synchronized boolean getActive(String code) {
        return getVariableFloat(code) == Active;
    }

    public synchronized Float getVariableFloat(String code) {
        if (mSharedPref == null) {
            onCreate();
        }
        return mSharedPref.getFloat(code, NotActive);
    }

    public synchronized Float getVariableFloat(String code, Float defaultValue) {
        if (mSharedPref == null) {
            onCreate();
        }
        return mSharedPref.getFloat(code, defaultValue);
    }

    /**
     * Always returns true. The old value used for the delta defaults to 0 when absent, and commit
     * writes synchronously before listeners are scheduled. Checking mEditor alone is enough
     * because onCreate sets mSharedPref and mEditor together.
     */
    public synchronized boolean setVariableFloat(String code, float val) {
        if (mEditor == null) {
            onCreate();
        }
        float oldVal = mSharedPref.getFloat(code, 0);
        mEditor.putFloat(code, val);
        mEditor.commit();
        OnDataChanged(code, val - oldVal, val);
        return true;
    }

    public synchronized Long getVariableLong(String code, long defaultValue) {
        if (mSharedPref == null) {
            onCreate();
        }
        return mSharedPref.getLong(code, defaultValue);
    }

    /**
     * Unlike setVariableFloat, this does not notify change listeners.
     */
    public synchronized boolean setVariableLong(String code, long val) {
        if (mEditor == null) {
            onCreate();
        }
        mEditor.putLong(code, val);
        mEditor.commit();
        return true;
    }

    /**
     * Receives the key, the change and the new value, always on the UI thread.
     */
    interface LocalDataChangeListener {
        void OnDataChanged(String code, float num, float value);
    }
}
