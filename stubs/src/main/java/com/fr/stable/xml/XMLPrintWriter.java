// Stand-in for the product's core class com.fr.stable.xml.XMLPrintWriter: writes XML elements with attributes.
package com.fr.stable.xml;

import com.fr.third.guava.xml.XmlEscapers;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes XML: {@code startTAG(name)} opens an element, {@code attr(...)} adds attributes to it (until content
 * follows), {@code end()} closes the innermost open element. Attribute values are escaped.
 */
public class XMLPrintWriter {

    private final PrintWriter out;
    private final Deque<String> open = new ArrayDeque<String>();
    private boolean tagPending;

    public XMLPrintWriter(Writer writer) {
        this.out = writer instanceof PrintWriter ? (PrintWriter) writer : new PrintWriter(writer);
    }

    public XMLPrintWriter startTAG(String tag) {
        closePendingTag();
        out.print('<');
        out.print(tag);
        open.push(tag);
        tagPending = true;
        return this;
    }

    public XMLPrintWriter attr(String name, String value) {
        if (!tagPending) {
            throw new IllegalStateException("Attribute " + name + " written outside a start tag");
        }
        if (value != null) {
            out.print(' ');
            out.print(name);
            out.print("=\"");
            out.print(XmlEscapers.xmlAttributeEscaper().escape(value));
            out.print('"');
        }
        return this;
    }

    public XMLPrintWriter attr(String name, int value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, boolean value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter end() {
        if (open.isEmpty()) {
            throw new IllegalStateException("No open element to end");
        }
        String tag = open.pop();
        if (tagPending) {
            out.print("/>");
            tagPending = false;
        } else {
            out.print("</");
            out.print(tag);
            out.print('>');
        }
        out.flush();
        return this;
    }

    private void closePendingTag() {
        if (tagPending) {
            out.print('>');
            tagPending = false;
        }
    }
}
