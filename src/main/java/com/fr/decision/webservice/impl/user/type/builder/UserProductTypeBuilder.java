/*
 * Keeps a static registry of builders keyed by priority and merges their extra-property keys for a
 * user into a list of key strings. Builders add themselves through `register`. Afterwards,
 * `getUserExtraProperties` asks every registered builder for its keys, removes duplicates and
 * converts each key with `getKey()`.
 */
package com.fr.decision.webservice.impl.user.type.builder;

import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class UserProductTypeBuilder {

    /**
     * `TreeMap` keeps the builders in ascending priority order when iterated, and `put` on an
     * existing priority replaces the earlier builder. For example, registering two builders with
     * priority 0 leaves only the second one.
     */
    private static TreeMap<Integer, UserProductTypeBuilder> builders =
            new TreeMap<Integer, UserProductTypeBuilder>();

    public abstract Set<ExtraPropertyKey> generateUserExtraProperties(User user);

    /**
     *
     * @return  优先级, 同一优先级只保留最后注册的构造器
     */
    public abstract int priority();

    public static void register(UserProductTypeBuilder userProductType) {
        if (userProductType == null) {
            throw new IllegalArgumentException("userProductType should not be null");
        }

        // The priority is read once, here. A builder whose `priority()` later returns a different
        // value stays under its original key.
        builders.put(userProductType.priority(), userProductType);
    }

    public static List<String> getUserExtraProperties(User user) {
        List<String> results = new ArrayList<String>();

        // With nothing registered, the result is an empty list, never null.
        if (builders.isEmpty()) {
            return results;
        }

        // The union is a `HashSet`, so a key returned by several builders appears once. The final
        // list order follows hash iteration, not builder priority.
        Set<ExtraPropertyKey> extraPropertyKeys = new HashSet<ExtraPropertyKey>();
        for(Map.Entry<Integer, UserProductTypeBuilder> entry: builders.entrySet()) {
            extraPropertyKeys.addAll(entry.getValue().generateUserExtraProperties(user));
        }

        // Each key becomes its string form through `getKey()`. Two distinct keys with the same
        // string would therefore both be added.
        for(ExtraPropertyKey extraPropertyKey: extraPropertyKeys) {
            results.add(extraPropertyKey.getKey());
        }

        return results;
    }

}
