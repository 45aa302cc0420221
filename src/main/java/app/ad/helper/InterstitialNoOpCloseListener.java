/*
 * Shared do-nothing two-argument callback, used as the default onAdResult of InterstitialAdHelper,
 * so click events have a target before a caller sets one.
 */
package app.ad.helper;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import admodel.AdData;

import org.jetbrains.annotations.NotNull;

public final class InterstitialNoOpCloseListener extends Lambda<Unit> implements Function2<AdData, Boolean, Unit> {
    public static final InterstitialNoOpCloseListener INSTANCE = new InterstitialNoOpCloseListener();

    /**
     * Arity 2 matches Function2.
     */
    public InterstitialNoOpCloseListener() {
        super(2);
    }

    @Override
    @NotNull
    public final Unit invoke(AdData adData, Boolean success) {
        handle(adData, success);
        return Unit.INSTANCE;
    }

    /**
     * Only rejects a null ad; a null Boolean passed to invoke fails earlier, when it is unboxed
     * for this call.
     */
    public final void handle(@NotNull AdData adData, boolean success) {
        Intrinsics.checkNotNullParameter(adData, "<anonymous parameter 0>");
    }
}
