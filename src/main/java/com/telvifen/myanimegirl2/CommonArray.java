/*
 * Keeps a list of mixed objects that callers read back by index through typed getters, which cast;
 * add returns this for chaining.
 */
package com.telvifen.myanimegirl2;

import java.util.ArrayList;

public class CommonArray {

    private ArrayList<Object> mObjects;

    public CommonArray() {
        mObjects = new ArrayList<>();
    }

    CommonArray add(Object object){
        mObjects.add(object);
        return this;
    }

    Float getFloat(int index){
        // A value of another type throws ClassCastException, and an index out of range throws
        // IndexOutOfBoundsException.
        return (Float)mObjects.get(index);
    }
    Integer getInt(int index){
        return (Integer)mObjects.get(index);
    }
    String getStr(int index){
        return (String)mObjects.get(index);
    }
    Boolean getBool(int index){
        return (Boolean)mObjects.get(index);
    }
}
