// Stand-in for the product's core interface com.fr.gen.TextGenerator: makes a text answer (such as a script) for a request.
package com.fr.gen;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Makes a text answer (such as a generated script) for a request.
 */
public interface TextGenerator {

    String text(HttpServletRequest req, HttpServletResponse res) throws Exception;

    String mimeType();
}
