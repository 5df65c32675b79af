// Stand-in for the product's core class com.fr.message.impl.BaseMessagePoolImpl: the notices waiting to be sent, in memory.
package com.fr.message.impl;

import com.fr.message.BaseMessage;
import com.fr.message.BaseMessagePool;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The notices waiting to be sent, kept in memory and safe to use from many threads.
 */
public class BaseMessagePoolImpl implements BaseMessagePool {

    private static final BaseMessagePoolImpl INSTANCE = new BaseMessagePoolImpl();

    private final Queue<BaseMessage> queue = new ConcurrentLinkedQueue<BaseMessage>();

    private BaseMessagePoolImpl() {
    }

    public static BaseMessagePoolImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void insertMessage(BaseMessage message) {
        if (message != null) {
            queue.offer(message);
        }
    }

    @Override
    public BaseMessage popMessage() {
        return queue.poll();
    }

    @Override
    public int size() {
        return queue.size();
    }
}
