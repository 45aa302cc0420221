/*
 * Shared do-nothing one-argument callback, used as the default onVideoSkip of RewardVideoAdHelper
 * until setOnVideoSkip replaces it.
 */
package app.ad.helper;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import admodel.AdData;

import org.jetbrains.annotations.NotNull;

public final class RewardNoOpVideoSkipListener extends Lambda<Unit> implements Function1<AdData, Unit> {
    public static final RewardNoOpVideoSkipListener INSTANCE = new RewardNoOpVideoSkipListener();

    /**
     * Arity 1 matches Function1.
     */
    public RewardNoOpVideoSkipListener() {
        super(1);
    }

    @Override
    @NotNull
    public final Unit invoke(AdData adData) {
        handle(adData);
        return Unit.INSTANCE;
    }

    /**
     * Its only effect is to throw when the ad is null.
     */
    public final void handle(@NotNull AdData adData) {
        Intrinsics.checkNotNullParameter(adData, "");
    }
}
