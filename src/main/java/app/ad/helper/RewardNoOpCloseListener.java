/*
 * Shared do-nothing three-argument callback, used as the default onClosed of RewardVideoAdHelper;
 * it takes the ad, the reward flag and whether a second ad follows.
 */
package app.ad.helper;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import admodel.AdData;

import org.jetbrains.annotations.NotNull;

public final class RewardNoOpCloseListener extends Lambda<Unit> implements Function3<AdData, Boolean, Boolean, Unit> {
    public static final RewardNoOpCloseListener INSTANCE = new RewardNoOpCloseListener();

    /**
     * Arity 3 matches Function3.
     */
    public RewardNoOpCloseListener() {
        super(3);
    }

    @Override
    @NotNull
    public final Unit invoke(AdData adData, Boolean rewarded, Boolean hasNext) {
        handle(adData, rewarded, hasNext);
        return Unit.INSTANCE;
    }

    /**
     * Only rejects a null ad; unboxing either Boolean in invoke throws if it is null.
     */
    public final void handle(@NotNull AdData adData, boolean rewarded, boolean hasNext) {
        Intrinsics.checkNotNullParameter(adData, "<anonymous parameter 0>");
    }
}
