/*
 * Click callback that takes any item and position and does nothing, shared as one instance where a
 * list needs a listener but no action.
 */
package com.talrobex.scan.business.util;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

public final class NoOpItemClick extends Lambda<Unit> implements Function2<Object, Integer, Unit> {
    public static final NoOpItemClick INSTANCE = new NoOpItemClick();

    public final void onItemClick(Object item, int position) {
        // no-op
    }

    @Override
    public Unit invoke(Object item, Integer position) {
        onItemClick(item, position);
        return Unit.INSTANCE;
    }

    public NoOpItemClick() {
        // The arity of 2 matches the two arguments of invoke.
        super(2);
    }
}
