/*
 * Shared do-nothing Function0, used as the default onFail of RewardVideoAdHelper, which runs it
 * when the first ad fails.
 */
package app.ad.helper;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class RewardNoOpFailAction extends Lambda<Unit> implements Function0<Unit> {
    public static final RewardNoOpFailAction INSTANCE = new RewardNoOpFailAction();

    /**
     * Arity 0 means no arguments.
     */
    public RewardNoOpFailAction() {
        super(0);
    }

    @Override
    @NotNull
    public final Unit invoke() {
        handle();
        return Unit.INSTANCE;
    }

    public final void handle() {
    }
}
