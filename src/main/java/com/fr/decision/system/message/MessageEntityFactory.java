/*
 * Keeps one shared set of message entity classes that other code registers and removes.
 * MessageTableRelation reads this set to build the message table topology.
 */
package com.fr.decision.system.message;

import com.fr.decision.system.entity.message.AbstractMessageEntity;
import com.fr.module.tool.ActivatorToolBox;

import java.util.HashSet;
import java.util.Set;

public class MessageEntityFactory {
    /**
     * The HashSet passed through ActivatorToolBox.sandbox is the single registry that every static
     * method here shares.
     */
    private static final Set<Class<? extends AbstractMessageEntity>> container = ActivatorToolBox.sandbox(new HashSet<Class<? extends AbstractMessageEntity>>());

    public static void register(Class<? extends AbstractMessageEntity> entityClass) {
        // Registering a class that is already present throws IllegalArgumentException instead of
        // being ignored.
        if (container.contains(entityClass)) {
            throw new IllegalArgumentException("Message entity class:" + entityClass.getName() + " has been registered!");
        }
        container.add(entityClass);
    }

    public static void remove(Class<? extends AbstractMessageEntity> messageEntityClass) {
        container.remove(messageEntityClass);
    }

    public static Set<Class<? extends AbstractMessageEntity>> getAllClass() {
        // Returns the live set itself, so later register, remove and reset calls are visible to
        // holders of this reference.
        return container;
    }

    public static void reset(){
        container.clear();
    }



}
