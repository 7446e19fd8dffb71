/*
 * Read access to four values of one shared type, in a fixed order.
 */
package common.tuple;

public interface Quadruple<T> {
    T first();
    T second();
    T third();
    T fourth();
}
