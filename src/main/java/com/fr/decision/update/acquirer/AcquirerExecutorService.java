/*
 * Queues AcquirerTask jobs on one single-threaded executor, created when the class loads, so
 * submitted jobs run one at a time in order of submission. Each job's String result comes back
 * through the returned Future.
 */
package com.fr.decision.update.acquirer;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.decision.update.operate.AcquirerTask;
import com.fr.module.ModuleContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * @description 给执行获取器的服务，里面只放了一个线程，所有的操作都是排队提交
 */
public class AcquirerExecutorService
{
    private static ExecutorService executorService =
            ModuleContext.getExecutor().newSingleThreadExecutor(new NamedThreadFactory("AcquirerExecutorService"));

    public static Future<String> registerJob(AcquirerTask job)
    {
        return executorService.submit(job);
    }
}
