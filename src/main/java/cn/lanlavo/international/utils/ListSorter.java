/*
 * Sorts with a Comparator that, for each pair, finds a public no-argument method by reflection on
 * each item's own class and compares the returned values as Comparable. The lookup runs anew on
 * every comparison.
 */
package cn.lanlavo.international.utils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list in place by the value one no-argument method returns for each item. The name may
 * be the method itself ("getPaperId") or the property it reads ("alarmTime" for getAlarmTime).
 */
public class ListSorter<T> {

    public void sortByMethod(List<T> list, final String name, final boolean descending) {
        if (list == null || list.size() < 2) {
            return;
        }
        Collections.sort(list, new Comparator<T>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(T a, T b) {
                Comparable va = (Comparable) valueOf(a, name);
                Comparable vb = (Comparable) valueOf(b, name);
                int result;
                if (va == null || vb == null) {
                    // Null values, and null items, sort first when ascending and last when
                    // descending; two nulls compare equal.
                    result = va == vb ? 0 : (va == null ? -1 : 1);
                } else {
                    // Values of different types, or values that are not Comparable, throw
                    // ClassCastException out of the sort.
                    result = va.compareTo(vb);
                }
                return descending ? -result : result;
            }
        });
    }

    private static Object valueOf(Object item, String name) {
        if (item == null) {
            return null;
        }
        try {
            return findMethod(item.getClass(), name).invoke(item);
        } catch (Exception e) {
            // Any lookup or call failure, including an empty name, leaves the sort as an
            // IllegalArgumentException naming the method and the class.
            throw new IllegalArgumentException("cannot read " + name + " of " + item.getClass().getName(), e);
        }
    }

    private static Method findMethod(Class<?> type, String name) throws NoSuchMethodException {
        try {
            return type.getMethod(name);
        } catch (NoSuchMethodException e) {
            // Only the "get" form is tried second: "alarmTime" becomes getAlarmTime, while an "is"
            // getter is not found.
            return type.getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
        }
    }
}
