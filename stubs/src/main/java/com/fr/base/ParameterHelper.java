// Stand-in for the product's core class com.fr.base.ParameterHelper: finds the parameters of SQL texts.
package com.fr.base;

import com.fr.script.ParameterTemplate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the parameters SQL texts use in their {@code ${...}} places.
 */
public class ParameterHelper {

    private ParameterHelper() {
    }

    /**
     * The parameters the texts use, each once, in order of first use: a given parameter of the same name keeps its
     * value, a new one starts empty. Given parameters the texts don't use are dropped.
     */
    public static Parameter[] analyzeAndUnionSameParameters(String[] sqls, Parameter[] given) {
        Map<String, Parameter> known = new LinkedHashMap<String, Parameter>();
        if (given != null) {
            for (Parameter parameter : given) {
                if (parameter != null && !known.containsKey(parameter.getName())) {
                    known.put(parameter.getName(), parameter);
                }
            }
        }
        List<Parameter> result = new ArrayList<Parameter>();
        List<String> seen = new ArrayList<String>();
        if (sqls != null) {
            for (String sql : sqls) {
                for (String name : ParameterTemplate.parameterNames(sql)) {
                    if (!seen.contains(name)) {
                        seen.add(name);
                        Parameter parameter = known.get(name);
                        result.add(parameter != null ? parameter : new Parameter(name));
                    }
                }
            }
        }
        return result.toArray(new Parameter[0]);
    }
}
