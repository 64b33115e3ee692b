/*
 * Sorts beans by an ordered list of property names that are resolved once by reflection from a
 * sample object, each as a public field or as a "getX" getter with no arguments. compare walks the
 * keys in order, and the first key whose values differ decides, scaled by that key's order. Key
 * values must be Comparable, and keys that cannot be read or are null on either side are passed
 * over.
 */
package com.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

public class BeanComparator<T> implements Comparator<T> {


    /**
     * Multiplied into each key's compareTo result, so DESC flips its sign.
     */
    public static final int ORDER_ASC = 1;
    public static final int ORDER_DESC = -1;
    private String[] beanFields;
    private Method[] getters;
    private Field[] fields;
    private int[] orders;

    public BeanComparator(T t, String... beanFields) {
        this.beanFields = beanFields;

        getters = new Method[beanFields.length];
        fields = new Field[beanFields.length];
        orders = new int[beanFields.length];

        for (int i = 0; i < beanFields.length; i++) {
            String field = beanFields[i];
            boolean flag = false;

            try {
                // getField finds public fields only. A name can resolve both as a field and as a
                // getter, in which case compare uses the field.
                fields[i] = t.getClass().getField(field);
                flag = true;
            } catch (NoSuchFieldException e) {
            }

            try {
                // "age" becomes "getAge", so each name must have at least one character.
                field = "get" + field.substring(0, 1).toUpperCase() + field.substring(1);
                getters[i] = t.getClass().getMethod(field);
                flag = true;
            } catch (NoSuchMethodException e) {
            }

            if (!flag) {
                Log.e("Dev", "Object does not have field: " + beanFields[i]);
            }

            orders[i] = ORDER_ASC;
        }
    }

    /**
     * Replaces the array indexed like the constructor's names, so pass one entry per name; 0
     * leaves that key ascending. With names ("lastName", "age") and orders (ORDER_ASC,
     * ORDER_DESC), equal last names and ages 30 vs 25 give compareTo 1, times -1 is -1, so the
     * 30-year-old sorts first.
     */
    public void setOrders(int... orders) {
        this.orders = orders;
    }

    @Override
    public int compare(T arg0, T arg1) {

        // A null bean sorts before a non-null one; two nulls are equal.
        if (arg0 == null) return arg1 == null ? 0 : -1;
        if (arg1 == null) return 1;


        int result = 0;

        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != null) {
                try {

                    Object value0;
                    Object value1;

                    value0 = fields[i].get(arg0);
                    value1 = fields[i].get(arg1);

                    // When either value is null, this key is skipped rather than ordered and the
                    // next key decides.
                    if (value0 != null && value1 != null) {
                        result = ((Comparable) value0).compareTo(value1);
                        if (result != 0) {
                            result = orders[i] == 0 ? result : orders[i] * result;
                            return result;
                        }
                    } else {
                        System.out.println(beanFields[i]);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else if (getters[i] != null) {
                try {
                    Object value0 = getters[i].invoke(arg0);
                    Object value1 = getters[i].invoke(arg1);

                    if (value0 != null && value1 != null) {
                        result = ((Comparable) value0).compareTo(value1);
                        if (result != 0) {
                            return orders[i] == 0 ? result : orders[i] * result;
                        }
                    } else {
                        System.out.println(beanFields[i]);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                }

            }

        }

        // Reached when every readable key compares equal, which makes the two beans a tie.
        return 0;
    }
}
