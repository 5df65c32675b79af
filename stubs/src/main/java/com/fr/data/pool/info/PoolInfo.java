// Stand-in for the product's core class com.fr.data.pool.info.PoolInfo: the state of a data connection's pool.
package com.fr.data.pool.info;

import java.io.Serializable;

/**
 * State of the pool of a data connection: connections in use, idle, and the most allowed. All 0 for a connection
 * without pool.
 */
public class PoolInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int numActive;
    private int numIdle;
    private int maxActive;

    public PoolInfo() {
    }

    public PoolInfo(int numActive, int numIdle, int maxActive) {
        this.numActive = numActive;
        this.numIdle = numIdle;
        this.maxActive = maxActive;
    }

    public int getNumActive() {
        return numActive;
    }

    public int getNumIdle() {
        return numIdle;
    }

    public int getMaxActive() {
        return maxActive;
    }
}
