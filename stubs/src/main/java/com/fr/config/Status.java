// Stand-in for the product's core enum com.fr.config.Status: whether a visual configuration item is shown.
package com.fr.config;

/**
 * Whether an {@link Identifier} item is shown in the visual configuration page.
 */
public enum Status {
    SHOW,
    HIDE
}
