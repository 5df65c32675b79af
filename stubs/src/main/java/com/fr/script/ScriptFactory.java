// Stand-in for the product's core class com.fr.script.ScriptFactory: makes JavaScript engines.
package com.fr.script;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

import javax.script.ScriptEngine;

/**
 * Makes JavaScript engines (the OpenJDK Nashorn engine), scripts not allowed to reach Java classes.
 */
public class ScriptFactory {

    private ScriptFactory() {
    }

    public static ScriptEngine newScriptEngine() {
        return new NashornScriptEngineFactory().getScriptEngine(className -> false);
    }
}
