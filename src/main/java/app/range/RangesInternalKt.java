/*
 * Static integer helpers for half-open and descending ranges, for larger and smaller of two
 * values, and for clamping a value into closed bounds. RangesKt re-exposes each one publicly.
 */
package app.range;

import kotlin.ranges.IntProgression;

abstract class RangesInternalKt extends RangeBase {
    /** Creates a range from a up to, but not including, b. */
    public static IntRange until(int a, int b) {
        // b - 1 would wrap to Integer.MAX_VALUE when b is Integer.MIN_VALUE, so that case, where
        // nothing lies below b, returns the shared empty range. Otherwise until(0, 3) gives 0..2
        // and until(3, 3) gives the empty 3..2.
        return b <= Integer.MIN_VALUE ? IntRange.Companion.getEmpty() : new IntRange(a, b - 1);
    }

    public static int maxOf(int a, int b) {
        return Math.max(a, b);
    }

    public static long maxOf(long a, long b) {
        return Math.max(a, b);
    }

    public static int minOf(int a, int b) {
        return Math.min(a, b);
    }

    public static long minOf(long a, long b) {
        return Math.min(a, b);
    }

    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        // Inverted bounds throw instead of picking one. Equal bounds are allowed and always return
        // that single value.
        if(minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue
                    + " is less than minimum " + minimumValue + ".");
        }

        // For example coerceIn(15, 0, 10) is 10, coerceIn(-3, 0, 10) is 0 and coerceIn(7, 0, 10)
        // is 7.
        return value < minimumValue?minimumValue:(value > maximumValue?maximumValue:value);
    }

    public static long coerceIn(long value, long minimumValue, long maximumValue) {
        if(minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue
                    + " is less than minimum " + minimumValue + ".");
        }

        return value < minimumValue?minimumValue:(value > maximumValue?maximumValue:value);
    }

    public static IntProgression downTo(int a, int b) {
        // Step -1 makes a descending progression, so downTo(5, 2) yields 5, 4, 3, 2, while an a
        // below b gives an empty one.
        return IntProgression.Companion.fromClosedRange(a, b, -1);
    }

}
