/*
 * Functional-style helpers over collections. forEach applies an action, the filter overloads
 * return filtered copies without touching their input, and removeDuplicates edits a list in place.
 * The argument's static type picks the overload, so a List goes to the List version and only other
 * Collection types reach the reflective clone version.
 */
package com.privotra.support;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZCollections<E> {
    public interface ZFilterator<E> {
        boolean test(E member);
    }

    public interface ZActionInterface<E> {
        void doAction(E object);
    }

    public interface  ZMapFilterator<K,V> {
        boolean test(K key,  V obj );
    }

    public static <E> void forEach(Collection<E> collection, ZActionInterface<E> action) {
        for (E el : collection) {
            action.doAction(el);
        }
    }
    public static <E> void forEach(ZActionInterface<E> action, E ... elements) {
        for ( E el : elements) {
            action.doAction(el);
        }
    }

    public static <E> Collection<E> filter( Collection<E> collection, ZFilterator<E> func) {
        Collection<E> filtered;
        try {
            // Calls the collection's public clone through reflection, which works for types such
            // as ArrayList and HashSet. Without one, the stack trace is printed and
            // UnsupportedOperationException is thrown.
            filtered = ((Collection<E>) collection.getClass().getMethod("clone").invoke(collection));

            Iterator<E> i = filtered.iterator();
            while (i.hasNext()) {
                E obj = i.next();
                if ( func.test(obj) == false) {
                    i.remove();
                }
            }

            return filtered;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        throw new UnsupportedOperationException("Collection is not clonable");
    }

    public static <E> List<E> filter(List<E> list, ZFilterator<E> func) {
        // The copy is a LinkedList whatever the input list type, and removals go through its
        // iterator.
        List<E> filtered = new LinkedList<E>(list);
        Iterator<E> i = filtered.iterator();
        while (i.hasNext()) {
            E obj = i.next();
            if ( func.test(obj) == false) {
                i.remove();
            }
        }
        return filtered;
    }

    public static <E> Set<E> filter(Set<E> set, ZFilterator<E> func) {
        // The result is a HashSet, so any ordering of a sorted or linked input set is lost.
        Set<E> filtered = new HashSet<E>(set);
        Iterator<E> i = filtered.iterator();
        while (i.hasNext()) {
            E obj = i.next();
            if ( func.test(obj) == false) {
                i.remove();
            }
        }
        return filtered;
    }

    public static <K,V> Map<K, V> filter(Map<K, V> map, ZMapFilterator<K,V> func) {
       // Works on a HashMap copy; removing through the entry iterator avoids
       // ConcurrentModificationException.
       Map<K, V> filterMap = new HashMap<>(map);
        Iterator<Map.Entry<K, V>> entries = filterMap.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry<K, V> entry = entries.next();
            if ( func.test(entry.getKey(), entry.getValue()) == false) {
                entries.remove();
            }
        }
        return filterMap;
    }

    /**
     * Keeps the first occurrence of each element as judged by equals and hashCode; for example, a,
     * b, a, c, b becomes a, b, c. The list's iterator must support remove.
     */
    public static <T> void removeDuplicates(List<T> list) {
        Set<T> set = new HashSet<T>();
        Iterator<T> iter = list.iterator();
        while (iter.hasNext()) {
            T t = iter.next();
            if (set.contains(t)) {
                iter.remove();
            } else {
                set.add(t);
            }
        }
    }


}
