/*
 * Compares the letter strings with String.compareTo, so cities sharing a letter compare equal and
 * a stable sort keeps their input order.
 */
package com.dalvotor.cheif.utils;

import com.dalvotor.cheif.models.CityInfo;

import java.util.Comparator;

/**
 * 按拼音首字母排列城市。
 */
public class PinyinComparator implements Comparator<CityInfo> {

    @Override
    public int compare(CityInfo lhs, CityInfo rhs) {
        return lhs.getLetter().compareTo(rhs.getLetter());
    }
}
