package com.telvifen.myanimegirl2;

/**
 * Wraps one float stored in LocalData under mStoreTag, with an optional upper and lower bound that
 * add clamps the new sum to. Setters return this for chaining. Reads and writes always go through
 * LocalData, so the object keeps no copy of the value.
 */
public class BaseStoreParam {
    private String mStoreTag;

    /**
     * A null bound means that side is not clamped.
     */
    private Float mMaxValue;
    private Float mMinValue;
    private Float mDefValue;

    public BaseStoreParam(String storeTag, Float defaultValue) {
        mStoreTag = storeTag;
        mMaxValue = null;
        mMinValue = null;
        mDefValue = defaultValue;
    }

    public BaseStoreParam setMax(Float maxValue){
        mMaxValue = maxValue;
        return this;
    }

    public BaseStoreParam setMin(Float minValue){
        mMinValue = minValue;
        return this;
    }

    public BaseStoreParam setDefault(Float defaultValue){
        mDefValue = defaultValue;
        return this;
    }

    public void resetToDefault(){
        LocalData.instance().setVariableFloat(mStoreTag, mDefValue);
    }

    public Float get() {
        return LocalData.instance().getVariableFloat(mStoreTag, mDefValue);
    }

    /**
     * The maximum is applied before the minimum, so if min exceeds max the result is min. Example:
     * stored 95, add 10, max 100 gives 100. value must be non-null, since it is unboxed.
     */
    public void add(Float value) {
        Float summed = get() + value;

        if (mMaxValue != null){
            summed = Math.min(summed, mMaxValue);
        }
        if (mMinValue != null){
            summed = Math.max(summed, mMinValue);
        }

        LocalData.instance().setVariableFloat(mStoreTag, summed);
    }

    public Float getMax(){
        return mMaxValue;
    }

    public Float getMin(){
        return mMinValue;
    }
}
