// Stand-in for the product's core interface com.fr.message.BaseMessagePool: notices waiting to be sent.
package com.fr.message;

/**
 * Notices waiting to be sent, first in first out.
 */
public interface BaseMessagePool {

    void insertMessage(BaseMessage message);

    /**
     * @return the oldest waiting notice, taken out of the pool; null when none waits
     */
    BaseMessage popMessage();

    int size();
}
