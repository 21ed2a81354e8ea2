package app.range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

/** An iterator over a progression of values of type Int.
 * @property step the number by which the value is incremented on each step.
 */
public final class IntProgressionIterator extends IntIterator {
    /**
     * Only ever added to next, so after the last value next may step past last without being read.
     */
    private final int step;
    private final int last;
    private boolean hasRemaining;
    private int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        this.hasRemaining = true;
        // Empty when first lies beyond last in the direction of step, e.g. first 5, last 2, step
        // 1.
        if (step > 0 ? first > last : first < last) {
            this.hasRemaining = false;
        }
        // For an empty progression next equals last while hasRemaining is false, so the first
        // nextInt throws.
        this.next = this.hasRemaining ? first : this.last;
    }

    @Override
    public boolean hasNext() {
        return this.hasRemaining;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Ends only on exact equality with last, so last must be reachable from first by step: 1,
        // 3, 5, 7 for first 1, last 7, step 2.
        if (value == this.last) {
            if (this.hasRemaining) {
                this.hasRemaining = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next += this.step;
        }
        return value;
    }
}
