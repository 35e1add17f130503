/*
 * Keeps ints in a doubling array with a count of used slots; every method is synchronized on the
 * instance, so each call sees the list whole.
 */
package jet.util;

/**
 * An ordered list of int values.
 */
public class intChain {
    /**
     * Slots from count onward hold leftovers and are never read.
     */
    private int[] data = new int[16];
    private int count = 0;

    public synchronized int size() {
        return count;
    }

    /** A copy of the values, in order. */
    public synchronized int[] elements() {
        // Only the used slots are copied, so a caller may change the result without affecting the
        // list.
        int[] copy = new int[count];
        System.arraycopy(data, 0, copy, 0, count);
        return copy;
    }

    public synchronized int firstElement() {
        if (count == 0)
            throw new java.util.NoSuchElementException();
        return data[0];
    }

    public synchronized int lastElement() {
        if (count == 0)
            throw new java.util.NoSuchElementException();
        return data[count - 1];
    }

    public synchronized void insertElementAt(int value, int index) {
        if (index < 0 || index > count)
            throw new ArrayIndexOutOfBoundsException(index);
        // A full array doubles, 16 to 32 to 64, before the shift below, so there is always a free
        // slot at the end.
        if (count == data.length) {
            int[] bigger = new int[data.length * 2];
            System.arraycopy(data, 0, bigger, 0, count);
            data = bigger;
        }
        // Moves the values from index onward one slot right; with index equal to count nothing
        // moves and the value is appended.
        System.arraycopy(data, index, data, index + 1, count - index);
        data[index] = value;
        count++;
    }

    /** Removes the first occurrence of value; false when there is none. */
    public synchronized boolean removeElement(int value) {
        for (int i = 0; i < count; i++) {
            if (data[i] == value) {
                // Closes the gap by shifting the tail left; later duplicates of value stay.
                System.arraycopy(data, i + 1, data, i, count - i - 1);
                count--;
                return true;
            }
        }
        return false;
    }

    public synchronized int removeLastElement() {
        // lastElement throws on an empty list before count is touched, so count never goes below
        // zero.
        int last = lastElement();
        count--;
        return last;
    }
}
