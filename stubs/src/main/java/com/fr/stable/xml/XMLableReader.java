// Stand-in for the product's core class com.fr.stable.xml.XMLableReader: reads an XML element for an XMLable.
package com.fr.stable.xml;

import org.w3c.dom.Element;

/**
 * Reads one XML element (a DOM element): its tag, its attributes, and whether it is a child element (rather than
 * the document's root).
 */
public class XMLableReader {

    private final Element element;

    public XMLableReader(Element element) {
        this.element = element;
    }

    public boolean isChildNode() {
        return element.getParentNode() instanceof Element;
    }

    public String getTagName() {
        return element.getTagName();
    }

    public String getAttrAsString(String name, String defaultValue) {
        return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
    }

    public boolean getAttrAsBoolean(String name, boolean defaultValue) {
        return element.hasAttribute(name) ? Boolean.parseBoolean(element.getAttribute(name).trim()) : defaultValue;
    }
}
