/*
 * One observer instance merges three LiveData sources into a MediatorLiveData through a
 * three-argument combiner, so any of the three changing recomputes the result.
 */
package com.talrobex.scan.business.util.ktx;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function3;

public final class CombineWith3Observer<T> implements Observer<Object> {
    /**
     * Every field is public and must be assigned before the observer is registered, because
     * onChanged dereferences each one directly.
     */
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
        T first = source1.getValue();
        Object second = source2.getValue();
        Object third = source3.getValue();
        // setValue is a main-thread call, matching where mediator source callbacks are delivered.
        result.setValue(combiner.invoke(first, second, third));
    }
}
