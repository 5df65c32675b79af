// Stand-in for the product's core interface of the state server's storage: named maps of values with aliases and expiry.
package com.fr.store;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Storage behind the state services: for each name space, values by key, each with aliases and an optional
 * expiry time (milliseconds from now; 0 or less for none).
 */
public interface StateStorage {

    void put(String nameSpace, String key, Object value, String[] aliases, long expireMillis);

    Object get(String nameSpace, String key);

    void delete(String nameSpace, String key);

    void deleteAlias(String nameSpace, String alias);

    List<Object> getAlias(String nameSpace, String alias);

    Set<String> keysOfSameAlias(String nameSpace, String alias);

    Set<String> aliasesOfKey(String nameSpace, String key);

    Map<String, Object> getAllEntries(String nameSpace);

    void clearAll(String nameSpace);
}
