/*
 * Sorts activities in ascending order of the Integer each maps to, and uses name order when two
 * values are equal; every compared activity needs a map entry.
 */
package com.model;

import com.greendao.dbmodel.WarmUpActivity;

import java.util.Comparator;
import java.util.Map;

/**
 * Compares activities by their mapped value, then by name ascending
 */
public class ValueComparator implements Comparator<WarmUpActivity> {
    private Map<WarmUpActivity, Integer> map;

    public ValueComparator(Map<WarmUpActivity, Integer> map) {
        this.map = map;
    }

    @Override
    public int compare(WarmUpActivity lhs, WarmUpActivity rhs) {
        // Example: values 3 and 5 give -2, so lhs sorts first.
        if( map.get(lhs) - map.get(rhs) == 0 ){
            return (lhs.getName().compareTo(rhs.getName()));
        } else {
            return map.get(lhs) - map.get(rhs);
        }
    }


}
