package app.range;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

/** A range of values of type `Int`. */
public final class IntRange extends IntProgression
{
    /** The companion instance of the class IntRange. */
    public static final Companion Companion = new Companion(null);
    /** An empty range of values of type Int. */
    private static final IntRange EMPTY = new IntRange(1, 0);
    /**
     * A companion object for the class IntRange.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final IntRange getEmpty() {
            return IntRange.emptyRange();
        }
    }

    /** Checks if the range contains the specified value. */
    public boolean contains(int value) {
        // Both bounds inclusive: 2..5 contains 2 and 5.
        return this.getFirst() <= value && value <= this.getLast();
    }

    /**
     * Checks if the range is empty.
     *
     * The range is empty if its start value is greater than the endInclusive value.
     */
    @Override
    public boolean isEmpty() {
        // The shared empty range is 1..0, which qualifies because first exceeds last.
        return this.getFirst() > this.getLast();
    }

    /**
     * Compares this object with the specified object for equality.
     *
     * Two IntRange objects are considered equal, if both are empty or if
     * both have equal start and endInclusive values.
     *
     * @param other the other object
     * @return `true` if the other object is equal to this IntRange object; `false` otherwise.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Any two empty ranges are equal whatever their bounds, so 5..2 equals 1..0.
            if (this.isEmpty() && ((IntRange)other).isEmpty()) {
                return true;
            }
            if (this.getFirst() == ((IntProgression)other).getFirst()) {
                if (this.getLast() == ((IntProgression)other).getLast()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a hash code value of the object.
     *
     * If this object is empty, the returned value is `-1`, otherwise the returned value is
     * a result of formula `31 * start + endInclusive`.
     */
    @Override
    public int hashCode() {
        // All empty ranges share -1, keeping hashCode consistent with equals. For 2..5 this gives
        // 31 * 2 + 5 = 67.
        return this.isEmpty()?-1:31 * this.getFirst() + this.getLast();
    }

    /** Returns a string representation of the object. */
    @Override
    public String toString() {
        // Prints the raw bounds, so the empty range prints as 1..0.
        return this.getFirst() + ".." + this.getLast();
    }

    public Integer getStart() {
        return this.getFirst();
    }

    public Integer getEndInclusive() {
        return this.getLast();
    }

    public IntRange(int start, int endInclusive) {
        // The step is always 1, so iteration counts upward one value at a time.
        super(start, endInclusive, 1);
    }

    /** Returns the shared empty range. */
    public static final IntRange emptyRange() {
        return EMPTY;
    }
}
