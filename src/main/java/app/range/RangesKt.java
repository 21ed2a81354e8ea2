/*
 * Public entry point for the range helpers. Each method forwards to the same-named static in
 * RangesInternalKt, which this class extends, so results and failures match the delegate's, such
 * as the exception from coerceIn and the empty range from until.
 */
package app.range;

import kotlin.ranges.IntProgression;

public abstract class RangesKt extends RangesInternalKt {
    public static int maxOf(int a, int b) {
        return RangesInternalKt.maxOf(a, b);
    }

    public static long maxOf(long a, long b) {
        return RangesInternalKt.maxOf(a, b);
    }

    public static int minOf(int a, int b) {
        return RangesInternalKt.minOf(a, b);
    }

    public static long minOf(long a, long b) {
        return RangesInternalKt.minOf(a, b);
    }

    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        // Throws IllegalArgumentException when minimumValue exceeds maximumValue, as the delegate
        // does.
        return RangesInternalKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static long coerceIn(long value, long minimumValue, long maximumValue) {
        return RangesInternalKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static IntProgression downTo(int a, int b) {
        return RangesInternalKt.downTo(a, b);
    }

    /** Creates a range from a up to, but not including, b. */
    public static IntRange until(int a, int b) {
        // until(a, Integer.MIN_VALUE) returns the shared empty range rather than a wrapped one.
        return RangesInternalKt.until(a, b);
    }
}
