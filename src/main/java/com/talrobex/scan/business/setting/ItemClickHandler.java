package com.talrobex.scan.business.setting;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * This is a bound reference to onMenuItemClick with arity 1. The receiver must be a SettingActivity,
 * or the cast fails on the first click.
 */
public final class ItemClickHandler extends FunctionReferenceImpl implements Function1 {

    public ItemClickHandler(Object receiver) {
        super(1, receiver, SettingActivity.class, "onMenuItemClick", "onMenuItemClick(I)V", 0);
    }

    @Override
    public Object invoke(Object nameRes) {
        // The boxed Integer from the adapter is unboxed before forwarding.
        onItemClick(((Number) nameRes).intValue());
        return Unit.INSTANCE;
    }

    public final void onItemClick(int nameRes) {
        ((SettingActivity) this.receiver).onMenuItemClick(nameRes);
    }
}
