// Stand-in for the product's core enum com.fr.module.ModuleAttribute: names of a module's attributes.
package com.fr.module;

/**
 * Names of the attributes a module carries (set by the start-up code with Module.setAttribute).
 */
public enum ModuleAttribute {
    /** version of the product the module belongs to */
    Version,
    /** level (grade) of the module */
    Level
}
