/*
 * Runs an update script in a V8 runtime and reads the object the script returns into a
 * FinallyObject. The constructor creates the runtime. prepare registers loadClass, console, Files
 * and the normalProperties variables on it. execute runs one script and then releases the runtime,
 * so an instance serves one prepare-then-execute pass.
 */
package com.fr.decision.update.agent;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.fr.decision.update.acquirer.AbstractAcquirer;
import com.fr.decision.update.data.FinallyObject;
import com.fr.decision.update.script.Files;
import com.fr.general.GeneralUtils;
import com.fr.script.Console;
import com.fr.script.InvokeUtils;

import java.util.Map;

/**
 * 通过v8去执行脚本，这里我们注入了很多变量，详见{@code AbstractAcquirer}
 * 脚本中还可以使用注入的 console、Files 对象和 loadClass 方法。
 */
public class V8ConfigAcquirer extends AbstractAcquirer
{
    /**
     * Owned by this instance; execute releases it in its finally block.
     */
    private V8 v8;

    public V8ConfigAcquirer()
    {
        this.v8 = V8.createV8Runtime();
    }

    public void prepare()
    {
        //注入 JAVA 方法: loadClass, 判断 classpath 下是否存在这个 class
        v8.registerJavaMethod(new JavaCallback()
        {
            // Returns true when the class named by the first argument loads, and false when it is
            // missing or its definition cannot be loaded. parameters is released in finally on
            // every path.
            public Object invoke(V8Object receiver, V8Array parameters)
            {
                String className = parameters.getString(0);
                try
                {
                    GeneralUtils.classForName(className);
                    return true;
                }
                catch (ClassNotFoundException e)
                {
                    return false;
                }
                catch (NoClassDefFoundError e)
                {
                    return false;
                }
                finally
                {
                    parameters.release();
                }
            }
        }, "loadClass");

        // The Java handles for console and Files are released right after registration. Script
        // code still reaches these objects through the globals added to v8; only the Java-side
        // handle is freed.
        V8Object v8Console = new V8Object(v8);
        v8.add("console", v8Console);

        Console console = new Console();
        InvokeUtils.registerJavaMethods(v8Console, console);
        v8Console.release();

        V8Object v8Files = new V8Object(v8);
        v8.add("Files", v8Files);

        Files files = new Files();
        InvokeUtils.registerJavaMethods(v8Files, files);
        v8Files.release();

        Map<String, String> map = normalProperties();
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            // Each normalProperties entry becomes a global string in the script, e.g. $os.
            v8.add(entry.getKey(), entry.getValue());
        }
    }

    public FinallyObject execute(String config) throws IllegalStateException
    {
        FinallyObject finallyObject = FinallyObject.create();
        try {
            // The script's final value must be an object. Its add, deletes and modify arrays are
            // read one after another, and any array that isUndefined reports as absent is skipped.
            V8Object returnV8Object = v8.executeObjectScript(config);

            V8Array addArray = returnV8Object.getArray(OPERATE_ADD);
            if(!addArray.isUndefined()){
                int len = addArray.length();
                for (int i=0; i<len; ++i){
                    V8Object addObject = addArray.getObject(i);
                    finallyObject.registerAdd(addObject.getString(TYPE_SOURCE), addObject.getString(TYPE_TARGET));
                    // Each element object is released after it is read, because J2V8 handles hold
                    // native references until they are released.
                    addObject.release();
                }
                addArray.release();
            }

            V8Array deleteArray = returnV8Object.getArray(OPERATE_DELETE);
            if (!deleteArray.isUndefined()){
                int len = deleteArray.length();
                for (int i=0; i<len; ++i){
                    // Delete entries are read as plain strings, not source/target objects.
                    finallyObject.registerDelete(deleteArray.getString(i));
                }
                deleteArray.release();
            }

            V8Array modifyArray = returnV8Object.getArray(OPERATE_MODIFY);
            if (!modifyArray.isUndefined()){
                int len = modifyArray.length();
                for (int i=0; i<len; ++i){
                    V8Object modifyObject = modifyArray.getObject(i);
                    finallyObject.registerModify(modifyObject.getString(TYPE_SOURCE), modifyObject.getString(TYPE_TARGET));
                    modifyObject.release();
                }
                modifyArray.release();
            }
            
            returnV8Object.release();
        } catch (Exception e){
            // Any failure, including a result that is not an object, is wrapped in
            // IllegalStateException.
            throw new IllegalStateException(e);
        } finally {
            // Runs on success and on failure alike, so the runtime cannot be used after any
            // execute. Passing true asks J2V8 to report handles that are still open.
            v8.release(true);
        }

        return finallyObject;
    }
}
