package com.talrobex.scan.business.util.ktx;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function3;

public final class CombineWith3Observer1<T> implements Observer<Object> {
    public Function3<T, Object, Object, Object> combiner;

    public LiveData<T> source1;
    public LiveData<Object> source2;
    public LiveData<Object> source3;

    public MediatorLiveData<Object> result;

    /**
     * Runs when any watched source changes. The value passed in is ignored. All three sources are
     * re-read, and any may be null before its first emission.
     */
    @Override
    public final void onChanged(Object value) {
        T component1 = source1.getValue();
        Object component2 = source2.getValue();
        Object component3 = source3.getValue();
        result.setValue(combiner.invoke(component1, component2, component3));
    }
}
