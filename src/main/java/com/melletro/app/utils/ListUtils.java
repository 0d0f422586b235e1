/*
 * Sorts a list by field values read through reflection: sort builds a comparator that tries the
 * named fields in order, and value reads one field of one element as text.
 */
package com.melletro.app.utils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListUtils {

    /**
     * Sorts list in place by the named fields in turn (each compared as text), ascending where
     * asc is true.
     */
    public static <T> void sort(List<T> list, final String[] fields, final boolean[] asc) {
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                for (int i = 0; i < fields.length; i++) {
                    // Values compare as strings, so "10" sorts before "9", and a null field
                    // compares as the text "null". asc needs at least as many entries as fields.
                    int c = value(a, fields[i]).compareTo(value(b, fields[i]));
                    if (c != 0) {
                        return asc[i] ? c : -c;
                    }
                }
                return 0;
            }
        });
    }

    private static String value(Object o, String name) {
        try {
            // getDeclaredField finds only fields declared on the element's own class, not
            // inherited ones; an unknown name stops the sort with IllegalArgumentException.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return String.valueOf(f.get(o));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
    }
}
