/*
 * Supplies the message table relations through TableRelationProvider as a lazily created
 * singleton. getTableTopologies builds its list fresh on each call from the classes registered in
 * MessageEntityFactory at that moment. The relation entity map is always empty.
 */
package com.fr.decision.system.message;

import com.fr.decision.backup.TableTopology;
import com.fr.decision.migration.manager.finedb.extension.TableRelationProvider;
import com.fr.decision.system.entity.message.MessageEntity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class MessageTableRelation implements TableRelationProvider {
    /**
     * volatile is what makes the double-checked locking below work, and the second null check
     * inside the lock stops two threads from each creating an instance.
     */
    private static volatile MessageTableRelation messageTableRelation = null;

    public static MessageTableRelation getInstance() {
        if (messageTableRelation == null) {
            synchronized (MessageTableRelation.class) {
                if (messageTableRelation == null) {
                    messageTableRelation = new MessageTableRelation();
                }
            }
        }
        return messageTableRelation;
    }

    private MessageTableRelation() {

    }

    @Override
    public Map<Class, Set<Class>> getRelationEntityMap() {
        return new HashMap<Class, Set<Class>>();
    }

    @Override
    public LinkedList<TableTopology> getTableTopologies() {
        LinkedList<TableTopology> tableTopologies = new LinkedList<TableTopology>();
        // The MessageEntity topology goes first, and every registered class becomes its child and
        // also gets its own entry; with two classes registered, the list holds three topologies.
        TableTopology messageTableTopology = new TableTopology(MessageEntity.class);
        tableTopologies.add(messageTableTopology);
        for(Class clazz : MessageEntityFactory.getAllClass()){
            messageTableTopology.addChildrenTable(clazz);
            tableTopologies.add(new TableTopology(clazz, false));
        }
        return tableTopologies;
    }

}
