/*
 * Raw Comparator that casts both arguments to City, so any other element type throws
 * ClassCastException.
 */
package com.elsavo.android.activity;

import com.elsavo.android.entity.City;

import java.util.Comparator;

/**
 * Orders cities by index letter, "#" (the fixed top entry) first, then by name.
 */
class CityComparator implements Comparator {

    CityComparator(SelectCityActivity activity) {
    }

    @Override
    public int compare(Object a, Object b) {
        City first = (City) a;
        City second = (City) b;
        if (!first.getLetter().equals(second.getLetter())) {
            if ("#".equals(first.getLetter()) || "#".equals(second.getLetter())) {
                // Example: letters "#" and "A" give -1 for the "#" city; two "#" cities fall
                // through to the name comparison.
                return "#".equals(first.getLetter()) ? -1 : 1;
            }
            return first.getLetter().compareTo(second.getLetter());
        }
        return first.getName().compareTo(second.getName());
    }
}
