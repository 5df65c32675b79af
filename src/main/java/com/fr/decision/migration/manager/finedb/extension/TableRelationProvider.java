/*
 * Supplies table relation data: a map from entity classes to sets of related classes, and an
 * ordered list of table topologies.
 */
package com.fr.decision.migration.manager.finedb.extension;

import com.fr.decision.backup.TableTopology;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public interface TableRelationProvider {

    Map<Class, Set<Class>> getRelationEntityMap();

    LinkedList<TableTopology> getTableTopologies();
}
