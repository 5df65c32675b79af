// Stand-in for the product's core enum com.fr.io.context.info.RepositoryApplyPolicy: how an installed repository is put to use.
package com.fr.io.context.info;

/**
 * EXCLUSIVE makes the repository the one that holds the resource files; SELECTABLE only puts it in service
 * so that it can be reached by name.
 */
public enum RepositoryApplyPolicy {
    EXCLUSIVE,
    SELECTABLE
}
