/*
 * Stateless interpolation helpers: lerp rounds to an int, and lerpInRange clamps outside a
 * sub-range of the fraction.
 */
package animation;

/**
 * Linear interpolation between two values.
 */
public final class LerpUtils {

    /**
     * startValue + fraction * (endValue - startValue), rounded: lerp(0, 100, 0.255f) gives 26.
     */
    public static int lerp(int startValue, int endValue, float fraction) {
        // Math.round rounds halves up, so lerp(0, 10, 0.25f) gives 3 from 2.5, and lerp(0, -10,
        // 0.25f) gives -2 from -2.5.
        return startValue + Math.round(fraction * (endValue - startValue));
    }

    /**
     * Interpolates over the fraction range [startFraction, endFraction] only: below it gives
     * startValue, above it endValue. lerpInRange(1, 0, 0, 0.5f, 0.25f) gives 0.5.
     */
    public static float lerpInRange(float startValue, float endValue, float startFraction, float endFraction, float fraction) {
        if (fraction < startFraction) {
            return startValue;
        }
        if (fraction > endFraction) {
            return endValue;
        }
        float rangeFraction = (fraction - startFraction) / (endFraction - startFraction);
        return startValue + rangeFraction * (endValue - startValue);
    }
}
