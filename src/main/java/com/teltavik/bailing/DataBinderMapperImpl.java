/*
 * Supplies the data-binding mapper list: a() returns a new one-element list holding the
 * base-adapters DataBinderMapperImpl from the androidx data-binding library package.
 */
package com.teltavik.bailing;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import unnamed.Me;

public class DataBinderMapperImpl extends Me {
    static {
        SparseIntArray internalMap = new SparseIntArray(0);
    }

    @Override
    public final List a() {
        ArrayList arrayList = new ArrayList<Me>(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }
}
