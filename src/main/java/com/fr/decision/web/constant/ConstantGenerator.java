/*
 * Serves the constants held on DecCst as JavaScript text, written by JavaScriptWriter under the
 * name DecCst after a prefix that assigns one empty object to both Dec.Constant and DecCst.
 */
package com.fr.decision.web.constant;

import com.fr.decision.web.util.JavaScriptWriter;
import com.fr.gen.TextGenerator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConstantGenerator implements TextGenerator {
    @Override
    public String text(HttpServletRequest req, HttpServletResponse res) throws Exception {
        StringBuilder sb = JavaScriptWriter.write(new Class[]{DecCst.class}, "DecCst",
                "Dec.Constant=DecCst={};");

        return sb.toString();
    }

    @Override
    public String mimeType() {
        // The client is told to run the text as script.
        return "text/javascript";
    }

}
