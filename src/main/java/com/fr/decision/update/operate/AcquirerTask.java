/*
 * A Callable that returns the string it was built with, unchanged, on every call.
 */
package com.fr.decision.update.operate;

import java.util.concurrent.Callable;

public class AcquirerTask implements Callable<String> {
    private String info;

    public AcquirerTask(String info) {
        this.info = info;
    }

    @Override
    public String call() {
        return info;
    }
}
