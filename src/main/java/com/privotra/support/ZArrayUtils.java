/*
 * Helpers for shuffling arrays in place and building delimited strings.
 */
package com.privotra.support;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ZArrayUtils {
    public static <T> void shuffle (T[] array){
        Random rng = new Random();
        int n = array.length;
        // Fisher–Yates shuffle. k is drawn from 0 to n-1 before n drops, so the last unshuffled
        // slot swaps with itself or an earlier one. For length 3, slot 2 swaps with k in 0..2,
        // then slot 1 with k in 0..1; lengths 0 and 1 are untouched.
        while (n > 1) {
            int k = rng.nextInt(n);
            --n;


            // Swap element.
            swap(array, n, k);
        }
    }

    private static <T> void swap ( T[] array, int i, int j)
    {
        T t = array[i];
        array[i] = array[j];
        array[j] = t;
    }

    public static String join(List<String> array, String glue){
        StringBuilder csv = new StringBuilder();
        // The delimiter starts empty so no glue leads: a, b, c joined with & gives a&b&c.
        String delim = "";
        for (String value : array) {
            csv.append(delim).append(value);
            delim = glue;
        }
        return csv.toString();
    }

    public static String makeParams(Map<String,String> params) {
        List<String> arr = new LinkedList<>();
        for( Map.Entry<String,String> entry : params.entrySet()){
            // Pairs follow the map's iteration order, and String.format writes a null value as
            // null.
            String line = String.format("%s=%s",entry.getKey() , entry.getValue());
            arr.add(line);
        }
        return ZArrayUtils.join(arr, "&");
    }


}
