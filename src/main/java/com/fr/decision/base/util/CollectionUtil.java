/*
 * Generic helpers that turn collections into lists, sets and maps through caller-supplied
 * converters, intersect and split sets, and maintain maps whose values group items into sets or
 * lists. The converters come in a throwing variant, a non-throwing variant, and a filtering
 * variant whose accept decides which elements get converted. Most helpers build and return new
 * collections. The list form of getIntersection, removeAll and the addTo methods change the
 * caller's arguments in place.
 */
package com.fr.decision.base.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtil {
    public interface MapIteratee<T,P> {
        P convert(T t) throws Exception;
    }

    /**
     * Keeps input order with one output per input; a null list or converter gives null, not an
     * empty list, and an exception from convert aborts the whole mapping.
     */
    public static  <T, P> List<P> map(Collection<T> tList, MapIteratee<T,P> mapIteratee) throws Exception {
        if (tList == null || mapIteratee == null) {
            return null;
        }
        List<P> pList = new ArrayList<P>(tList.size());

        for (T t : tList) {
            pList.add(mapIteratee.convert(t));
        }

        return pList;
    }

    /**
     * Like map, but equal converted values collapse, so the result can be smaller than the input.
     */
    public static  <T, P> Set<P> mapToSet(Collection<T> tList, MapIteratee<T,P> mapIteratee) throws Exception {
        if (tList == null || mapIteratee == null) {
            return null;
        }
        Set<P> pList = new HashSet<P>(tList.size());

        for (T t : tList) {
            pList.add(mapIteratee.convert(t));
        }

        return pList;
    }

    public interface SafeMapIteratee<T, P> {
        P convert(T t);
    }

    public interface FilterSafeMapIteratee<T,P> extends SafeMapIteratee<T, P> {
        boolean accept(T t);
    }


    /**
     * Unlike the throwing overload, a null list is not checked here and fails as soon as the loop
     * starts.
     */
    public static  <T, P> Set<P> mapToSet(Collection<T> list, SafeMapIteratee<T, P> mapIteratee) {
        Set<P> set = new HashSet<P>();
        for (T t : list) {
            P convert = mapIteratee.convert(t);
            set.add(convert);
        }
        return set;
    }


    /**
     * A FilterSafeMapIteratee is also a SafeMapIteratee, and Java picks this more specific
     * overload for it; rejected elements are never passed to convert.
     */
    public static  <T, P> Set<P> mapToSet(Collection<T> list, FilterSafeMapIteratee<T, P> mapIteratee) {
        Set<P> set = new HashSet<P>();
        for (T t : list) {
            if (mapIteratee.accept(t)) {
                P convert = mapIteratee.convert(t);
                set.add(convert);
            }
        }
        return set;
    }

    /**
     * Indexes elements by the key convert derives; when two elements share a key, the one iterated
     * later replaces the earlier.
     */
    public static  <K,V> Map<K,V> convertToMap(Collection<V> list,SafeMapIteratee<V,K> mapIteratee) {
        Map<K, V> map = new HashMap<K, V>();
        for (V v : list) {
            map.put(mapIteratee.convert(v), v);
        }
        return map;
    }

    /**
     * Groups every element under its key in iteration order; keying [ab, c, de] by length gives
     * {2=[ab, de], 1=[c]}.
     */
    public static  <K,V> Map<K, List<V>> convertToMapWithMultiValue(Collection<V> list, SafeMapIteratee<V,K> mapIteratee) {
        Map<K, List<V>> map = new HashMap<K, List<V>>();
        for (V v : list) {
            K k = mapIteratee.convert(v);
            List<V> vs;
            if (!map.containsKey(k)) {
                 vs = new ArrayList<V>();
                 vs.add(v);
                 map.put(k,vs);
            } else {
                map.get(k).add(v);
            }
        }
        return map;
    }


    /**
     * Keeps only keys present in both maps; the value comes from map1 unless map1 maps the key to
     * null, in which case map2's value is used.
     */
    public static  <K,V> Map<K,V> getIntersection(Map<K, V> map1, Map<K, V> map2) {
        Set<K> key = new HashSet<K>();
        Set<K> key1 = map1.keySet();
        Set<K> key2 = map2.keySet();
        key.addAll(key1);
        key.retainAll(key2);
        Map<K,V> ret = new HashMap<K, V>(key.size());
        for (K k : key) {
            V v = map1.get(k);
            if (v == null) {
                v = map2.get(k);
            }
            ret.put(k,v);
        }
        return ret;
    }

    /**
     * Builds a new set, so neither argument is changed.
     */
    public static  <T> Set<T> getIntersection(Set<T> map1, Set<T> map2) {
        Set<T> ret = new HashSet<T>();
        ret.addAll(map1);
        ret.retainAll(map2);
        return ret;

    }

    /**
     * When both lists exist, array1 itself is trimmed to elements also in array2 and returned. If
     * only one list is non-null, it is returned unchanged. The result is null only when both lists
     * are null.
     */
    public static  <T> List<T> getIntersection(List<T> array1,List<T> array2) throws Exception {
        if (array1 != null && array2 != null) {
            boolean success = array1.retainAll(array2);
            if (success) {
                return array1;
            } else {
                return array1;
            }
        }

        if (array1 != null) {
            return array1;
        }

        if (array2 != null) {
            return array2;
        }

        return null;
    }


    /**
     * Creates a key's set on first use, so later calls with that key add to the same set; a null
     * map is ignored.
     */
    public static  <K,V>  void addToSetMap(K k,V v, Map<K, Set<V>> targetMap) {
        if (targetMap == null) {
            return;
        }
        Set<V> list = targetMap.get(k);
        if (list == null) {
            list = new HashSet<V>();
            targetMap.put(k,list);
        }

        list.add(v);

    }

    public static  <K,V>  void addToSetMap(K k,Set<V> v, Map<K, Set<V>> targetMap) {
        if (targetMap == null) {
            return;
        }
        Set<V> list = targetMap.get(k);
        if (list == null) {
            list = new HashSet<V>();
            targetMap.put(k,list);
        }

        list.addAll(v);

    }



    /**
     * Merges each source key's set into the target's set for that key; only targetMap is
     * null-checked, so sourceMap must be non-null.
     */
    public static  <K,V> void addToSetMapAll(Map<K, Set<V>> targetMap,Map<K, Set<V>> sourceMap) {
        if (targetMap == null) {
            return;
        }

        for (Map.Entry<K, Set<V>> entry : sourceMap.entrySet()) {
            K k = entry.getKey();
            Set<V> list = targetMap.get(k);
            if (list == null) {
                list = new HashSet<V>();
                targetMap.put(k,list);
            }

            list.addAll(entry.getValue());
        }
    }

    public static  <K,V> void addToListMap(K k,V v, Map<K, List<V>> targetMap) {
        if (targetMap == null) {
            return;
        }
        List<V> list = targetMap.get(k);
        if (list == null) {
            list = new ArrayList<V>();
            targetMap.put(k,list);
        }

        list.add(v);
    }

    /**
     * Equal sizes plus an intersection as large as set1 means every element of set1 is in set2, so
     * both sets hold the same elements.
     */
    public static  <T> boolean isSetEquals(Set<T> set1, Set<T> set2) {
        if (set1 == null && set2 == null) {
            return true;
        }
        if (set1 == null || set2 == null) {
            return false;
        }
        if (set1.size() != set2.size()) {
            return false;
        }

        Set<T> intersection = CollectionUtil.getIntersection(set1, set2);
        if (intersection.size() == set1.size()) {
            return true;
        }

        return false;
    }

    /**
     * Cuts the set into chunks of at most size elements in iteration order; seven elements with
     * size 3 give chunks of 3, 3 and 1. A set no larger than size is returned itself as the only
     * chunk, and a null set or non-positive size gives an empty list.
     */
    public static <T>  List<Set<T>> splitSet(Set<T> c, int size) {
        List<Set<T>> result = new LinkedList<Set<T>>();
        if (c == null || size <= 0) {
            return result;
        }

        if (c.size() <= size) {
            result.add(c);
            return result;
        }

        int i = 0;
        int j = 1;
        Set<T> set = new HashSet<T>();
        result.add(set);
        for (T t : c) {
            // i counts elements seen and j is the current chunk number, so element i fits while
            // (j-1)*size <= i < j*size. With size 3, i = 3 fails 3 < 3, so j becomes 2 and a new
            // chunk starts.
            if (i >= (j - 1) * size && i < j * size) {
                set.add(t);
            } else {
                j++;
                set = new HashSet<T>();
                set.add(t);
                result.add(set);
            }
            i++;
        }

        return result;
    }

    /**
     * Probes the larger set for each element of the smaller one, so the cost follows the smaller
     * size; a null argument gives an empty set.
     */
    public static  <T> Set<T> retainAll(Set<T> set1, Set<T> set2) {
        Set<T> result = new HashSet<T>();
        if (set1 == null || set2 == null){
            return result;
        }
        Set<T> big = set2;
        Set<T> small = set1;
        if (set1.size() > set2.size()) {
            big = set1;
            small = set2;
        }

        for (T t : small) {
            if (big.contains(t)) {
                result.add(t);
            }
        }
        return result;
    }


    public static  <K,V> void removeAll(Map<K, V> map, Set<K> keySet) {
        if (map == null || keySet == null) {
            return;
        }
        // Walks whichever side is smaller, the map's entries or the keys; removal goes through the
        // iterator so the map is not changed under its own loop.
        if (map.size() < keySet.size()) {
            Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<K, V> entry = iterator.next();
                if (keySet.contains(entry.getKey())) {
                    iterator.remove();
                }
            }
        } else {
            for (K k : keySet) {
                map.remove(k);
            }
        }
    }


}
