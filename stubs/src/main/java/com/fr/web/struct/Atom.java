// Stand-in for the product's core interface com.fr.web.struct.Atom: a unit of a web page: its script, its style and what it needs.
package com.fr.web.struct;

import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

/**
 * A unit of a page. Its {@link #refer()} units load before it, its own script and style next, its
 * {@link #children()} after it.
 */
public interface Atom {

    Atom[] refer();

    Atom[] children();

    ScriptPath script(RequestClient client);

    StylePath style(RequestClient client);
}
