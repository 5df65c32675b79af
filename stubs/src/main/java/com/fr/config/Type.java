// Stand-in for the product's core enum com.fr.config.Type: the role of a configuration table in a backup.
package com.fr.config;

/**
 * Role of a configuration table in a backup: the main key/value table or a fellow table restored with it.
 */
public enum Type {
    Main,
    Fellow
}
