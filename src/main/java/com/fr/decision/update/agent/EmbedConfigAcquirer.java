/*
 * Runs an update script in the engine from ScriptFactory and parses the script's string result as
 * a JSON object, which it turns into a FinallyObject. prepare must run first: it creates the
 * engine and binds console, files and the normalProperties variables as globals, and execute
 * evaluates on that engine.
 */
package com.fr.decision.update.agent;

import com.fr.decision.update.acquirer.AbstractAcquirer;
import com.fr.decision.update.acquirer.Acquirer;
import com.fr.decision.update.data.FinallyObject;
import com.fr.decision.update.script.Files;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.script.Console;
import com.fr.script.ScriptFactory;

import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

/**
 * 通过内置的JS引擎去执行脚本。
 * <p>
 * 这里注入了很多变量，详见{@code AbstractAcquirer}
 * 脚本中还可以使用注入的 console 和 files 对象。
 */
public class EmbedConfigAcquirer extends AbstractAcquirer {
    private ScriptEngine scriptEngine = null;

    public EmbedConfigAcquirer() {}

    /**
     * Each call replaces scriptEngine with a fresh engine, so bindings from an earlier call do not
     * carry over.
     */
    public void prepare() {
        scriptEngine = ScriptFactory.newScriptEngine();
        scriptEngine.put("console", new Console());
        scriptEngine.put("files", new Files());

        Map<String, String> globalVariables = normalProperties();
        for (Map.Entry<String, String>entry: globalVariables.entrySet()){
            scriptEngine.put(entry.getKey(), entry.getValue());
        }
    }

    public FinallyObject execute(String script) throws IllegalStateException {
        try {
            FinallyObject finallyObject = FinallyObject.create();
            // The script's last value must be a String holding a JSON object, e.g.
            // {"add":[{"source":"a.jar","target":"lib/a.jar"}],"deletes":["lib/b.jar"]}. A
            // non-String result makes the cast throw ClassCastException, which the ScriptException
            // catch does not wrap.
            JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, (String) scriptEngine.eval(script));
            // Each section is optional: when getJSONArray returns null, that section is skipped.
            JSONArray array = jsonObject.getJSONArray(OPERATE_ADD);
            if (array != null){
                for(int i = 0, len = array.length(); i<len; i++){
                    JSONObject jo = array.getJSONObject(i);
                    finallyObject.registerAdd(jo.getString(Acquirer.TYPE_SOURCE), jo.getString(Acquirer.TYPE_TARGET));
                }
            }

            array = jsonObject.getJSONArray(OPERATE_MODIFY);
            if (array != null){
                for(int i = 0, len = array.length(); i<len; i++){
                    JSONObject jo = array.getJSONObject(i);
                    finallyObject.registerModify(jo.getString(Acquirer.TYPE_SOURCE), jo.getString(Acquirer.TYPE_TARGET));
                }
            }

            array = jsonObject.getJSONArray(OPERATE_DELETE);
            if (array != null){
                for(int i = 0, len = array.length(); i<len; i++){
                    // Delete entries are plain path strings, not source/target objects.
                    finallyObject.registerDelete(array.getString(i));
                }
            }

            return finallyObject;
        } catch (ScriptException e) {
            throw new IllegalStateException(e);
        }
    }

}
