/*
 * Holds two int values fixed at construction and returns them through two getters; nothing in the
 * class changes them afterwards.
 */
package app.geometry;

public class IntPair {
    private int first;
    private int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return this.first;
    }

    public int getSecond() {
        return this.second;
    }
}
