package com.fr.decision.update.acquirer;

import com.fr.decision.update.agent.EmbedConfigAcquirer;
import com.fr.decision.update.agent.V8ConfigAcquirer;
import com.fr.log.FineLoggerFactory;

/**
 * 选择执行更新脚本的引擎：能创建v8运行时就用v8，否则退回内置的JS引擎
 */
public class AcquirerSelector {

    private AcquirerSelector() {
    }

    public static Acquirer select() {
        try {
            return new V8ConfigAcquirer();
        } catch (Throwable e) {
            // v8 只有 x86_64 的本地库，其它平台或加载失败时使用内置引擎
            FineLoggerFactory.getLogger().info("v8 runtime is not available, use the embedded script engine: {}", e.getMessage());
            return new EmbedConfigAcquirer();
        }
    }
}
