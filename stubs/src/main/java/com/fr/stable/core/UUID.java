// Stand-in for the product's core class com.fr.stable.core.UUID: random identifiers (java.util.UUID underneath).
package com.fr.stable.core;

/**
 * A random (version 4) identifier; its text is the usual 36-character form.
 */
public final class UUID {

    private final java.util.UUID uuid;

    private UUID(java.util.UUID uuid) {
        this.uuid = uuid;
    }

    public static UUID randomUUID() {
        return new UUID(java.util.UUID.randomUUID());
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
