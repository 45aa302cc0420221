/*
 * A zero-argument callback that finishes the given MainActivity when invoked; MainActivity's exit
 * ad calls it on dismissal, so closing that ad closes the screen.
 */
package com.talrobex.scan.business.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FinishActivityAction extends Lambda implements Function0 {
    public final MainActivity activity;

    public FinishActivityAction(MainActivity activity) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        // Returns Unit because Function0 must yield a value.
        this.finishActivity();
        return Unit.INSTANCE;
    }

    public final void finishActivity() {
        this.activity.finish();
    }

}
