/*
 * Singleton that runs one update cycle: it picks an Acquirer through AcquirerSelector, prepares
 * it, downloads the script from the URL as UTF-8 text and executes it.
 */
package com.fr.decision.update.acquirer;

import com.fr.decision.update.data.FinallyObject;
import com.fr.decision.update.exception.UpdateException;
import com.fr.general.IOUtils;
import com.fr.general.http.HttpToolbox;
import com.fr.log.FineLoggerFactory;

import java.io.IOException;
import java.io.InputStream;

public class JSEngine
{
    private final static JSEngine engine = new JSEngine();

    private JSEngine()
    {
    }

    public static JSEngine getEngine()
    {
        return engine;
    }

    /**
     * Returns null on both failure paths. An IOException from downloading or reading is logged as
     * an UpdateException. Any exception from execute is logged and the method returns the
     * still-null result.
     */
    public FinallyObject executeJS(String url)
    {
        try
        {
            //根据config创建Acquirer
            Acquirer acquirer = AcquirerSelector.select();

            //初始化脚本上下文环境
            acquirer.prepare();
            //根据url连接下载config
            InputStream in = HttpToolbox.download(url);
            String script = IOUtils.inputStream2String(in, "UTF-8");

            FinallyObject finallyObject = null;

            //执行config拿到处理结果。
            try
            {
                finallyObject = acquirer.execute(script);
            }
            catch (Exception e)
            {
                FineLoggerFactory.getLogger().error(e, e.getMessage());
            }

            return finallyObject;
        }
        catch (IOException e)
        {
            UpdateException exception = new UpdateException(e.getMessage());
            FineLoggerFactory.getLogger().error(exception.getErrorMessage(), e);
        }

        return null;
    }
}
