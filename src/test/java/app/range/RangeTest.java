/*
 * Checks the app.range types IntRange, IntProgressionIterator and the RangesKt helpers. It covers
 * inclusive bounds, emptiness, equality, hashing, printing, the until and downTo builders,
 * coercion and running an iterator to its end. Each test builds values directly and compares them
 * with fixed expectations.
 */
package app.range;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.ranges.IntProgression;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RangeTest {

    @Test
    public void rangeComparesHashesAndPrints() {
        IntRange range = new IntRange(2, 5);
        // Both ends are inclusive: 2 and 5 are in 2..5, while 1 and 6 are not.
        assertTrue(range.contains(2) && range.contains(5));
        assertFalse(range.contains(1) || range.contains(6));
        assertFalse(range.isEmpty());
        assertEquals(new IntRange(2, 5), range);
        assertNotEquals(new IntRange(2, 6), range);
        // The expected 67 is 31 × 2 + 5, using the first and last of 2..5.
        assertEquals(67, range.hashCode());
        assertEquals("2..5", range.toString());

        IntRange empty = IntRange.Companion.getEmpty();
        assertTrue(new IntRange(5, 2).isEmpty());
        // Any empty range equals the shared empty one even though its bounds, 5 and 2, differ from
        // the printed "1..0". Empty ranges hash to -1.
        assertEquals(empty, new IntRange(5, 2));
        assertEquals(-1, new IntRange(5, 2).hashCode());
        assertEquals("1..0", empty.toString());
    }

    @Test
    public void untilAndDownTo() {
        // until excludes its end, so until(3, 7) is 3..6 and until(5, 5) is empty.
        assertEquals(new IntRange(3, 6), RangesKt.until(3, 7));
        assertTrue(RangesKt.until(5, 5).isEmpty());
        // No int lies below Integer.MIN_VALUE to serve as a last value, and the expected result is
        // empty.
        assertTrue(RangesKt.until(0, Integer.MIN_VALUE).isEmpty());

        IntProgression down = RangesKt.downTo(5, 2);
        // downTo gives step -1, so the iterator built from its first, last and step yields 5, 4,
        // 3, 2.
        assertEquals(Arrays.asList(5, 4, 3, 2),
                values(new IntProgressionIterator(down.getFirst(), down.getLast(), down.getStep())));
    }

    @Test
    public void coerceInMinAndMax() {
        assertEquals(10, RangesKt.coerceIn(12, 0, 10));
        assertEquals(0, RangesKt.coerceIn(-3, 0, 10));
        assertEquals(5L, RangesKt.coerceIn(5L, 0L, 10L));
        assertEquals(2, RangesKt.minOf(2, 7));
        assertEquals(7L, RangesKt.maxOf(2L, 7L));
        try {
            // A minimum above the maximum is an empty range, which coerceIn rejects with
            // IllegalArgumentException.
            RangesKt.coerceIn(1, 10, 0);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("empty range"));
        }
    }

    @Test
    public void iteratorStopsAtLast() {
        // Step 2 from 1 lands exactly on 7 after 1, 3 and 5, and a further nextInt must throw
        // NoSuchElementException.
        IntProgressionIterator it = new IntProgressionIterator(1, 7, 2);
        assertEquals(Arrays.asList(1, 3, 5, 7), values(it));
        assertNextFails(it);

        // A first value of 5 past a last of 2 with a positive step yields no values at all.
        IntProgressionIterator empty = new IntProgressionIterator(5, 2, 1);
        assertFalse(empty.hasNext());
        assertNextFails(empty);
    }

    private static List<Integer> values(IntProgressionIterator it) {
        List<Integer> values = new ArrayList<>();
        while (it.hasNext()) {
            values.add(it.nextInt());
        }
        return values;
    }

    private static void assertNextFails(IntProgressionIterator it) {
        try {
            it.nextInt();
            fail();
        } catch (NoSuchElementException expected) {
        }
    }
}
