/*
 * One observer instance merges two LiveData sources into a MediatorLiveData through a two-argument
 * combiner.
 */
package com.talrobex.scan.business.util.ktx;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function2;

public final class CombineWith2Observer<T> implements Observer<Object> {
    /**
     * All four fields are public and must be set before the observer is added to the mediator,
     * because onChanged uses each of them without a null check.
     */
    public Function2<T, Object, Object> combiner;

    public LiveData<T> source1;
    public LiveData<Object> source2;

    public MediatorLiveData<Object> result;

    /**
     * Runs when any watched source changes. The value passed in is ignored. Both sources are
     * re-read, and either may be null if it hasn't emitted yet.
     */
    @Override
    public final void onChanged(Object value) {
        T first = source1.getValue();
        Object second = source2.getValue();
        // setValue must run on the main thread, which is where mediator source callbacks arrive.
        result.setValue(combiner.invoke(first, second));
    }
}
