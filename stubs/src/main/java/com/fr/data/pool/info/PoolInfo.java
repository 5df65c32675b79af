// Stand-in for the product's core class com.fr.data.pool.info.PoolInfo: the state of a data connection's pool.
package com.fr.data.pool.info;

import java.io.Serializable;

/**
 * State of the pool of a data connection. Nothing in the project reads the state (the service that hands it out
 * has no caller), so this stand-in carries none.
 */
public class PoolInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
