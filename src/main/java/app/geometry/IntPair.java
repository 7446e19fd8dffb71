package app.geometry;

/**
 * Immutable pair of ints; both values are fixed at construction.
 */
public class IntPair {
    private int first;
    private int second;

    public IntPair(int i, int i2) {
        this.first = i;
        this.second = i2;
    }

    public int getFirst() {
        return this.first;
    }

    public int getSecond() {
        return this.second;
    }
}
